/*
 * Loads a bitmap font from a stream and keeps one glyph bitmap for each of 255 letter indices. The
 * stream holds a header of four unsigned bytes (glyph height, then red, green, blue), then two
 * width bytes per letter, then an encoded image that holds all glyphs side by side. The
 * constructor runs load_font once, which fills the width tables and cuts the image into per-letter
 * bitmaps. SetColor later repaints a chosen index range in place. GetLoader copies the metrics and
 * glyph references into an MBFontLoader for MBFontsManager.
 */
package ObdeLix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MBFont {
	/**
	 * Range selectors for SetColor. ALLCHARS keeps the full span; each other value picks a fixed
	 * slice of indices, e.g. ENGLISHCHARS covers 132 to 183.
	 */
	public static final byte ALLCHARS = 0;
	public static final byte PERSIANCHARS = 1;
	public static final byte ENGLISHCHARS = 2;
	public static final byte ENGLISHNUMS = 3;
	public static final byte PERSIANNUMS = 4;
	public static final byte SYMBOLS = 5;
	public static final byte ARABICCHARS = 6;

	/**
	 * One bitmap per letter index; SetColor replaces entries with new bitmaps rather than changing
	 * them.
	 */
	Bitmap[] imgLetters;
	byte[] letterwidths;

	byte[] letterrealwidths;
	/**
	 * X offset of each glyph in the font image, equal to the sum of the real widths before it.
	 */
	short[] letterlefts;

	String fontname;
	/**
	 * Fixes both the glyph count and the header size that load_font subtracts.
	 */
	private final short lettercount = 255;
	/**
	 * Colour last applied, first taken from the font header.
	 */
	short R = 0, G = 0, B = 0;
	short fontheight = 0;

	public MBFont(InputStream fs, String fontname) throws IOException {
		imgLetters = new Bitmap[lettercount];
		letterwidths = new byte[lettercount];
		this.fontname = fontname;
		load_font(fs);
	}

	public String GetName() {
		return fontname;
	}

	public void SetName(String fontname) {
		this.fontname = fontname;
	}

	public short GetFontHeight() {
		return fontheight;
	}

	/**
	 * Unpacks a 0xRRGGBB int and ignores alpha; 0x336699 gives r=51, g=102, b=153.
	 */
	public void SetColor(int color, byte range) {
		SetColor((color >> 16) & 0xFF, (color >> 8) & 0xFF,
				(color >> 0) & 0xFF, range);
	}

	public void SetColor(int r, int g, int b, byte range) {
		// The repaint is skipped only when range is ALLCHARS and the colour equals the stored one;
		// any other range repaints even with the same colour.
		if (range != 0 || r != R || g != G || b != B) {
			// A range value that matches no case keeps 0 to 255. maxindex is exclusive, so that
			// covers indices 0 to 254.
			int minindex = 0, maxindex = 255;
			switch (range) {
			case PERSIANCHARS:
				minindex = 0;
				maxindex = 132;
				break;
			case ENGLISHCHARS:
				minindex = 132;
				maxindex = 184;
				break;
			case ENGLISHNUMS:
				minindex = 184;
				maxindex = 194;
				break;
			case PERSIANNUMS:
				minindex = 194;
				maxindex = 204;
				break;
			case SYMBOLS:
				minindex = 204;
				maxindex = 241;
				break;
			case ARABICCHARS:
				minindex = 241;
				maxindex = 255;
				break;
			}

			for (int i = minindex; i < maxindex; i++) {
				int[] rgb = new int[imgLetters[i].getWidth()
						* imgLetters[i].getHeight()];
				this.imgLetters[i].getPixels(rgb, 0,
						this.imgLetters[i].getWidth(), 0, 0,
						this.imgLetters[i].getWidth(),
						this.imgLetters[i].getHeight());

				// recolor every non-transparent pixel, keeping its alpha
				for (int j = 0; j < rgb.length; j++) {
					// A pixel of 0 is fully transparent and is left alone. Any other pixel keeps
					// its alpha byte and takes the new RGB; 0x80FFFFFF with r=255, g=0, b=0
					// becomes 0x80FF0000.
					if (rgb[j] != 0) {
						rgb[j] = (((rgb[j] >> 24) << 24) | (r << 16) | (g << 8) | b);
					}
				}
				// The width and height arguments are read from the old bitmap before the array
				// slot is reassigned.
				this.imgLetters[i] = Bitmap.createBitmap(rgb,
						this.imgLetters[i].getWidth(),
						this.imgLetters[i].getHeight(), Bitmap.Config.ARGB_8888);
			}
			R = (short) r;
			G = (short) g;
			B = (short) b;
		}
	}

	/**
	 * The arrays are copied, but the Bitmap elements are shared. Because SetColor puts new bitmaps
	 * into this font's array, the loader keeps the glyphs as they were when it was made.
	 */
	MBFontLoader GetLoader() {
		MBFontLoader fl = new MBFontLoader();
		fl.Name = fontname;
		fl.FontHeight = fontheight;
		fl.LetterWidths = new byte[letterwidths.length];
		System.arraycopy(letterwidths, 0, fl.LetterWidths, 0,
				letterwidths.length);

		fl.LetterRealWidths = new byte[letterrealwidths.length];
		System.arraycopy(letterrealwidths, 0, fl.LetterRealWidths, 0,
				letterrealwidths.length);

		fl.LetterLefts = new short[letterlefts.length];
		System.arraycopy(letterlefts, 0, fl.LetterLefts, 0, letterlefts.length);

		fl.imgLetters = new Bitmap[imgLetters.length];
		System.arraycopy(imgLetters, 0, fl.imgLetters, 0, imgLetters.length);
		return fl;
	}

	private void load_font(InputStream fs) throws IOException {
		DataInputStream dis = new DataInputStream(fs);

		// reading the font from the stream
		int FontImageSize = dis.available();

		// The header is four unsigned bytes: height, then red, green and blue.
		fontheight = (short) dis.readUnsignedByte();
		R = (short) dis.readUnsignedByte();
		G = (short) dis.readUnsignedByte();
		B = (short) dis.readUnsignedByte();

		letterrealwidths = new byte[lettercount];
		letterlefts = new short[lettercount];
		// j starts at -1 and is pre-incremented, so the loop fills indices 0 to 254 and stops
		// after 254.
		int j = -1;
		short p = 0;

		while (j != lettercount - 1) {
			// The left edge is taken before this letter's width is added; real widths 5, 7, 3 give
			// lefts 0, 5, 12.
			letterlefts[++j] = p;

			letterrealwidths[j] = (byte) dis.readUnsignedByte();
			p += letterrealwidths[j];

			letterwidths[j] = (byte) dis.readUnsignedByte();
		}

		// header: height and RGB bytes, then two bytes per letter
		FontImageSize -= (4 + (lettercount * 2));

		// With 255 letters the header is 4 + 510 = 514 bytes. If available() gave 10000, the
		// image takes 9486 of them. The stream may hand the image over in chunks, and available()
		// may count fewer bytes than remain, so the rest is read to its end.
		ByteArrayOutputStream rest = new ByteArrayOutputStream(Math.max(FontImageSize, 0) + 5 * 4);
		byte[] chunk = new byte[4096];
		int n;
		// Reads fs directly. DataInputStream adds no buffering, so fs is positioned just after the
		// last width byte.
		while ((n = fs.read(chunk)) != -1)
			rest.write(chunk, 0, n);
		byte[] imgbytes = rest.toByteArray();

		// decodeByteArray returns null when the bytes are not a decodable image, and the slicing
		// below then fails.
		Bitmap imgFont = BitmapFactory.decodeByteArray(imgbytes, 0,
				imgbytes.length);
		// Each glyph is cut from letterlefts[i] with its real width and the full font height, so
		// the image must be at least that wide and tall.
		for (int i = 0; i < lettercount; i++) {
			imgLetters[i] = Bitmap.createBitmap(imgFont, letterlefts[i], 0,
					letterrealwidths[i], fontheight);
		}
	}
}
