/*
 * Lays out and draws mixed right-to-left and left-to-right text and images as rows of bitmap
 * glyphs on an Android Canvas. Callers append font, text and image blocks in order, and each font
 * block governs the blocks after it. Text is reshaped into contextual glyph codes, mapped to glyph
 * indices through two shared static tables, and split into alternating-direction parts by
 * Blockation_RTL or Blockation_LTR. UpdateViewer runs layout(), which wraps the blocks into the
 * per-line arrays. Paint reads those arrays and draws line by line, so UpdateViewer must run after
 * content or widths change and before Paint.
 */
package ObdeLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Hashtable;
import java.util.Vector;

/**Methods:<br>
 * SetFont<br>
 * RemoveFont<br>
 * ChangeFont<br>
 * SetText<br>
 * RemoveText<br>
 * ChangeText<br>
 * SetImage<br>
 * RemoveImage<br>
 * ChangeImage<br>
 * SetSpaceBetweenLines<br>
 * GetSpaceBetweenLines<br>
 * SetDefaultDirection<br>
 * GetDefaultDirection<br>
 * SetDefaultLayout<br>
 * GetDefaultLayout<br>
 * SetFirstLineWidth<br>
 * GetFirstLineWidth<br>
 * SetOtherLineWidth<br>
 * GetOtherLineWidth<br>
 * GetMaxWidth<br>
 * GetTotalWidth<br>
 * GetTotalHeight<br>
 * GetLinesCount<br>
 * Clear<br>
 * UpdateViewer<br>
 * ReShape<br>
 * SetViewStartPosition<br>
 * GetViewStartPositionX<br>
 * GetViewStartPositionY<br>
 * Paint
 */
public class MBFontViewer
{
	/**
	 * Placeholder written into the second slot of a merged character pair; AddText and ReShape
	 * skip it, so it never reaches the glyph indices.
	 */
	private final char	NOCHAR					= (char) 167;

	/**
	 * Evaluates to -2, a glyph index that cannot clash with table positions, which start at 0; the
	 * newline code 10 maps to it.
	 */
	private static final short	ABSOLUTE_LINEBREAK		= (short) (-((1 << 1)));
    /**
     * Starting capacity of the per-line arrays, and the extra slack added when a TextBlock's index
     * array is sized.
     */
    private static final byte	INITIAL_LINES_LENGTH	= 10;
    /**
     * Markers pushed into a text part when it reaches Short.MAX_VALUE - 2 entries. NOPL is classed
     * as Latin and NOPR as a right-to-left glyph, so either one forces a new part and keeps every
     * part count within a short.
     */
    private static final short	NOPR					= -401;
    private static final short	NOPL					= 401;

	/**
	 * The two values are exact negatives, so multiplying by -1 toggles between them; the painter
	 * and the bracket pass rely on this to alternate part languages.
	 */
	public static final short	LAYOUT_LEFT_TO_RIGHT	= 400;
	public static final short	LAYOUT_RIGHT_TO_LEFT	= -400;

    /**
     * Number of slots added whenever a line array or a part array runs out of room.
     */
    private static final byte	LINES_GROW_FACTOR		= 20;

	/**
	 * Horizontal alignment of a line inside the line width, applied by Paint when a line starts.
	 */
	public static final byte	DIRECTION_LEFT			= 1;
	public static final byte	DIRECTION_CENTER		= 2;
	public static final byte	DIRECTION_RIGHT			= 3;
	/**
	 * Means "use the viewer default" in a block's direction or layout fields, and also terminates
	 * the part list inside TextBlock.indeces.
	 */
	public static final byte	NONE					= -3;

    /**
     * Tags returned by BlockType.GetType so the block loops can cast to the right class.
     */
    private static final byte	TYPE_TEXTBLOCK			= 10;
	private static final byte	TYPE_IMAGEBLOCK			= 11;
	private static final byte	TYPE_FONTBLOCK			= 12;

    /**
     * Borders inside the glyph index table built by load_unicodetoindexmap: 132 to 183 are Latin
     * letters, 184 to 193 Latin digits, 194 to 203 the second digit set, 204 to 240 punctuation
     * and symbols starting with space, and 241 upward the marks.
     */
    private static final short	SYMBOL_CHAR_START		= 204;
	private static final short	NUMBER_CHAR_START		= 184;
	private static final short	ENGLISH_CHAR_START		= 132;
	private static final short	ERAB_CHAR_START			= 241;

	/**
	 * Shared by every instance: the first maps a one-character string to its base shaped code, and
	 * the second maps a shaped code to a glyph index in the font.
	 */
	private static Hashtable<String, Integer>	asciitounicodearray;
	private static Hashtable<Integer, Short>	unicodetoindexarray;

	/**
	 * Extra gap Paint adds between lines; it is not counted in maxheight.
	 */
	private short								spacebetweenlines	= 0;
	/**
	 * Wrap widths: the first line uses firstlinewidth and every later line uses otherlinewidth.
	 * Zero asks layout() to derive them.
	 */
	private short								otherlinewidth		= 0;
	private short								firstlinewidth		= 0;
	// Set when layout chose the line width itself, so a later layout measures again.
	private boolean								firstlineauto		= false;
	private boolean								otherlineauto		= false;
	/**
	 * Origin of the drawing box; Paint adds it to every computed x and starts y at starty.
	 */
	private int									startx, starty;

	/**
	 * Widest line width and summed line heights from the last layout() run.
	 */
	private int									maxwidth, maxheight;
	/**
	 * One entry per wrapped line: its height, its used width, and its length in glyphs and images.
	 * layout() writes them and Paint reads them.
	 */
	private short[]								linesheight, lineswidth, lineslength;
	private int									linescount;
	/**
	 * Running total of glyphs added by AddText; layout() uses it only to presize the line arrays.
	 */
	private int									charscount;
	/**
	 * Ordered content stream; a font block affects each text block after it until the next font
	 * block.
	 */
	private Vector<BlockType>					blocks;

	private short								direction			= DIRECTION_RIGHT;
	private short								layout				= LAYOUT_RIGHT_TO_LEFT;

	/**
	 * The static tables are built on the first construction only; later instances reuse them.
	 */
	public MBFontViewer()
	{
		initialize();
		if (asciitounicodearray == null)
		{
			asciitounicodearray = new Hashtable<String, Integer>(60);
			init_ascii2unicodemap();
			load_unicodetoindexmap();
		}
	}

	/**
	 * Resets content and line state only; widths, spacing, defaults and the view origin are kept.
	 */
	private void initialize()
	{
		linesheight = new short[INITIAL_LINES_LENGTH];
		lineslength = new short[INITIAL_LINES_LENGTH];
		lineswidth = new short[INITIAL_LINES_LENGTH];
		charscount = 0;
		linescount = 0;
		blocks = new Vector<BlockType>(5, 5);
		maxheight = 0;
		maxwidth = 0;
	}

	/**
	 * Writes the static glyph index table; a key's position in the array below becomes its glyph
	 * index, so entries must stay in the font's glyph order.
	 */
	private void load_unicodetoindexmap()
	{
		// The position constants match this array: 'a' sits at 132, 'A' at 158, '0' at 184, the
		// second digit set at 194, and ' ' at 204.
		int unicodekeys[] = { 65165, 65166, 65153, 65154, 65155, 65156, 65159,
				65160, 65167, 65168, 65169, 65170, 64342, 64343, 64344, 64345,
				65173, 65174, 65175, 65176, 65177, 65178, 65179, 65180, 65181,
				65182, 65183, 65184, 64378, 64379, 64380, 64381, 65185, 65186,
				65187, 65188, 65189, 65190, 65191, 65192, 65193, 65194, 65195,
				65196, 65197, 65198, 65199, 65200, 64394, 64395, 65201, 65202,
				65203, 65204, 65205, 65206, 65207, 65208, 65209, 65210, 65211,
				65212, 65213, 65214, 65215, 65216, 65217, 65218, 65219, 65220,
				65221, 65222, 65223, 65224, 65225, 65226, 65227, 65228, 65229,
				65230, 65231, 65232, 65233, 65234, 65235, 65236, 65237, 65238,
				65239, 65240, 64398, 64399, 64400, 64401, 64402, 64403, 64404,
				64405, 65245, 65246, 65247, 65248, 65249, 65250, 65251, 65252,
				65253, 65254, 65255, 65256, 65261, 65262, 65157, 65158, 65257,
				65258, 65259, 65260, 65171, 65172, 65265, 65266, 65267, 65268,
				65161, 65162, 65163, 65164, 65275, 65276,
				0x0621, 0x0640,
				// english characters start
				'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
				'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
				'z',
				// english capital characters
				'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
				'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y',
				'Z',
				// english numbers
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				// persian numbers
				1776, 1777, 1778, 1779, 1780, 1781, 1782, 1783, 1784, 1785,
				// complementary characters
				' ', '(', '{', '[', (char) 0xAB, '<', '\u061F', '?',
				'\u060C', '\u061B', '*', '+', ',', '\u002D', '.', '/', '!', ':',
				'=', '@', '"', '#', '$', '%', '&', '\'', ';', '^', '_', '|',
				'~', '\\', '>', (char) 0xBB, ']', '}', ')',
				// end of complementary characters
				59416,
				// beginning of Harkat
				64606, 64607, 64608, 64609, 64610, 1611, 1612, 1613, 1614, 1615,
				1616, 1617, 1618 };
		int i;
		unicodetoindexarray = new Hashtable<Integer, Short>(unicodekeys.length);
		for (i = 0; i < unicodekeys.length; i++)
			unicodetoindexarray.put(new Integer(unicodekeys[i]), new Short(
					(short) i));
		// Added after the loop so newline resolves to ABSOLUTE_LINEBREAK rather than to a glyph
		// position.
		unicodetoindexarray.put(new Integer(10),
				new Short(ABSOLUTE_LINEBREAK));
	}

