/*
 * Plain data holder for one entry: a level, a page flag and number, a title and a path. Desc and
 * Pic start null, and iPic starts at -1.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.graphics.Bitmap;

public class ContentItem {
	public int Level;
	public boolean isPage;
	public int Page;
	public String Title;
	public String Path;
	public String Desc=null;
	public Bitmap Pic=null;
  	public int iPic=-1;
}
