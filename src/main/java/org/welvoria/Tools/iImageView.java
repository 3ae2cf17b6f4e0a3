/*
 * An ImageView carrying a numeric ID (-1 until set) plus a file name and a URL (both null until
 * set); the constructors pass straight to ImageView.
 */
package org.welvoria.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class iImageView extends ImageView 
{
	
	public int ID=-1;
	public String file=null;
	public String Url=null;
	
	public iImageView(Context con, AttributeSet attrs, int defStyle ) 
	{ 
		super(con, attrs, defStyle); 
		
	} 
	
	public iImageView(Context con, AttributeSet attrs) 
	{ 
		super(con, attrs); 
	} 
	
	public iImageView(Context con) 
	{ 
		super(con); 
	} 
}