	/**
	 * Keys are single characters as strings. Characters missing here pass through shapetext
	 * unchanged, and some keys share one target code, so different inputs can draw with the same
	 * glyph.
	 */
	private static void init_ascii2unicodemap()
	{
		asciitounicodearray.put("\u0627", new Integer(65165)); // "ا" '1575'
		asciitounicodearray.put("\u0622", new Integer(65153)); // "آ" '1570'
		asciitounicodearray.put("\u0623", new Integer(65155)); // "أ" '1571'
		asciitounicodearray.put("\u0625", new Integer(65159)); // "إ" '1573'
		asciitounicodearray.put("\u0628", new Integer(65167)); // "ب" '1576'
		asciitounicodearray.put("\u067E", new Integer(64342)); // "پ" '1662'
		asciitounicodearray.put("\u062A", new Integer(65173)); // "ت" '1578'
		asciitounicodearray.put("\u062B", new Integer(65177)); // "ث" '1579'
		asciitounicodearray.put("\u062C", new Integer(65181)); // "ج" '1580'
		asciitounicodearray.put("\u0686", new Integer(64378)); // "چ" '1670'
		asciitounicodearray.put("\u062D", new Integer(65185)); // "ح" '1581'
		asciitounicodearray.put("\u062E", new Integer(65189)); // "خ" '1582'
		asciitounicodearray.put("\u062F", new Integer(65193)); // "د" '1583'
		asciitounicodearray.put("\u0630", new Integer(65195)); // "ذ" '1584'
		asciitounicodearray.put("\u0631", new Integer(65197)); // "ر" '1585'
		asciitounicodearray.put("\u0632", new Integer(65199)); // "ز" '1586'
		asciitounicodearray.put("\u0698", new Integer(64394)); // "ژ" '1688'
		asciitounicodearray.put("\u0633", new Integer(65201)); // "س" '1587'
		asciitounicodearray.put("\u0634", new Integer(65205)); // "ش" '1588'
		asciitounicodearray.put("\u0635", new Integer(65209)); // "ص" '1589'
		asciitounicodearray.put("\u0636", new Integer(65213)); // "ض" '1590'
		asciitounicodearray.put("\u0637", new Integer(65217)); // "ط" '1591'
		asciitounicodearray.put("\u0638", new Integer(65221)); // "ظ" '1592'
		asciitounicodearray.put("\u0639", new Integer(65225)); // "ع" '1593'
		asciitounicodearray.put("\u063A", new Integer(65229)); // "غ" '1594'
		asciitounicodearray.put("\u0641", new Integer(65233)); // "ف" '1601'
		asciitounicodearray.put("\u0642", new Integer(65237)); // "ق" '1602'
		asciitounicodearray.put("\u06A9", new Integer(64398)); // "ک" '1705'
		asciitounicodearray.put("\u0643", new Integer(64398)); // "ك" '1603'
		asciitounicodearray.put("\u06AF", new Integer(64402)); // "گ" '1711'
		asciitounicodearray.put("\u0644", new Integer(65245)); // "ل" '1604'
		asciitounicodearray.put("\u0645", new Integer(65249)); // "م" '1605'
		asciitounicodearray.put("\u0646", new Integer(65253)); // "ن" '1606'
		asciitounicodearray.put("\u0648", new Integer(65261)); // "و" '1608'
		asciitounicodearray.put("\u0624", new Integer(65157)); // "ؤ" '1572'
		asciitounicodearray.put("\u0647", new Integer(65257)); // "ه" '1607'
		asciitounicodearray.put("\u0629", new Integer(65171)); // "ة" '1577'
		asciitounicodearray.put("\u06c0", new Integer(65171)); // "ۀ" '1728'
		asciitounicodearray.put("\u06CC", new Integer(65265)); // "ی" '1740'
		asciitounicodearray.put("\u064A", new Integer(65265)); // "ي" '1610'
		asciitounicodearray.put("\u0626", new Integer(65161)); // "ئ" '1574'

		// These two, and the marks added by the loops below, map to themselves, so shapetext keeps
		// their code while still adding the joining offset when they sit in its lists.
		asciitounicodearray.put("\u0621", new Integer(0x0621));// "ء"
		asciitounicodearray.put("\u0640", new Integer(0x0640));// "ـ"

		// The three loops together cover 0x064B to 0x0652 without a gap.
		for (int i = 0x064B; i <= 0x064D; i++)
			asciitounicodearray.put(String.valueOf((char) i), new Integer(i));
		for (int i = 0x064E; i <= 0x0650; i++)
			asciitounicodearray.put(String.valueOf((char) i), new Integer(i));
		for (int i = 0x0651; i <= 0x0652; i++)
			asciitounicodearray.put(String.valueOf((char) i), new Integer(i));

		asciitounicodearray.put("\u060C", new Integer(1548)); // '،'
		// The ASCII question mark is mapped to 1567, so after shaping both question marks resolve
		// to index 210; AddText turns that back into index 211 for left-to-right text.
		asciitounicodearray.put("\u003F", new Integer(1567)); // '؟'
		asciitounicodearray.put("\u061B", new Integer(1563)); // '؛'
	}

	/*
	 * Description:Update a string to a final string to draw, according to MB
	 * logics <Requires> text: the string need to transform to unicode
	 * convertNumsToPersian: for convert english number to persian
	 */
	public String ReShape(String text, boolean convertNumsToPersian)
	{
		// Returns a string of shaped codes, not glyph indices; the pair merging and bracket
		// handling done by AddText are not applied here.
		char[] result;
		int i;
		result = shapetext(text.toCharArray());
		// Optional pass moving digits from glyph indices 184 to 193 onto code 1776 upward; for
		// example '5' has index 189, so it becomes 189 - 184 + 1776 = 1781.
		if (convertNumsToPersian)
		{
			short englishnumstartindex = MBFontViewer.NUMBER_CHAR_START;
			Object mappedindex;
			short index;
			for (i = 0; i < result.length; i++)
			{
				if (result[i] != NOCHAR)
				{
					mappedindex = unicodetoindexarray.get(new Integer(
							result[i]));
					if (mappedindex != null)
					{
						index = Short.parseShort(mappedindex.toString());
						if (index >= englishnumstartindex
								&& index <= NUMBER_CHAR_START + 9)
							result[i] = (char) (index - englishnumstartindex + 1776);
					}
				}
			}
		}
		// Builds the result one char at a time, so the output has exactly the input length.
		String unicodetext = "";
		for (i = 0; i < result.length; i++)
			unicodetext += result[i];
		return unicodetext;
	}

	/**
	 * Returns an array as long as the input. Each character's base code from asciitounicodearray
	 * is raised by diff, which picks among four consecutive codes: 0 alone, 1 joined to the
	 * previous letter, 2 joined to the next, 3 joined to both.
	 */
	private char[] shapetext(char[] text)
	{
		int i, j;
		char prechar, currchar, nextchar;
		Object currobject;
		int diff;
		char[] unicodetext;
		int mainunicode;

		unicodetext = new char[text.length];

		// A space before the first character counts as a non-joining neighbour, so the first
		// letter never gets the +1.
		prechar = ' ';
		for (i = 0; i < text.length; i++)
		{
			diff = 0;
			currchar = text[i];
			nextchar = ' ';
			// The next neighbour is the first following character outside the mark list, so marks
			// between two letters do not break the join.
			for (j = i + 1; j < text.length; j++)
				if ("\u0652\u064B\u064C\u064D\u064F\u0650\u0651\uFC5E\uFC5F\u064E\uFC60\uFC61\uFC62"
						.indexOf(text[j]) != -1)
					continue;
				else
				{
					nextchar = text[j];
					break;
				}
			// Characters in this first list can join on both sides and take both offsets.
			if ("\u0640\u0628\u067E\u062A\u062B\u062C\u0686\u062D\u062E\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u06A9\u0643\u06AF\u0644\u0645\u0646\u0647\u06CC\u064A\u0626"
					.indexOf(currchar) >= 0)
			{
				// The +1 applies only when the previous letter is from the first list, meaning one
				// that joins forward.
				if ("\u0640\u0628\u067E\u062A\u062B\u062C\u0686\u062D\u062E\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u06A9\u0643\u06AF\u0644\u0645\u0646\u0647\u06CC\u064A\u0626"
						.indexOf(prechar) >= 0)
					diff = 1;
				// The +2 applies when the next letter is from the second list, the wider set that
				// can be joined to.
				if ("\u0627\u0622\u0625\u0623\u0628\u067E\u062A\u062B\u062C\u0686\u062D\u062E\u062F\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u06A9\u0643\u06AF\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06C0\u06CC\u064A\u0626\u0640"
						.indexOf(nextchar) >= 0)
					diff += 2;
				if (currchar == '_')
					diff = 0;
				// Only letters, or characters outside the mark list, become the previous
				// neighbour; marks are skipped so joining sees past them.
				prechar = currchar;
			}
			else if ("\u0627\u0622\u0625\u0623\u0628\u067E\u062A\u062B\u062C\u0686\u062D\u062E\u062F\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u06A9\u0643\u06AF\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06C0\u06CC\u064A\u0626\u0640"
					.indexOf(currchar) >= 0)
			{
				// Characters only in the second list join to the previous letter but not forward,
				// so they never receive +2.
				if ("\u0640\u0628\u067E\u062A\u062B\u062C\u0686\u062D\u062E\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u06A9\u0643\u06AF\u0644\u0645\u0646\u0647\u06CC\u064A\u0626"
						.indexOf(prechar) >= 0)
					diff = 1;
				prechar = currchar;
			}
			else if ("\u0652\u064B\u064C\u064D\u064F\u0650\u0651\uFC5E\uFC5F\u064E\uFC60\uFC61\uFC62"
					.indexOf(currchar) == -1)
				prechar = currchar;

			// Characters not found in the table keep their own code and ignore diff.
			currobject = asciitounicodearray.get(String.valueOf(currchar));
			if (currobject == null)
				mainunicode = currchar;
			else
				mainunicode = Integer.parseInt(currobject.toString()) + diff;
			unicodetext[i] = (char) mainunicode;
		}
		return unicodetext;
	}

