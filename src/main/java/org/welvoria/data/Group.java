/*
 * Plain holder pairing a numeric group ID with its text.
 */
package org.welvoria.data;

public class Group
{
	public int ID;
	public String Text;
}
