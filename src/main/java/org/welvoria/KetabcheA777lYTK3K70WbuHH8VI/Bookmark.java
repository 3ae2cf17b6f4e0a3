/*
 * Plain data holder for one bookmark; Pic defaults to -1, and the rest start empty, false or zero.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

public class Bookmark {
	public int ID=0;
	public int Page=0;
	public String Title="";
	public boolean Selected=false;
	public String Desc="";
	public int Pic=-1;
}