	/**
	 * Works in place and returns how many slots remain meaningful. A mark followed by another mark
	 * from the six-entry list, or either of two specific code pairs, is merged into one code, and
	 * the second slot becomes NOCHAR; for example a 5-char input with one merge returns 4.
	 */
	private int mirrortext(char[] unicodetext)
	{
		int i;
		char[] HarkatWTashdid = { 0xE818, 0xFC5E, 0xFC5F, 0xFC60, 0xFC61,
				0xFC62 };

		int newlength = unicodetext.length;
		int index;
		// Stops one short of the end because each test reads the following slot.
		for (i = 0; i < unicodetext.length - 1; i++)
			if (unicodetext[i] == 0x0651)
			{
				// The position of the second mark in this string selects its entry in
				// HarkatWTashdid, so both sequences must stay in the same order.
				index = "\u064B\u064C\u064D\u064E\u064F\u0650"
						.indexOf(unicodetext[i + 1]);
				if (index >= 0)
				{
					newlength--;
					unicodetext[i] = HarkatWTashdid[index];
					unicodetext[i + 1] = NOCHAR;
					// Skipping the consumed slot prevents a NOCHAR from being read as the start of
					// another pair.
					i++;
				}
			}
			else if (unicodetext[i] == 0xFEDF)
			{
				if (unicodetext[i + 1] == 0xFE8E)
				{
					newlength--;
					unicodetext[i] = 0xFEFB;
					unicodetext[i + 1] = NOCHAR;
					i++;
				}
			}
			else if (unicodetext[i] == 0xFEE0 && unicodetext[i + 1] == 0xFE8E)
			{
				newlength--;
				unicodetext[i] = 0xFEFC;
				unicodetext[i + 1] = NOCHAR;
				i++;
			}
		return newlength;
	}

