/*
 * Plain holder for a font's name, metrics and glyph bitmaps.
 */
package ObdeLix;

import android.graphics.Bitmap;

class MBFontLoader {
	public String Name;
	public short FontHeight;
	public byte[] LetterWidths;
	public short[] LetterLefts;
	public byte[] LetterRealWidths;
	public Bitmap[] imgLetters;
}
