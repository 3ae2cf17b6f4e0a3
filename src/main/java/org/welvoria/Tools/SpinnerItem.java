/*
 * Plain holder pairing a numeric id with a display Title.
 */
package org.welvoria.Tools;

public class SpinnerItem
{
	public SpinnerItem()
	{
		
	}
	
	public int id;
	public String Title;
}