	/**
	 * Fills linesheight, lineswidth and lineslength and the totals by walking the blocks with the
	 * active font. Glyphs are added until the width exceeds the current limit, and the line is
	 * then cut at the last space or image, or otherwise just before the overflowing glyph. Throws
	 * when a text block has no font before it.
	 */
	private void layout() throws Exception
	{
		short currentlinewidth, currentlineheight, currentlinelength;
		int startofblock, endofblock, j;
		short currletterwidth;
		short index;
		int blockindex;
		int blockcount;
		BlockType currenttype;
		TextBlock currenttextblock;
		FontBlock currentfontblock;
		ImageBlock currentimageblock;
		MBFontLoader font;

		// An unset or auto width becomes the widest unwrapped line from GetMaxWidth. The flag is
		// set after SetFirstLineWidth because that call clears it, and the next layout then
		// measures again.
		if (firstlinewidth == 0 || firstlineauto)
		{
			SetFirstLineWidth(GetMaxWidth());
			firstlineauto = true;
		}
		// Later lines default to the first line's width unless a width was set explicitly.
		if (otherlinewidth == 0 || otherlineauto)
		{
			otherlinewidth = firstlinewidth;
			otherlineauto = true;
		}

		maxwidth = 0;
		maxheight = 0;
		linescount = 0;
		font = null;
		short extraspacediff = 0;

		currentlinewidth = 0;
		currentlinelength = 0;
		currentlineheight = 0;
		// Local copy of the wrap limit; it changes to otherlinewidth after the first line while
		// the field keeps its value.
		int firstlinewidth = this.firstlinewidth;

		// Snapshot of the line taken just before the latest space, or just after the latest image,
		// used as the cut point on overflow.
		int lastspacelength = 0;
		int lastspacewidth = 0;
		int lastspaceheight = 0;

		// Height of the material gathered since that cut point, which becomes the height of the
		// next line after a cut.
		short lastafterspacelineheight = 0;

		short spaceindex = MBFontViewer.SYMBOL_CHAR_START;
		boolean spaceexist = false;

		blockcount = blocks.size();

		{
			int linecountneeded;
			try
			{
				// Presizes the line arrays as charscount divided by otherlinewidth / 25; for 500
				// glyphs and width 250 that is 500 / 10 = 50 lines. A width under 25 divides by
				// zero, the empty catch skips presizing, and the growth checks below still cover
				// it.
				linecountneeded = charscount / (otherlinewidth / 25);
				if (linecountneeded >= lineswidth.length)
				{
					linesheight = increaseshorarraysize(linesheight,
							linecountneeded - linesheight.length);
					lineswidth = increaseshorarraysize(lineswidth,
							linecountneeded - lineswidth.length);
					lineslength = increaseshorarraysize(lineslength,
							linecountneeded - lineslength.length);
				}
			}
			catch (Exception e)
			{
			}
		}

		for (blockindex = 0; blockindex < blockcount; blockindex++)
		{
			currenttype = blocks.elementAt(blockindex);
			switch (currenttype.GetType())
			{
			case TYPE_TEXTBLOCK:
				currenttextblock = (TextBlock) blocks.elementAt(blockindex);
				// indeces[0] holds the language, so parts start at 1. Each part is a count
				// followed by that many glyph indices, and the list ends with NONE.
				startofblock = 1;
				while (currenttextblock.indeces[startofblock] != NONE)
				{
					endofblock = startofblock + 1
							+ currenttextblock.indeces[startofblock];
					for (j = startofblock + 1; j < endofblock; j++)
					{
						index = currenttextblock.indeces[j];
						// A forced break closes the line even when it is empty; taking the maximum
						// with the font height gives an empty line a height. The break itself adds
						// no length.
						if (index == ABSOLUTE_LINEBREAK)
						{
							if (linescount >= linesheight.length)
							{
								linesheight = increaseshorarraysize(
										linesheight, LINES_GROW_FACTOR);
								lineswidth = increaseshorarraysize(lineswidth,
										LINES_GROW_FACTOR);
								lineslength = increaseshorarraysize(
										lineslength, LINES_GROW_FACTOR);
							}
							lineslength[linescount] = currentlinelength;
							linesheight[linescount] = (short) Math.max(
									currentlineheight, font.FontHeight);
							lineswidth[linescount] = currentlinewidth;
							linescount++;
							// Same as maxwidth = max(maxwidth, currentlinewidth), written through
							// the variable that is cleared just after.
							currentlinewidth = (short) (currentlinewidth <= maxwidth ? maxwidth
									: currentlinewidth);
							maxwidth = currentlinewidth;
							maxheight += linesheight[linescount - 1];
							currentlineheight = currentlinelength = currentlinewidth = 0;
							spaceexist = false;
							// Only the first line uses the first-line width; every break switches
							// to otherlinewidth.
							firstlinewidth = otherlinewidth;
							continue;
						}

						// The state is saved before the space's own width is added, so a cut here
						// ends the line without the space.
						if (index == spaceindex)
						{
							spaceexist = true;
							lastspacelength = currentlinelength;
							lastspacewidth = currentlinewidth;
							lastspaceheight = currentlineheight;
							lastafterspacelineheight = 0;
							// One slot for the space, which is dropped from the following line's
							// count and width on a cut; images set this to 0 because nothing is
							// dropped after them.
							extraspacediff = 1;
						}

						if (font == null)
							throw new Exception("No font initialized for text");

						currletterwidth = 0;
						// Indices outside the font's width table, such as the negative markers,
						// add zero width.
						if (index < font.LetterWidths.length && index >= 0)
							currletterwidth = font.LetterWidths[index];
						currentlinewidth += currletterwidth;
						lastafterspacelineheight = (short) (lastafterspacelineheight <= font
								.FontHeight ? font.FontHeight
								: lastafterspacelineheight);
						currentlineheight = (short) (currentlineheight <= font.FontHeight ? font.FontHeight : currentlineheight);
						currentlinelength++;

						// A glyph that exactly reaches the limit still fits; only a strictly wider
						// line triggers a cut.
						if (currentlinewidth <= firstlinewidth)
							continue;

						// Cut at the saved point. With glyph width 10 and limit 45, "ab cd" saves
						// length 2 and width 20 at the space; 'd' brings it to length 5 and width
						// 50, so the line becomes "ab" and the carry-over is length 5 - (2 + 1) =
						// 2 and width 50 - (10 + 20) = 20, which is "cd".
						if (spaceexist)
						{
							if (linescount >= linesheight.length)
							{
								linesheight = increaseshorarraysize(
										linesheight, LINES_GROW_FACTOR);
								lineswidth = increaseshorarraysize(lineswidth,
										LINES_GROW_FACTOR);
								lineslength = increaseshorarraysize(lineslength,
										LINES_GROW_FACTOR);
							}
							lineslength[linescount] = (short) lastspacelength;
							linesheight[linescount] = (short) lastspaceheight;
							lineswidth[linescount] = (short) lastspacewidth;
							linescount++;
							maxwidth = (short) (lastspacewidth > maxwidth ? lastspacewidth
									: maxwidth);
							maxheight += lastspaceheight;
							// Removes the closed line and the dropped space from the running
							// counts, leaving only what follows the space.
							currentlinelength -= lastspacelength
									+ extraspacediff;
							currentlineheight = lastafterspacelineheight;
							currentlinewidth -= extraspacediff * font.LetterWidths[spaceindex]
									+ lastspacewidth;
						}
						else
						{
							// No break point exists, so the overflowing glyph starts the next line
							// alone and the closed line keeps everything before it.
							if (linescount >= linesheight.length)
							{
								linesheight = increaseshorarraysize(
										linesheight, LINES_GROW_FACTOR);
								lineswidth = increaseshorarraysize(lineswidth,
										LINES_GROW_FACTOR);
								lineslength = increaseshorarraysize(lineslength,
										LINES_GROW_FACTOR);
							}
							lineslength[linescount] = (short) (currentlinelength - 1);
							linesheight[linescount] = currentlineheight;
							lineswidth[linescount] = (short) (currentlinewidth - currletterwidth);
							linescount++;
							maxwidth = (short) (currentlinewidth
									- currletterwidth > maxwidth ? currentlinewidth
									- currletterwidth
									: maxwidth);
							maxheight += currentlineheight;
							currentlinelength = 1;
							currentlineheight = font.FontHeight;
							currentlinewidth = currletterwidth;
							lastafterspacelineheight = 0;
						}
						spaceexist = false;
						firstlinewidth = otherlinewidth;
					}
					startofblock = endofblock;
				}
				break;

			case TYPE_IMAGEBLOCK:
				currentimageblock = (ImageBlock) blocks.elementAt(blockindex);
				// An image that would overflow closes the current line first, so it starts a fresh
				// line.
				if (currentimageblock.image.getWidth() + currentlinewidth > firstlinewidth)
				{
					if (linescount >= linesheight.length)
					{
						linesheight = increaseshorarraysize(linesheight,
								LINES_GROW_FACTOR);
						lineswidth = increaseshorarraysize(lineswidth,
								LINES_GROW_FACTOR);
						lineslength = increaseshorarraysize(lineslength,
								LINES_GROW_FACTOR);
					}
					lineslength[linescount] = currentlinelength;
					linesheight[linescount] = currentlineheight;
					lineswidth[linescount] = currentlinewidth;
					linescount++;
					currentlinewidth = (short) (currentlinewidth <= maxwidth ? maxwidth
							: currentlinewidth);
					maxwidth = currentlinewidth;
					maxheight += currentlineheight;
					currentlineheight = currentlinelength = currentlinewidth = 0;
					lastafterspacelineheight = 0;
					firstlinewidth = otherlinewidth;
				}
				// An image wider than the line still takes a line of its own, as Paint draws it.
				if (currentimageblock.image.getWidth() + currentlinewidth <= firstlinewidth
						|| currentlinewidth == 0)
				{
					currentlinewidth += currentimageblock.image.getWidth();
					currentlineheight = (short) (currentlineheight <= currentimageblock.image
							.getHeight() ? currentimageblock.image.getHeight()
							: currentlineheight);
					currentlinelength++;
					// An image is a break point: a later overflow cuts right after it, and nothing
					// is dropped because extraspacediff is 0.
					spaceexist = true;

					lastspacelength = currentlinelength;
					lastspacewidth = currentlinewidth;
					lastspaceheight = currentlineheight;
					lastafterspacelineheight = 0;
					extraspacediff = 0;
				}
				break;

			case TYPE_FONTBLOCK:
				currentfontblock = (FontBlock) blocks.elementAt(blockindex);
				// Later text blocks are measured with this font until the next font block.
				font = MBFontsManager.GetFont(currentfontblock.fontname);
				break;
			}
		}

		// Flushes the last, unterminated line; if nothing is pending, no empty line is added.
		if (currentlinelength > 0)
		{
			if (linescount >= linesheight.length)
			{
				linesheight = increaseshorarraysize(linesheight,
						LINES_GROW_FACTOR);
				lineswidth = increaseshorarraysize(lineswidth, LINES_GROW_FACTOR);
				lineslength = increaseshorarraysize(lineslength,
						LINES_GROW_FACTOR);
			}
			lineslength[linescount] = currentlinelength;
			linesheight[linescount] = currentlineheight;
			lineswidth[linescount] = currentlinewidth;
			linescount++;
			maxwidth = (short) (maxwidth > currentlinewidth ? maxwidth
					: currentlinewidth);
			maxheight += currentlineheight;
		}
	}

	/**
	 * Converts text to glyph indices and stores it as a TextBlock, appended when index is -1 or
	 * inserted at index otherwise. Characters that have no glyph index are dropped.
	 */
	private void AddText(String text, short direction, short layout, int index)
	{
		short indeces[];
		int i;
		int length;
		short language;
		int newlength;
		TextBlock textblock;
		char[] textarray;
		Object result;

		if (text == null)
			return;

		// An empty string still gets a one-slot array; its default char has no glyph index, so the
		// block ends up with no glyphs.
		newlength = text.length();
		if (newlength == 0)
			newlength = 1;
		textarray = new char[newlength];
		text.getChars(0, text.length(), textarray, 0);
		textarray = shapetext(textarray);

		// Shaping must come before merging because the pair tests look for shaped codes; newlength
		// only sizes the index array.
		newlength = mirrortext(textarray);
		indeces = new short[newlength];

		// A block without its own layout takes the viewer default for digit and question-mark
		// handling and for choosing the splitter.
		language = layout;
		if (layout == NONE)
			language = this.layout;

		// to change language chars to language special codes
		length = 0;

		// Index of the ASCII '?', which is 211. Left-to-right text lowers it to 210 and replaces
		// any 210 with 211, so the shaped question mark produced by shapetext draws as '?'.
		short qmarkindex = Short.parseShort(unicodetoindexarray
				.get(new Integer(63)).toString());

		if (language == LAYOUT_LEFT_TO_RIGHT)
		{
			qmarkindex--;
			for (i = 0; i < textarray.length; i++)
			{
				if (textarray[i] == NOCHAR)
					continue;
				result = unicodetoindexarray.get(new Integer(textarray[i]));
				if (result != null)
				{
					indeces[length] = Short.parseShort(result.toString());
					if (indeces[length] == qmarkindex)
						indeces[length] = (short) (qmarkindex + 1);
					length++;
				}
			}
		}
		else
		{
			// In right-to-left text, digits 184 to 193 move to 194 to 203; for example '3' at 187
			// becomes 194 + 3 = 197.
			short englishnumstartindex = MBFontViewer.NUMBER_CHAR_START;
			short pernumstartindex = MBFontViewer.NUMBER_CHAR_START + 10;
			for (i = 0; i < textarray.length; i++)
			{
				if (textarray[i] == NOCHAR)
					continue;
				result = unicodetoindexarray.get(new Integer(textarray[i]));
				if (result != null)
				{
					indeces[length] = Short.parseShort(result.toString());
					if (indeces[length] >= englishnumstartindex
							&& indeces[length] <= englishnumstartindex + 9)
						indeces[length] = (short) (pernumstartindex
								+ (indeces[length] - englishnumstartindex));
					length++;
				}
			}
		}

		// Only counts added glyphs; removing blocks does not lower it, and initialize resets it.
		charscount += length;

		// The default layout decides which side neutral symbols join; LAYOUT_LEFT_TO_RIGHT or any
		// other value takes Blockation_LTR.
		if (language == LAYOUT_RIGHT_TO_LEFT)
			textblock = Blockation_RTL(indeces, length);
		else
			textblock = Blockation_LTR(indeces, length);

		textblock.direction = direction;
		textblock.layout = layout;
		if (index == -1)
			blocks.addElement(textblock);
		else
			blocks.insertElementAt(textblock, index);
	}

