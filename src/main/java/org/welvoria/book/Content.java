/*
 * Declares accessors for a contents listing that return a String array and two int arrays, named
 * for text, levels and pages.
 */
package org.welvoria.book;

public interface Content {
	public String[] getText();
	public int[] getLevels();
	public int[] getPages();
}
