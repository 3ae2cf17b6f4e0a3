/*
 * Mutable note record whose fields default to zero, empty strings or false.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

public class Note {
	public long id=0;
	public String Title="";
	public String Text="";
	public boolean inContent=false;
	public int contentID=0;
	public int Page=0;
	public boolean Selected=false;
}