	private void AddFont(String fontname, int index)
	{
		if (index == -1)
			blocks.addElement(new FontBlock(fontname));
		else
			blocks.insertElementAt(new FontBlock(fontname), index);
	}

	private void AddImage(Bitmap image, short direction, short layout, int index)
	{
		ImageBlock ib = new ImageBlock(image);
		ib.direction = direction;
		ib.layout = layout;
		if (index == -1)
			blocks.addElement(ib);
		else
			blocks.insertElementAt(ib, index);
	}

	/**
	 * Returns the position in blocks of the blockindex-th block (from 0) of the given type, or -1.
	 * For blocks [font, text, image, text], asking for text 1 returns 3.
	 */
	private int GetBlockByIndex(byte blocktype, int blockindex)
	{
		for (int i = 0; i < blocks.size(); i++)
		{
			BlockType bt = blocks.elementAt(i);
			if (bt.GetType() == blocktype)
			{
				if (blockindex == 0)
					return i;
				blockindex--;
			}
		}
		return -1;
	}

	/**
	 * Copies into a larger array; the caller must store the returned array, since the old one is
	 * not changed.
	 */
	private short[] increaseshorarraysize(short[] src, int growlength)
	{
		short[] dest = new short[src.length + growlength];
		System.arraycopy(src, 0, dest, 0, src.length);
		return dest;
	}

	/**
	 * Splits glyph indices into alternating-direction parts for right-to-left text. Latin letters
	 * and digits (132 to 203) form left-to-right parts, symbols (204 to 240) are neutral and stay
	 * with a right-to-left part around them, and every other index starts a right-to-left part.
	 * indeces[0] records the first part's language.
	 */
	private TextBlock Blockation_RTL(short[] indeces, int length)
	{
		int i, j;
		short index;
		short lengthofpart;
		short language;
		int indexofcurr, startofblock, tempindex;
		TextBlock textblock;
		boolean firstpart;

		index = 0;
		lengthofpart = 0;
		language = NONE;
		firstpart = true;
		// Slot 1 is the first part's count, so its first glyph goes to slot 2.
		indexofcurr = 2;
		startofblock = 1;

		// Ten slots of slack cover part counts and the terminator; the growth checks below handle
		// anything more.
		textblock = new TextBlock(length + INITIAL_LINES_LENGTH);

		for (i = 0; i < length; i++)
		{
			// Instead of letting a count overflow, a marker of the opposite class is inserted, and
			// i-- makes the same input glyph be read again on the next pass.
			if (lengthofpart >= Short.MAX_VALUE - 2)
			{
				if (language == LAYOUT_LEFT_TO_RIGHT)
					index = NOPR;
				else
					index = NOPL;
				i--;
			}
			else
				index = indeces[i];

			// Symbols pass the outer range test but not the inner one, so they never switch the
			// language.
			if ((index >= ENGLISH_CHAR_START && index < ERAB_CHAR_START)
					|| (index == NOPL))
			{
				if ((index >= ENGLISH_CHAR_START && index < SYMBOL_CHAR_START)
						|| (index == NOPL))
				{
					// Closing a right-to-left part: its count goes in its header slot and the next
					// part's header is reserved right after it.
					if (language == LAYOUT_RIGHT_TO_LEFT)
					{
						textblock.indeces[startofblock] = lengthofpart;
						startofblock += lengthofpart + 1;
						indexofcurr = startofblock + 1;
						lengthofpart = 0;
						language = LAYOUT_LEFT_TO_RIGHT;
					}
					else if (firstpart)
					{
						// The first strong glyph is Latin. Any neutrals before it become a first
						// part labelled right-to-left, and the Latin glyph opens the second part.
						language = LAYOUT_LEFT_TO_RIGHT;
						textblock.indeces[0] = language;
						firstpart = false;
						if (lengthofpart > 0)
						{
							textblock.indeces[startofblock] = lengthofpart;
							startofblock += lengthofpart + 1;
							indexofcurr = startofblock + 1;
							lengthofpart = 0;
							textblock.indeces[0] = LAYOUT_RIGHT_TO_LEFT;
						}
					}
				}
			}
			else
			{
				// Moving from Latin to right-to-left: trailing symbols move out of the Latin part
				// into the new one. With "ab " in slots 2 to 4, tempindex backs up to slot 3, the
				// Latin count becomes 2, the space shifts from 4 to 5, the new header sits at 4,
				// and the new glyph goes to 6.
				if (language == LAYOUT_LEFT_TO_RIGHT)
				{
					tempindex = startofblock + lengthofpart;

					// Stops at the Latin letter that opened the part, so the loop cannot pass the
					// part's own header.
					while (textblock.indeces[tempindex] >= SYMBOL_CHAR_START
							&& textblock.indeces[tempindex] < ERAB_CHAR_START)
						tempindex--;

					textblock.indeces[startofblock] = (short) (tempindex - startofblock);
					if (startofblock + lengthofpart + 1 >= textblock.indeces.length)
						textblock.indeces = increaseshorarraysize(
								textblock.indeces, LINES_GROW_FACTOR);

					// Shifts the trailing symbols up one slot so a header for the new part fits in
					// front of them.
					for (j = startofblock + lengthofpart; j > tempindex; j--)
						textblock.indeces[j + 1] = textblock.indeces[j];
					lengthofpart -= textblock.indeces[startofblock];
					startofblock += textblock.indeces[startofblock] + 1;
					// The write position is after the moved symbols, which already count toward
					// the new part's lengthofpart.
					indexofcurr = startofblock + lengthofpart + 1;
					language = LAYOUT_RIGHT_TO_LEFT;
				}
				else if (firstpart)
				{
					// A text starting with a right-to-left glyph keeps any leading neutrals in
					// that same first part.
					language = LAYOUT_RIGHT_TO_LEFT;
					textblock.indeces[0] = language;
					firstpart = false;
				}
			}
			if (textblock.indeces.length <= indexofcurr)
				textblock.indeces = increaseshorarraysize(textblock.indeces,
						LINES_GROW_FACTOR);
			textblock.indeces[indexofcurr++] = index;
			lengthofpart++;
		}

		// Trailing symbols after Latin text are split into their own final part, which by
		// alternation is right-to-left.
		if (lengthofpart > 0)
		{
			if (index >= SYMBOL_CHAR_START && index < ERAB_CHAR_START
					&& language == LAYOUT_LEFT_TO_RIGHT)
			{
				tempindex = startofblock + lengthofpart;
				while (textblock.indeces[tempindex] >= SYMBOL_CHAR_START
						&& textblock.indeces[tempindex] < ERAB_CHAR_START)
					tempindex--;
				textblock.indeces[startofblock] = (short) (tempindex - startofblock);
				if (startofblock + lengthofpart + 1 >= textblock.indeces.length)
					textblock.indeces = increaseshorarraysize(
							textblock.indeces, LINES_GROW_FACTOR);
				for (j = startofblock + lengthofpart; j > tempindex; j--)
					textblock.indeces[j + 1] = textblock.indeces[j];
				lengthofpart -= textblock.indeces[startofblock];
				startofblock += textblock.indeces[startofblock] + 1;
			}
			textblock.indeces[startofblock] = lengthofpart;
			startofblock += lengthofpart + 1;
			if (language == NONE)
				textblock.indeces[0] = direction;
		}
		if (startofblock >= textblock.indeces.length)
			textblock.indeces = increaseshorarraysize(textblock.indeces,
					LINES_GROW_FACTOR);
		// NONE after the last part stops every reader of this array.
		textblock.indeces[startofblock] = NONE;

		// swap opening and closing brackets inside right to left parts
		language = textblock.indeces[0];
		startofblock = 1;
		while (textblock.indeces[startofblock] != NONE)
		{
			tempindex = startofblock + 1 + textblock.indeces[startofblock];
			if (language == LAYOUT_RIGHT_TO_LEFT)
			{
				for (j = startofblock + 1; j < tempindex; j++)
				{
					// Indices 205 to 209 and 236 to 240 are paired around the symbol range: 204 +
					// 241 - index swaps them, so '(' at 205 becomes 240 and '<' at 209 becomes
					// 236.
					if ((textblock.indeces[j] > SYMBOL_CHAR_START && textblock.indeces[j] <= 209)
							|| (textblock.indeces[j] >= 236 && textblock.indeces[j] < ERAB_CHAR_START))
						textblock.indeces[j] = (short) (MBFontViewer.SYMBOL_CHAR_START + MBFontViewer.ERAB_CHAR_START - textblock.indeces[j]);
				}
				startofblock = tempindex;
			}
			else
			{
				// Inside a Latin part, only the leading run of symbols is swapped; the loop stops
				// at the first non-symbol and records where it stopped in tmpj.
				for (j = startofblock + 1; j < tempindex
						&& textblock.indeces[j] >= SYMBOL_CHAR_START
						&& textblock.indeces[j] < ERAB_CHAR_START; j++)
				{
					if ((textblock.indeces[j] > SYMBOL_CHAR_START && textblock.indeces[j] <= 209)
							|| (textblock.indeces[j] >= 236 && textblock.indeces[j] < ERAB_CHAR_START))
						textblock.indeces[j] = (short) (MBFontViewer.SYMBOL_CHAR_START + MBFontViewer.ERAB_CHAR_START - textblock.indeces[j]);
				}
				startofblock = tempindex;
				int tmpj = j;
				// Then the trailing run is swapped from the end, stopping before tmpj so no symbol
				// is swapped twice.
				for (j = tempindex - 1; j > tmpj
						&& textblock.indeces[j] >= SYMBOL_CHAR_START
						&& textblock.indeces[j] < ERAB_CHAR_START; j--)
				{
					if ((textblock.indeces[j] > SYMBOL_CHAR_START && textblock.indeces[j] <= 209)
							|| (textblock.indeces[j] >= 236 && textblock.indeces[j] < ERAB_CHAR_START))
						textblock.indeces[j] = (short) (MBFontViewer.SYMBOL_CHAR_START + MBFontViewer.ERAB_CHAR_START - textblock.indeces[j]);
				}
			}
			language *= -1;
		}

		return textblock;
	}

