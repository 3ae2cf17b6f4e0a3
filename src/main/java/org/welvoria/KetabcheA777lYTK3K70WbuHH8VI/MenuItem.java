/*
 * Plain mutable record holding a name, an integer menu value and a URL.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

public class MenuItem {
	public String Name;
	public int Menu;
	public String Url;
}
