/*
 * A CheckBox that carries a numeric ID, -1 until a caller sets it; the three constructors pass
 * straight to CheckBox.
 */
package org.welvoria.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class iCheckBox extends CheckBox 
{
	public int ID=-1;
	
	public iCheckBox(Context con, AttributeSet attrs, int defStyle ) 
	{ 
		super(con, attrs, defStyle); 
	} 
	
	public iCheckBox(Context con, AttributeSet attrs) 
	{ 
		super(con, attrs); 
	} 
	
	public iCheckBox(Context con) 
	{ 
		super(con); 
	} 
}