	/**
	 * Mirror of Blockation_RTL for left-to-right text: symbols stay with a Latin part, trailing
	 * symbols of a right-to-left part move into the following Latin part, and a text made only of
	 * symbols is labelled left-to-right. No bracket swapping is done here.
	 */
	private TextBlock Blockation_LTR(short[] indeces, int length)
	{
		TextBlock textblock;
		int i, j;
		int indexofcurr, startofblock, tempindex;
		short lengthofpart;
		short index;
		boolean firstpart;
		short language;

		index = 0;
		lengthofpart = 0;
		language = NONE;
		firstpart = true;
		indexofcurr = 2;
		startofblock = 1;

		textblock = new TextBlock(length + INITIAL_LINES_LENGTH);

		for (i = 0; i < length; i++)
		{
			if (lengthofpart >= Short.MAX_VALUE - 2)
			{
				if (language == LAYOUT_LEFT_TO_RIGHT)
					index = NOPR;
				else
					index = NOPL;
				i--;
			}
			else
				index = indeces[i];

			if ((index >= ENGLISH_CHAR_START && index < ERAB_CHAR_START)
					|| (index == NOPL))
			{
				if ((index >= ENGLISH_CHAR_START && index < SYMBOL_CHAR_START)
						|| (index == NOPL))
				{
					// Same shift as in Blockation_RTL, in the other direction: trailing symbols
					// leave the right-to-left part and open the new Latin part.
					if (language == LAYOUT_RIGHT_TO_LEFT)
					{
						tempindex = startofblock + lengthofpart;
						while (textblock.indeces[tempindex] >= SYMBOL_CHAR_START
								&& textblock.indeces[tempindex] < ERAB_CHAR_START)
							tempindex--;
						textblock.indeces[startofblock] = (short) (tempindex - startofblock);
						if (startofblock + lengthofpart + 1 >= textblock.indeces.length)
							textblock.indeces = increaseshorarraysize(
									textblock.indeces, LINES_GROW_FACTOR);
						for (j = startofblock + lengthofpart; j > tempindex; j--)
							textblock.indeces[j + 1] = textblock.indeces[j];
						lengthofpart -= textblock.indeces[startofblock];
						startofblock += textblock.indeces[startofblock] + 1;
						indexofcurr = startofblock + lengthofpart + 1;
						language = LAYOUT_LEFT_TO_RIGHT;
					}
					else if (firstpart)
					{
						language = LAYOUT_LEFT_TO_RIGHT;
						textblock.indeces[0] = language;
						firstpart = false;
					}
				}
			}
			else
			{
				// The Latin part ends exactly where the right-to-left glyph arrives; neutrals
				// before it stay with the Latin text.
				if (language == LAYOUT_LEFT_TO_RIGHT)
				{
					textblock.indeces[startofblock] = lengthofpart;
					startofblock += lengthofpart + 1;
					indexofcurr = startofblock + 1;
					lengthofpart = 0;
					language = LAYOUT_RIGHT_TO_LEFT;
				}
				else if (firstpart)
				{
					language = LAYOUT_RIGHT_TO_LEFT;
					textblock.indeces[0] = language;
					firstpart = false;
					// Leading neutrals before a first right-to-left glyph become a first part
					// labelled left-to-right.
					if (lengthofpart > 0)
					{
						textblock.indeces[startofblock] = lengthofpart;
						startofblock += lengthofpart + 1;
						indexofcurr = startofblock + 1;
						lengthofpart = 0;
						textblock.indeces[0] = LAYOUT_LEFT_TO_RIGHT;
					}
				}
			}
			if (indexofcurr >= textblock.indeces.length)
				textblock.indeces = increaseshorarraysize(textblock.indeces,
						LINES_GROW_FACTOR);
			textblock.indeces[indexofcurr++] = index;
			lengthofpart++;
		}

		if (lengthofpart > 0)
		{
			// A right-to-left tail that ends in symbols or a negative index has its trailing
			// symbols split into a final left-to-right part.
			if ((index < 0
					|| (index >= SYMBOL_CHAR_START && index < ERAB_CHAR_START)) && language == LAYOUT_RIGHT_TO_LEFT)
			{
				tempindex = startofblock + lengthofpart;
				while (textblock.indeces[tempindex] >= SYMBOL_CHAR_START
						&& textblock.indeces[tempindex] < ERAB_CHAR_START)
					tempindex--;
				textblock.indeces[startofblock] = (short) (tempindex - startofblock);
				if (startofblock + lengthofpart + 1 >= textblock.indeces.length)
					textblock.indeces = increaseshorarraysize(
							textblock.indeces, LINES_GROW_FACTOR);
				for (j = startofblock + lengthofpart; j > tempindex; j--)
					textblock.indeces[j + 1] = textblock.indeces[j];
				lengthofpart -= textblock.indeces[startofblock];
				startofblock += textblock.indeces[startofblock] + 1;
			}
			textblock.indeces[startofblock] = lengthofpart;
			startofblock += lengthofpart + 1;
			if (language == NONE)
				textblock.indeces[0] = LAYOUT_LEFT_TO_RIGHT;
		}
		if (startofblock >= textblock.indeces.length)
			textblock.indeces = increaseshorarraysize(textblock.indeces,
					LINES_GROW_FACTOR);
		textblock.indeces[startofblock] = NONE;

		return textblock;
	}

	public void SetSpaceBetweenLines(int spacelength)
	{
		// Stored as a short, so values beyond the short range wrap.
		spacebetweenlines = (short) spacelength;
	}

	public int GetSpaceBetweenLines()
	{
		return spacebetweenlines;
	}

	public void SetDefaultDirection(short direction)
	{
		this.direction = direction;
	}

	public short GetDefaultDirection()
	{
		return direction;
	}

	public void Clear()
	{
		initialize();
		// Requests collection after dropping the old blocks and arrays.
		System.gc();
	}

	public void SetDefaultLayout(short layout)
	{
		this.layout = layout;
	}

	public short GetDefaultLayout()
	{
		return layout;
	}

	/**
	 * The font name applies to the blocks added after this call; MBFontsManager resolves it during
	 * layout and painting.
	 */
	public void SetFont(String fontname)
	{
		AddFont(fontname, -1);
	}

	/**
	 * Numbering is 1-based among font blocks only; returns false when there is no such block.
	 */
	public boolean RemoveFont(int fontindex)
	{
		int index;
		index = GetBlockByIndex(TYPE_FONTBLOCK, fontindex - 1);
		if (index == -1)
			return false;
		blocks.removeElementAt(index);
		return true;
	}

	/**
	 * Replaces the font block at the same position, so the blocks it governs stay the same.
	 */
	public boolean ChangeFont(String fontname, int fontindex)
	{
		int index;
		index = GetBlockByIndex(TYPE_FONTBLOCK, fontindex - 1);
		if (index == -1)
			return false;
		blocks.removeElementAt(index);
		AddFont(fontname, index);
		return true;
	}

	/**
	 * Appends one text block; call UpdateViewer before painting so the line arrays include it.
	 */
	public void SetText(String text, short direction, short layout)
	{
		AddText(text, direction, layout, -1);
	}

	public void SetText(String text, short direction)
	{
		SetText(text, direction, NONE);
	}

	/**
	 * Uses NONE for both, so direction and layout come from the viewer defaults when painting.
	 */
	public void SetText(String text)
	{
		SetText(text, NONE, NONE);
	}

	/**
	 * 1-based among text blocks; the layout keeps its old line arrays until UpdateViewer runs
	 * again.
	 */
	public boolean RemoveText(int textblockindex)
	{
		int index = GetBlockByIndex(TYPE_TEXTBLOCK, textblockindex - 1);
		if (index == -1)
			return false;
		blocks.removeElementAt(index);
		return true;
	}

	/**
	 * Reshapes the new text and puts it back at the removed block's position.
	 */
	public boolean ChangeText(String text, short direction, short layout,
			int textblockindex)
	{
		int index = GetBlockByIndex(TYPE_TEXTBLOCK, textblockindex - 1);
		if (index == -1)
			return false;
		blocks.removeElementAt(index);
		AddText(text, direction, layout, index);
		return true;
	}

	public void SetImage(Bitmap image)
	{
		SetImage(image, NONE, NONE);
	}

	public void SetImage(Bitmap image, short direction)
	{
		SetImage(image, direction, NONE);
	}

	public void SetImage(Bitmap image, short direction, short layout)
	{
		AddImage(image, direction, layout, -1);
	}

	/**
	 * 1-based among image blocks.
	 */
	public boolean RemoveImage(int imageindex)
	{
		int index = GetBlockByIndex(TYPE_IMAGEBLOCK, imageindex - 1);
		if (index == -1)
			return false;
		blocks.removeElementAt(index);
		return true;
	}

	public boolean ChangeImage(Bitmap image, short direction, short layout,
			int imageindex)
	{
		int index = GetBlockByIndex(TYPE_IMAGEBLOCK, imageindex - 1);
		if (index == -1)
			return false;
		blocks.removeElementAt(index);
		AddImage(image, direction, layout, index);
		return true;
	}

	/**
	 * Clears the auto flag, so this width is kept across later layouts; 0 still asks layout() to
	 * measure.
	 */
	public void SetFirstLineWidth(int width)
	{
		firstlinewidth = (short) width;
		firstlineauto = false;
	}

	public int GetFirstLineWidth()
	{
		return firstlinewidth;
	}

	/**
	 * An explicit value stops layout() from copying the first-line width here.
	 */
	public void SetOtherLineWidth(int width)
	{
		otherlinewidth = (short) width;
		otherlineauto = false;
	}

	public int GetOtherLineWidth()
	{
		return otherlinewidth;
	}

	/**
	 * Valid only after UpdateViewer; it is the widest wrapped line, not the wrap limit.
	 */
	public int GetTotalWidth()
	{
		return maxwidth;
	}

	/**
	 * Sum of line heights from the last layout; spacing between lines is not included.
	 */
	public int GetTotalHeight()
	{
		return maxheight;
	}

	/**
	 * Returns the width of the widest line when only forced breaks split lines, adding glyph
	 * widths and image widths in block order. Throws when a text block comes before any font
	 * block.
	 */
	public int GetMaxWidth() throws Exception
	{
		int maxlinewidth = 0;
		int i, j;
		MBFontLoader font = null;
		short linewidth = 0;
		int startofblock, endofblock;
		ImageBlock currentimageblock;
		TextBlock currenttextblock;
		FontBlock currentfontblock;

		int blockcount = blocks.size();
		for (i = 0; i < blockcount; i++)
		{
			BlockType currenttype = blocks.elementAt(i);
			switch (currenttype.GetType())
			{
			case TYPE_TEXTBLOCK:
				if (font == null)
					throw new Exception("No font initialized for text");
				currenttextblock = (TextBlock) blocks.elementAt(i);
				startofblock = 1;
				while (currenttextblock.indeces[startofblock] != NONE)
				{
					endofblock = startofblock + 1
							+ currenttextblock.indeces[startofblock];
					for (j = startofblock + 1; j < endofblock; j++)
					{
						short index = currenttextblock.indeces[j];
						if (index == ABSOLUTE_LINEBREAK)
						{
							// A forced break closes the running line; the last line is taken into
							// account in the return statement.
							maxlinewidth = Math.max(maxlinewidth, linewidth);
							linewidth = 0;
						}
						else
							linewidth += font.LetterWidths[index];
					}
					startofblock = endofblock;
				}
				break;

			case TYPE_IMAGEBLOCK:
				currentimageblock = (ImageBlock) blocks.elementAt(i);
				// Images add to the same running line as text, matching how layout() places them
				// inline.
				linewidth += currentimageblock.image.getWidth();
				break;

			case TYPE_FONTBLOCK:
				currentfontblock = (FontBlock) blocks.elementAt(i);
				font = MBFontsManager.GetFont(currentfontblock.fontname);
				break;
			}
		}
		return Math.max(maxlinewidth, linewidth);
	}

	public int GetLinesCount()
	{
		return linescount;
	}

	/**
	 * Recomputes the line arrays from the current blocks and widths; Paint relies on them.
	 */
	public void UpdateViewer() throws Exception
	{
		layout();
	}

	/**
	 * Origin for Paint; moving it does not require a new layout.
	 */
	public void SetViewStartPosition(int x, int y)
	{
		startx = x;
		starty = y;
	}

	public int GetViewStartPositionX()
	{
		return startx;
	}

	public int GetViewStartPositionY()
	{
		return starty;
	}

	/**
	 * Redraws every block, walking the line arrays in step with the glyphs: a new line starts when
	 * the drawn count reaches that line's length or a forced break appears. Each line's x comes
	 * from its alignment and the layout direction, and drawing stops once y passes the clip bottom
	 * or the lines run out.
	 */
	public void Paint(Canvas g) throws Exception
	{
		Rect rect = g.getClipBounds();
		int lineindex = 0;
		// Bottom edge of the clip; once y moves past it nothing further can show.
		int breaky = rect.top + rect.height();

		short currentlineheight, currentlinelength, currentlanguage;
		short currentdirection, currentlayout;
		int blockindex, i, countpath;
		int groupindex;
		short incperiterate;
		ImageBlock currentimageblock;
		TextBlock currenttextblock;
		MBFontLoader currentfont;
		int x = 0, y = 0;
		short linelength;
		short fixlinewidth;
		int startsubtext, endsubtext;
		int linebottom;

		currentlinelength = 0;

		// The first line aligns against firstlinewidth and later lines against otherlinewidth, as
		// in layout().
		fixlinewidth = this.firstlinewidth;
		currentlayout = this.layout;

		short spaceindex = MBFontViewer.SYMBOL_CHAR_START;

		currentfont = null;

		x = startx;
		y = starty;
		for (blockindex = 0; blockindex < blocks.size(); blockindex++)
		{
			BlockType bt = blocks.elementAt(blockindex);
			switch (bt.GetType())
			{
			case TYPE_TEXTBLOCK:
				if (currentfont == null)
					throw new Exception(
							"There is no Font seted for one of the text's");

				currenttextblock = (TextBlock) blocks.elementAt(blockindex);
				// Starting language of the block's parts; it flips after each part.
				currentlanguage = currenttextblock.indeces[0];

				// Alignment and layout are taken from this block only when it starts a line; a
				// block continuing a line keeps the earlier values.
				if (currentlinelength == 0)
				{
					if (currenttextblock.direction == NONE)
						currentdirection = direction;
					else
						currentdirection = currenttextblock.direction;

					if (currenttextblock.layout == NONE)
						currentlayout = this.layout;
					else
						currentlayout = currenttextblock.layout;
				}

				i = 1; // startofblock

				// Line data is reloaded for each text block, since a block may start partway
				// through a line.
				currentlineheight = linesheight[lineindex];
				linelength = lineslength[lineindex];
				// Right-to-left layout: x starts at the right end of the line and each glyph moves
				// it left before drawing.
				if (currentlayout == LAYOUT_RIGHT_TO_LEFT)
				{
					// Parts in the layout's own language are walked forward and the others
					// backward, so an opposite-direction run still reads in its own order.
					if (currentlanguage == LAYOUT_RIGHT_TO_LEFT)
						incperiterate = 1;
					else
						incperiterate = -1;
					while (currenttextblock.indeces[i] != NONE)
					{
						for (groupindex = i + 1; groupindex < i + 1
								+ currenttextblock.indeces[i]; groupindex++)
						{
							// Advancing to the next line adds spacing plus the finished line's
							// height to y.
							if (currenttextblock.indeces[groupindex] == ABSOLUTE_LINEBREAK
									|| currentlinelength == linelength)
							{
								y += spacebetweenlines + currentlineheight;
								if (y > breaky)
									return;
								lineindex++;
								if (lineindex >= linescount)
									return;
								// Every line after the first aligns against the other-line width.
								fixlinewidth = otherlinewidth;

								currentlinelength = 0;
								linelength = lineslength[lineindex];
								currentlineheight = linesheight[lineindex];

								// A forced break, or a space at the start of a new line, is not
								// drawn; layout() dropped that space from the line's count too.
								if (currenttextblock.indeces[groupindex] == ABSOLUTE_LINEBREAK
										|| currenttextblock.indeces[groupindex] == spaceindex)
									continue;
							}

							if (currentlinelength == 0)
							{
								if (currenttextblock.direction == NONE)
									currentdirection = direction;
								else
									currentdirection = currenttextblock.direction;

								if (currenttextblock.layout == NONE)
									currentlayout = this.layout;
								else
									currentlayout = currenttextblock.layout;

								x = lineswidth[lineindex];
								if (currentdirection == DIRECTION_LEFT)
									x += startx;
								else if (currentdirection == DIRECTION_RIGHT)
									x = fixlinewidth + startx;
								else
									x += (fixlinewidth - x) / 2 + startx;
							}
							// Draws as many glyphs of this part as still fit on the line: the rest
							// of the line, or the rest of the part, whichever is smaller.
							if (currentlanguage == LAYOUT_RIGHT_TO_LEFT)
							{
								startsubtext = groupindex;
								endsubtext = groupindex
										+ Math.min(linelength
												- currentlinelength,
												currenttextblock.indeces[i] + i
														- groupindex + 1);
							}
							else
							{
								// Opposite-language runs go backward from the last glyph that
								// fits; for "abc" all fitting, the walk is c, b, a, and with x
								// moving left 'a' ends leftmost.
								startsubtext = groupindex
										+ Math.min(linelength
												- currentlinelength,
												currenttextblock.indeces[i] + i
														- groupindex + 1) - 1;
								endsubtext = groupindex - 1;
							}

							// Lines whose bottom is above the clip top are skipped but still
							// counted, so later lines stay in position.
							linebottom = y + currentlineheight;
							// Any exception while drawing one glyph is caught, so the rest of the
							// line still draws.
							if (linebottom >= rect.top)
								for (countpath = startsubtext; countpath != endsubtext; countpath += incperiterate)
									try
									{
										// Glyphs are centred vertically; with line height 30 and
										// font height 20 the offset is 5.
										x -= currentfont.LetterWidths[currenttextblock.indeces[countpath]];
										g.drawBitmap(
												currentfont
														.imgLetters[currenttextblock.indeces[countpath]],
												x,
												y
														+ ((currentlineheight - currentfont
																.FontHeight) / 2),
												null);
									}
									catch (Exception e)
									{
									}

							// Jumps past the glyphs just drawn; the for-loop's own increment
							// supplies the last step.
							groupindex += Math.abs(endsubtext - startsubtext) - 1;
							currentlinelength += Math.abs(endsubtext
									- startsubtext);
						}
						// Moves to the next part's header; language and walk direction flip
						// together.
						i += currenttextblock.indeces[i] + 1;
						currentlanguage *= -1;
						incperiterate *= -1;
					}
				}
				else
				{
					// Left-to-right layout: x starts at the left end and advances after each
					// glyph.
					if (currentlanguage == LAYOUT_LEFT_TO_RIGHT)
						incperiterate = 1;
					else
						incperiterate = -1;

					while (currenttextblock.indeces[i] != NONE)
					{
						for (groupindex = i + 1; groupindex < i + 1
								+ currenttextblock.indeces[i]; groupindex++)
						{
							if (currenttextblock.indeces[groupindex] == ABSOLUTE_LINEBREAK
									|| currentlinelength == linelength)
							{
								y += spacebetweenlines + currentlineheight;
								if (y > breaky)
									return;
								lineindex++;
								if (lineindex >= linescount)
									return;
								fixlinewidth = otherlinewidth;

								currentlinelength = 0;
								linelength = lineslength[lineindex];
								currentlineheight = linesheight[lineindex];

								if (currenttextblock.indeces[groupindex] == ABSOLUTE_LINEBREAK
										|| currenttextblock.indeces[groupindex] == spaceindex)
									continue;
							}

							if (currentlinelength == 0)
							{
								if (currenttextblock.direction == NONE)
									currentdirection = direction;
								else
									currentdirection = currenttextblock.direction;

								if (currenttextblock.layout == NONE)
									currentlayout = layout;
								else
									currentlayout = currenttextblock.layout;

								x = lineswidth[lineindex];
								if (currentdirection == DIRECTION_LEFT)
									x = startx;
								else if (currentdirection == DIRECTION_RIGHT)
									x = startx + fixlinewidth - x;
								else
									x = (fixlinewidth - x) / 2 + startx;
							}
							if (currentlanguage == LAYOUT_LEFT_TO_RIGHT)
							{
								startsubtext = groupindex;
								endsubtext = groupindex
										+ Math.min(linelength
												- currentlinelength,
												currenttextblock.indeces[i] + i
														- groupindex + 1);
							}
							else
							{
								startsubtext = groupindex
										+ Math.min(linelength
												- currentlinelength,
												currenttextblock.indeces[i] + i
														- groupindex + 1) - 1;
								endsubtext = groupindex - 1;
							}

							linebottom = y + currentlineheight;
							if (linebottom >= rect.top)
								for (countpath = startsubtext; countpath != endsubtext; countpath += incperiterate)
								{
									try
									{
										g.drawBitmap(
												currentfont
														.imgLetters[currenttextblock.indeces[countpath]],
												x,
												y
														+ ((currentlineheight - currentfont
																.FontHeight) / 2),
												null);
										x += currentfont.LetterWidths[currenttextblock.indeces[countpath]];
									}
									catch (Exception e)
									{
									}
								}

							groupindex += Math.abs(endsubtext - startsubtext) - 1;
							currentlinelength += Math.abs(endsubtext
									- startsubtext);
						}
						i += currenttextblock.indeces[i] + 1;
						currentlanguage *= -1;
						incperiterate *= -1;
					}
				}
				break;

			// An image counts as one unit of line length, matching layout(); if the line is
			// already full it moves to the next line first.
			case TYPE_IMAGEBLOCK:
				currentimageblock = (ImageBlock) blocks.elementAt(blockindex);

				if (currentlinelength == 0)
				{
					if (currentimageblock.direction == NONE)
						currentdirection = direction;
					else
						currentdirection = currentimageblock.direction;

					if (currentimageblock.layout == NONE)
						currentlayout = layout;
					else
						currentlayout = currentimageblock.layout;
				}

				linelength = lineslength[lineindex];
				currentlineheight = linesheight[lineindex];
				if (currentlayout == LAYOUT_RIGHT_TO_LEFT)
				{
					if (currentlinelength == linelength)
					{
						y += spacebetweenlines + currentlineheight;
						if (y > breaky)
							return;
						lineindex++;
						if (lineindex >= linescount)
							return;
						fixlinewidth = otherlinewidth;

						currentlinelength = 0;
						linelength = lineslength[lineindex];
						currentlineheight = linesheight[lineindex];
					}
					if (currentlinelength == 0)
					{
						if (currentimageblock.direction == NONE)
							currentdirection = direction;
						else
							currentdirection = currentimageblock.direction;

						if (currentimageblock.layout == NONE)
							currentlayout = layout;
						else
							currentlayout = currentimageblock.layout;

						x = lineswidth[lineindex];
						if (currentdirection == DIRECTION_LEFT)
							x += startx;
						else if (currentdirection == DIRECTION_RIGHT)
							x = fixlinewidth + startx;
						else
							x += (fixlinewidth - x) / 2 + startx;
					}

					try
					{
						// In right-to-left layout the image is placed to the left of the current
						// x, which then stays at its left edge.
						x -= currentimageblock.image.getWidth();
						g.drawBitmap(currentimageblock.image,
								x,
								y
										+ ((currentlineheight - currentimageblock.image
												.getHeight()) / 2), null);

					}
					catch (Exception e)
					{
					}
				}
				else
				{
					if (currentlinelength == linelength)
					{
						y += spacebetweenlines + currentlineheight;
						if (y > breaky)
							return;
						lineindex++;
						if (lineindex >= linescount)
							return;
						fixlinewidth = otherlinewidth;

						currentlinelength = 0;
					}
					if (currentlinelength == 0)
					{
						if (currentimageblock.direction == NONE)
							currentdirection = direction;
						else
							currentdirection = currentimageblock.direction;

						x = lineswidth[lineindex];
						if (currentdirection == DIRECTION_LEFT)
							x = startx;
						else if (currentdirection == DIRECTION_RIGHT)
							x = startx + fixlinewidth - x;
						else
							x = (fixlinewidth - x) / 2 + startx;

						currentlineheight = linesheight[lineindex];
					}

					try
					{
						g.drawBitmap(currentimageblock.image,
								x,
								y
										+ ((currentlineheight - currentimageblock.image
												.getHeight()) / 2), null);
						x += currentimageblock.image.getWidth();
					}
					catch (Exception e)
					{
					}
				}
				currentlinelength++;

				break;

			case TYPE_FONTBLOCK:
				// Text after this block is drawn with this font until the next font block.
				currentfont = MBFontsManager.GetFont(((FontBlock) blocks.elementAt(blockindex)).fontname);
				break;
			}
		}
	}

	/**
	 * Holds one piece of text as glyph indices in the part format: [language, count, glyphs...,
	 * count, glyphs..., NONE]. direction and layout override the viewer defaults unless they are
	 * NONE.
	 */
	private class TextBlock implements BlockType
	{
		public short	direction;
		public short	layout;
		public short	indeces[];

		public TextBlock(int length)
		{
			indeces = new short[length];
			layout = NONE;
			direction = NONE;
		}

		public byte GetType()
		{
			return MBFontViewer.TYPE_TEXTBLOCK;
		}
	}

	/**
	 * An inline bitmap that takes one unit of line length; its width and height come from the
	 * Bitmap.
	 */
	private class ImageBlock implements BlockType
	{
		public Bitmap	image;
		public short	layout;
		public short	direction;

		public ImageBlock(Bitmap image)
		{
			this.image = image;
			layout = NONE;
			direction = NONE;
		}

		public byte GetType()
		{
			return MBFontViewer.TYPE_IMAGEBLOCK;
		}
	}

	/**
	 * Switches the font, by name, for the blocks that follow it.
	 */
	private class FontBlock implements BlockType
	{
		public String	fontname;

		public FontBlock(String fontname)
		{
			this.fontname = fontname;
		}

		public byte GetType()
		{
			return MBFontViewer.TYPE_FONTBLOCK;
		}
	}

	/**
	 * Lets the block loops tell block kinds apart before casting.
	 */
	private interface BlockType
	{
		abstract byte GetType();
	}
}
