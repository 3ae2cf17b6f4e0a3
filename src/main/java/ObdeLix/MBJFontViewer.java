package ObdeLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Hashtable;
import java.util.Vector;

/**
* Draws Farsi text with bitmap fonts on a Canvas and reshapes the Farsi letters.<br>
* Texts, images and fonts are added as blocks, UpdateViewer() lays them out into lines and Paint() draws them.
*/
public class MBJFontViewer {
	/**
	* Alignment of the lines: Left, Right and Center. NONE means the default value is used.
	*/
	public static final byte DIRECTION_LEFT = 1, DIRECTION_RIGHT = 3, DIRECTION_CENTER = 2, NONE=-3;
	/**
	* Layout of Blocks, LTR and RTL.
	*/
	public static final short LAYOUT_LEFT_TO_RIGHT = +400, LAYOUT_RIGHT_TO_LEFT = -400;
	/**
	* Indicating to differ Block Types
	*/
	private static final byte TYPE_TEXTBLOCK = 10, TYPE_IMAGEBLOCK = 11, TYPE_FONTBLOCK = 12;
	/**
	* Start indices of glyph groups in the index map, and markers for forced part breaks.
	*/
	private static final short ENGLISH_CHAR_START = 0x84, ERAB_CHAR_START = 0xf1, NUMBER_CHAR_START = 0xb8, SYMBOL_CHAR_START = 0xcc, NOPL = +401, NOPR = -401;
	/**
	* Indicating no constant char existed
	*/
	private final char NOCHAR = 0xA7;
	/**
	* Hash from Persian letters to the Unicode of their isolated form.
	*/
	private static Hashtable<String, Integer> asciitounicodearray;
	/**
	* Hash from Unicode of a character to its glyph index in the font.
	*/
	private static Hashtable<Integer, Short> unicodetoindexarray;
	/**
	* Storage of Blocks that needs to be rendered base on internal Render Algorithm.
	*/
	private Vector<BlockType> blocks;
	/**
	* Total width and height of the laid-out lines, updated in layout().
	*/
	private int maxwidth, maxheight;
	/**
	* Private counters that are used when layout of Line base of Blocks starts.
	*/
	private int charscount, linescount;
	/**
	* Height, width and character count of each laid-out line.
	*/
	private short[] linesheight, lineswidth, lineslength;
	/**
	* Space counts of each line, used for justification.
	*/
	private SpaceInfo [] spaces;
	/**
	* Defining number of lines to grow when needed.
	*/
	private static final byte INITIAL_LINES_LENGTH = 10, LINES_GROW_FACTOR = 20;
	/**
	* Some initials giving it a default start and end values.
	*/
	private short spacebetweenlines = 0, otherlinewidth=0, firstlinewidth = 0;
	/**
	* Set when layout() chose the line width itself, so a later layout measures again.
	*/
	private boolean firstlineauto = false, otherlineauto = false;
	private int starty = 0, startx = 0;
	/**
	* Defining viewing specific features.
	*/
	private short direction=DIRECTION_RIGHT;
	private short layout=LAYOUT_RIGHT_TO_LEFT;
	/**
	* Glyph index of a line break character.
	*/
	private static final byte ABSOLUTE_LINEBREAK = -2;

	/**
	* Initialize the label and shaper values for working with Internal Objects.<br>
	*/ 
	public MBJFontViewer(){
		initialize();
		// The maps are static and built only by the first instance; later instances reuse them.
		if (MBJFontViewer.asciitounicodearray == null){
			MBJFontViewer.asciitounicodearray = new Hashtable<String, Integer>(60);
			init_ascii2unicodemap();
			load_unicodetoindexmap();
		}
	}
	/**
	* Initialize values.
	*/
	private void initialize(){
		this.linesheight = new short[MBJFontViewer.INITIAL_LINES_LENGTH];
		this.lineslength = new short[MBJFontViewer.INITIAL_LINES_LENGTH];
		this.lineswidth = new short[MBJFontViewer.INITIAL_LINES_LENGTH];
		this.charscount = 0;
		this.linescount = 0;
		this.blocks = new Vector<BlockType>(5,5);
		this.maxwidth = this.maxheight = 0;
	}
	/** Loads the numeric values of index for each glyph.**/
	private void load_unicodetoindexmap(){
		int[] unicodekeys = {
				// indices 0-131 Persian letter forms and special letters
				65165, 65166, 65153, 65154, 65155, 65156, 65159, 65160, 65167, 65168, 65169, 65170, 64342,
				64343, 64344, 64345, 65173, 65174, 65175, 65176, 65177, 65178, 65179, 65180, 65181, 65182, 65183, 65184,
				64378, 64379, 64380, 64381, 65185, 65186, 65187, 65188, 65189, 65190, 65191, 65192, 65193, 65194, 65195,
				65196, 65197, 65198, 65199, 65200, 64394, 64395, 65201, 65202, 65203, 65204, 65205, 65206, 65207, 65208,
				65209, 65210, 65211, 65212, 65213, 65214, 65215, 65216, 65217, 65218, 65219, 65220, 65221, 65222, 65223,
				65224, 65225, 65226, 65227, 65228, 65229, 65230, 65231, 65232, 65233, 65234, 65235, 65236, 65237, 65238,
				65239, 65240, 64398, 64399, 64400, 64401, 64402, 64403, 64404, 64405, 65245, 65246, 65247, 65248, 65249,
				65250, 65251, 65252, 65253, 65254, 65255, 65256, 65261, 65262, 65157, 65158, 65257, 65258, 65259, 65260,
				65171, 65172, 65265, 65266, 65267, 65268, 65161, 65162, 65163, 65164, 65275, 65276, 1569, 1600,

				// indices 132-183 English letters
				97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109,
				110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122,
				65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
				78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,

				// indices 184-193 English digits
				48, 49, 50, 51, 52, 53, 54, 55, 56, 57,

				// indices 194-203 Persian digits
				1776, 1777, 1778, 1779, 1780, 1781, 1782, 1783, 1784, 1785,

				// indices 204-240 space and symbols, paired symbols at 205-209 and 236-240
				32, 40, 123, 91, 171, 60, 1567, 63, 1548, 1563, 42, 43, 44, 45, 46, 47, 33, 58, 61, 64, 34,
				35, 36, 37, 38, 39, 59, 94, 95, 124, 126, 92, 62, 187, 93, 125, 41,

				// indices 241-254 harakat and harakat with tashdid
				59416, 64606, 64607, 64608, 64609, 64610,
				1611, 1612, 1613, 1614, 1615, 1616, 1617, 1618
		};

		unicodetoindexarray = new Hashtable<Integer, Short>(unicodekeys.length);

		// A glyph's index is its position in unicodekeys, so inserting a key shifts every later
		// group. The *_CHAR_START constants and the fixed 194 used elsewhere must move
		// with it.
		for(short i=0; i < unicodekeys.length; i++)
			unicodetoindexarray.put(new Integer(unicodekeys[i]), new Short(i));

		// A newline maps to -2, so it passes through the glyph stream as a line break. Other
		// characters without an entry here are dropped by AddText.
		unicodetoindexarray.put(new Integer(0x0a), new Short(MBJFontViewer.ABSOLUTE_LINEBREAK));
	}
	/**
	* Creating the Hash from Persian letters to the Unicode of their isolated form. shapetext adds 1 to 3 for the other forms.<br>
	*/
	private static void init_ascii2unicodemap() {

		// Each value is the isolated form. shapetext adds 0 to 3 to it, so the three codes after
		// each value are read as that letter's other forms.
		asciitounicodearray.put( "\u0627", new Integer( 0xfe8d ) ) ;
		asciitounicodearray.put( "\u0622", new Integer( 0xfe81 ) ) ;
		asciitounicodearray.put( "\u0623", new Integer( 0xfe83 ) ) ;
		asciitounicodearray.put( "\u0625", new Integer( 0xfe87 ) ) ;

		asciitounicodearray.put( "\u0628", new Integer( 0xfe8f ) ) ;
		asciitounicodearray.put( "\u067e", new Integer( 0xfb56 ) ) ;

		asciitounicodearray.put( "\u062a", new Integer( 0xfe95 ) ) ;
		asciitounicodearray.put( "\u062b", new Integer( 0xfe99 ) ) ;
		asciitounicodearray.put( "\u062c", new Integer( 0xfe9d ) ) ;
		asciitounicodearray.put( "\u0686", new Integer( 0xfb7a ) ) ;            

		asciitounicodearray.put( "\u062d", new Integer( 0xfea1 ) ) ;
		asciitounicodearray.put( "\u062e", new Integer( 0xfea5 ) ) ;

		asciitounicodearray.put( "\u062f", new Integer( 0xfea9 ) ) ;
		asciitounicodearray.put( "\u0630", new Integer( 0xfeab ) ) ;

		asciitounicodearray.put( "\u0631", new Integer( 0xfead ) ) ;

		asciitounicodearray.put( "\u0632", new Integer( 0xfeaf ) ) ;
		asciitounicodearray.put( "\u0698", new Integer( 0xfb8a ) ) ;

		asciitounicodearray.put( "\u0633", new Integer( 0xfeb1 ) ) ;
		asciitounicodearray.put( "\u0634", new Integer( 0xfeb5 ) ) ;
		asciitounicodearray.put( "\u0635", new Integer( 0xfeb9 ) ) ;
		asciitounicodearray.put( "\u0636", new Integer( 0xfebd ) ) ;
		asciitounicodearray.put( "\u0637", new Integer( 0xfec1 ) ) ;
		asciitounicodearray.put( "\u0638", new Integer( 0xfec5 ) ) ;
		asciitounicodearray.put( "\u0639", new Integer( 0xfec9 ) ) ;
		asciitounicodearray.put( "\u063a", new Integer( 0xfecd ) ) ;

		asciitounicodearray.put( "\u0641", new Integer( 0xfed1 ) ) ;
		asciitounicodearray.put( "\u0642", new Integer( 0xfed5 ) ) ;

		// These two keys share one base, so both letters are drawn with the same glyphs.
		asciitounicodearray.put( "\u06a9", new Integer( 0xfb8e ) ) ;
		asciitounicodearray.put( "\u0643", new Integer( 0xfb8e ) ) ;
		asciitounicodearray.put( "\u06af", new Integer( 0xfb92 ) ) ;

		asciitounicodearray.put( "\u0644", new Integer( 0xfedd ) ) ;
		asciitounicodearray.put( "\u0645", new Integer( 0xfee1 ) ) ;
		asciitounicodearray.put( "\u0646", new Integer( 0xfee5 ) ) ;

		asciitounicodearray.put( "\u0648", new Integer( 0xfeed ) ) ;
		asciitounicodearray.put( "\u0624", new Integer( 0xfe85 ) ) ;

		asciitounicodearray.put( "\u0647", new Integer( 0xfee9 ) ) ;

		// These two keys share one base, so both letters are drawn with the same glyphs.
		asciitounicodearray.put( "\u0629", new Integer( 0xfe93 ) ) ;
		asciitounicodearray.put( "\u06c0", new Integer( 0xfe93 ) ) ;

		asciitounicodearray.put( "\u06cc", new Integer( 0xfef1 ) ) ;
		asciitounicodearray.put( "\u064a", new Integer( 0xfef1 ) ) ;

		asciitounicodearray.put( "\u0626", new Integer( 0xfe89 ) ) ;

		asciitounicodearray.put( "\u0621", new Integer( 0x0621 ) ) ;
		asciitounicodearray.put( "\u0640", new Integer( 0x0640 ) ) ;

		// Harakat map to themselves and never get a joining offset, since shapetext only offsets
		// the joining sets.
		for ( int i = 0x64b ; i <= 0x64d ; i ++)
			asciitounicodearray.put( String.valueOf( ( char ) i ) , new Integer( i ) ) ;

		for ( int i = 0x64e ; i <= 0x650 ; i ++)
			asciitounicodearray.put( String.valueOf( ( char ) i ) , new Integer( i ) ) ;

		for ( int i = 0x651 ; i <= 0x652 ; i ++)
			asciitounicodearray.put( String.valueOf( ( char ) i ) , new Integer( i ) ) ;

		asciitounicodearray.put( "\u060c", new Integer( 0x060c ) ) ;
		// An ASCII question mark becomes 0x061f here. AddText turns it back into index 211 for LTR
		// text.
		asciitounicodearray.put( "?", new Integer( 0x061f ) ) ;
		asciitounicodearray.put( "\u061b", new Integer( 0x061b ) );
	}
	/**
	* Reshaping the Arabic or Farsi or Persian characters string to Unicode characters.
	* @param text the text to be reshaped.
	* @param transform_num_to_farsi if needed the english numbers to be changed to farsi numbers.
	* @return The Shaped (Unicode) string of parameters. 
	*/
	public String ReShape(String text,boolean transform_num_to_farsi){
		char [] result;
		// ReShape does not call mirrortext, so tashdid pairs and lam-alef pairs stay as two
		// characters in the result.
		result = shapetext(text.toCharArray());				
		if (transform_num_to_farsi == true){
			// Indices 184 to 193 are the English digits. Each maps to 0x06F0 plus its offset, so
			// code 53 at index 189 becomes 0x06F5.
			short englishnumstartindex = this.NUMBER_CHAR_START;
			for ( int i=0;i<result.length;i++){
				if (result[i] == this.NOCHAR)
					continue;
				Object mappedobject = unicodetoindexarray.get(new Integer(result[i]));
				if (mappedobject == null)
					continue;
				short index = Short.parseShort(mappedobject.toString());			
				if (index >= englishnumstartindex && index<=NUMBER_CHAR_START+9)
					result[i] = (char)(0x06F0+(index - englishnumstartindex));
			}
		}
		String unicodetext = "";
		for ( int i=0;i<result.length;i++)
			unicodetext = unicodetext + result[i];
		return unicodetext;
	}
	/**
	* Converts the Persian letters to Unicode using the asciitounicodearray and applies the joining shape also. <br>
	* @param text Array of characters in the Persian Characters Range.
	* @return Array of char's (Unicodes).
	*/
	private char[] shapetext(char[] text){
		char[] unicodetext = new char[text.length];
		char prechar = ' ';        
		for (int i=0;i<text.length;i++){
			int diff = 0; 
			char currchar = text[i];
			Object currobject;      
			char nextchar = ' ';
			// next char that is not a haraka
			for (int j = i+1;j<text.length;j++){
				// Harakat are skipped when looking ahead, so a vowel mark between two letters does
				// not stop them from joining.
				if ("\u0652\u064b\u064c\u064d\u064f\u0650\u0651\ufc5e\ufc5f\u064e\ufc60\ufc61\ufc62".indexOf(text[j])==-1){
					nextchar = text[j];
					break;
				}
			}
			// letters that join on both sides
			if ("\u0640\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u0643\u06af\u0644\u0645\u0646\u0647\u06cc\u064a\u0626".indexOf(currchar)>=0){            
				// joined to the previous letter
				if ("\u0640\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u0643\u06af\u0644\u0645\u0646\u0647\u06cc\u064a\u0626".indexOf(prechar)>=0){
					// diff picks the form from the isolated base in the map: +1 when joined to the
					// previous letter only, +2 when joined to the next only, +3 when joined to
					// both. For the base 0xfe8f, a letter joined on both sides becomes 0xfe92.
					diff = 1;                    
				}
				// joined to the next letter
				if ("\u0627\u0622\u0625\u0623\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06c0\u06cc\u064a\u0626\u0640".indexOf(nextchar)>=0){                    
					diff+=2;
				}
				if (currchar == '_') diff = 0;
				prechar = currchar;
			}
			// letters that join only to the previous letter
			else if ("\u0627\u0622\u0625\u0623\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u06c0\u06cc\u064a\u0626\u0640".indexOf(currchar)>=0){
				if ("\u0640\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u0643\u06af\u0644\u0645\u0646\u0647\u06cc\u064a\u0626".indexOf(prechar)>=0){
					diff = 1;
				}

				prechar = currchar;
			}
			// harakat do not change the previous letter
			else if ("\u0652\u064b\u064c\u064d\u064f\u0650\u0651\ufc5e\ufc5f\u064e\ufc60\ufc61\ufc62".indexOf(currchar)!=-1){
			}
			else{
				// Any other character, space included, becomes prechar and so keeps the next
				// letter from joining backwards.
				prechar = currchar;
			}
			currobject = asciitounicodearray.get(String.valueOf(currchar));                
			int mainunicode = 0;
			// A character with no entry keeps its own code and gets no joining offset.
			if (currobject == null)
				mainunicode = currchar;
			else
				mainunicode = Integer.parseInt(currobject.toString())+ diff;
			unicodetext[i] = (char)mainunicode;
		}       
		return unicodetext;
	}
	/**
	* Combines a tashdid with the following haraka, and a lam with the following alef, into one glyph.
	* The freed place is marked with NOCHAR.
	* @param unicodetext the shaped text, changed in place.
	* @return the length of text after this action
	*/
	private int mirrortext(char[] unicodetext){				
		char[] HarkatWTashdid = {0xe818, 0xfc5e, 0xfc5f, 0xfc60, 0xfc61, 0xfc62 };
		// newlength drops by one per merge. AddText sizes its index array with it, and every
		// reader of the text skips NOCHAR.
		int newlength = unicodetext.length;                
		// The loop stops one short of the end because each test reads the following character.
		// After a merge, i is advanced past the NOCHAR slot so it is not tested again.
		for (int i=0; i<unicodetext.length-1;i++){
			if (unicodetext[i] == 0x0651){                    
				// The position in this string selects the combined glyph in HarkatWTashdid, so
				// both must keep the same order.
				int index = "\u064b\u064c\u064d\u064e\u064f\u0650".indexOf(unicodetext[i+1]);
				if (index>=0){
					newlength--;                        
					unicodetext[i] = HarkatWTashdid[index];
					unicodetext[i+1] = NOCHAR;
					i++;
				}
			}
			else if (unicodetext[i] == 0xfedf){                
				if (unicodetext[i+1] == 0xfe8e){
					newlength--;                    
					unicodetext[i] = 0xfefb;
					unicodetext[i+1] = NOCHAR;
					i++;
				}
			}
			else if (unicodetext[i] == 0xfee0){
				if (unicodetext[i+1] == 0xfe8e){
					newlength--;                    
					unicodetext[i] = 0xfefc;
					unicodetext[i+1] = NOCHAR;
					i++;
				}
			}
		}
		return newlength;
	}
	/** Layout of the components, means a list of all the Blocks of objects which specifying each line possible characters formation.**/
	private void layout() throws Exception{
		// A first line width of 0 means unset. The unwrapped width from GetMaxWidth is then used,
		// so lines only end at line breaks.
		if (this.firstlinewidth == 0 || this.firstlineauto){
			SetFirstLineWidth(GetMaxWidth());					// Default line width if not setted.
			this.firstlineauto = true;
		}
		if (this.otherlinewidth == 0 || this.otherlineauto){
			this.otherlinewidth = this.firstlinewidth;			// Default line width if not setted.
			this.otherlineauto = true;
		}
		this.maxwidth = 0;
		this.maxheight = 0;
		this.linescount = 0;
		MBFontLoader font = null;
		byte extraspacediff = 0;
		int linewidth = 0, linecharcount = 0, lineheight = 0;		// local line width and height counts
		int charcountbeforespace =  0, linewidthbeforespace = 0, spaceheightbeforespace = 0;	// line state at the last space
		short lastafterspacelineheight = 0;				// height of the line part after the last space
		int currentfw = this.firstlinewidth;					// Width the current line has to fit in.
		short spaceindex = SYMBOL_CHAR_START;					// glyph index of space
		boolean spaceexist = false;
		int blockcount = blocks.size();
		// Preallocating the line arrays, assuming about 25 pixels per character.
		try{
			// This estimates 25 pixels per character: 500 characters at width 250 give 10 per
			// line, so 50 lines. Below a width of 25 the divisor is 0, and the ArithmeticException
			// is caught, leaving the arrays at their current size.
			int linecountneeded = this.charscount / (this.otherlinewidth / 25);
			if (linecountneeded >= this.lineswidth.length){
				this.linesheight = increaseshorarraysize(linesheight,linecountneeded - this.linesheight.length);
				this.lineswidth = increaseshorarraysize(this.lineswidth,linecountneeded - this.lineswidth.length);
				this.lineslength =  increaseshorarraysize(this.lineslength,linecountneeded - this.lineslength.length);
			}
		}
		catch (Exception e){
			//ignore the overhead
		}		
		// For all blocks
		for (int blockindex=0; blockindex < blockcount; blockindex++){
			BlockType currenttype = blocks.elementAt(blockindex);                // get current object
			switch (currenttype.GetType()){                                        
			case TYPE_TEXTBLOCK:                                        
				TextBlock currenttextblock = (TextBlock)blocks.elementAt(blockindex);
				// This walks the part headers from slot 1. Slot 0 holds the layout of the first
				// part, and NONE ends the list.
				for (int startofblock=1; currenttextblock.indeces[startofblock] != NONE; ){
					int endofblock = startofblock+1+currenttextblock.indeces[startofblock];        // set endofblock
					for (int j=startofblock+1; j < endofblock;j++){      			// inside blocks
						short index = currenttextblock.indeces[j];
						// ABSOLUTE_LINEBREAK in Blocks
						if (index == this.ABSOLUTE_LINEBREAK){
							if (this.linescount >= this.linesheight.length){							// grow line arrays when full
								this.linesheight = increaseshorarraysize(this.linesheight,LINES_GROW_FACTOR);
								this.lineswidth = increaseshorarraysize(this.lineswidth,LINES_GROW_FACTOR);
								this.lineslength =  increaseshorarraysize(this.lineslength,LINES_GROW_FACTOR);
							}						              		
							// Set last line from it's begining to it's ending (at least the current Height of font)
							this.lineslength[this.linescount] = (short)linecharcount;
							// A hard break records the line even when it is empty, at least one
							// font height tall.
							this.linesheight[this.linescount] = (short)Math.max(lineheight, font.FontHeight);
							this.lineswidth[this.linescount]  = (short)linewidth;
							this.linescount += 1;			        
							if (linewidth <= this.maxwidth)				// check and set max width for justification
								linewidth = this.maxwidth;
							this.maxwidth = linewidth;					
							this.maxheight += this.linesheight[this.linescount - 1];	// add current height to max height
							linewidth = 0;
							lineheight = 0;
							linecharcount = 0;
							spaceexist = false;			        		
							currentfw = this.otherlinewidth;
						}
						else{
							// SPACE character in Blocks
							if (index == spaceindex){
								// The state is saved before the space is added, so a later
								// overflow can end the line just before this space.
								charcountbeforespace = linecharcount;
								spaceexist = true;
								linewidthbeforespace = linewidth;
								spaceheightbeforespace = lineheight;
								lastafterspacelineheight = 0;
								// extraspacediff is 1 after a text space and 0 after an image. An
								// image is counted in the line it ends, while a space is counted
								// in neither.
								extraspacediff = 1;
							}
							short currletterwidth = 0;
							if (font == null)
								throw new Exception("No font initialized for text");
							// Indices outside the font's width table, such as the forced
							// part-break markers, add no width.
							if (index < font.LetterWidths.length && index >= 0)
								currletterwidth = font.LetterWidths[index];
							linewidth = (short)(linewidth + currletterwidth);		// calculate from current width of letter
							if (lastafterspacelineheight <= font.FontHeight)
								lastafterspacelineheight = font.FontHeight;
							if (lineheight <= font.FontHeight)
								lineheight = font.FontHeight;														
							linecharcount = (short)(linecharcount + 1);
							// Calculation complete, now have to check the needed action
							if (linewidth > currentfw) {				// To much width added ??
								if (spaceexist){		          			// Reverse to last space character ??
									if (this.linescount >= this.linesheight.length){							// grow line arrays when full
										this.linesheight = increaseshorarraysize(this.linesheight,LINES_GROW_FACTOR);
										this.lineswidth = increaseshorarraysize(this.lineswidth,LINES_GROW_FACTOR);
										this.lineslength =  increaseshorarraysize(this.lineslength,LINES_GROW_FACTOR);
									}
									// Because we have to go back to last space for new start and ensure the line is okay
									this.lineslength[this.linescount] = (short)charcountbeforespace;
									this.linesheight[this.linescount] = (short)spaceheightbeforespace;
									this.lineswidth[this.linescount]  = (short)linewidthbeforespace;
									this.linescount += 1;
									this.maxwidth = linewidthbeforespace > this.maxwidth ? linewidthbeforespace : this.maxwidth;                            
									this.maxheight += spaceheightbeforespace;
									// The space at the break belongs to neither line, so
									// justifylayout and Paint skip a space that starts a line.
									// Example: 9 glyphs of width 90, a 5-wide space and a 10-wide
									// letter overflow a width of 100. The line keeps 9 glyphs and
									// width 90, and the new line holds 11 - (9 + 1) = 1 glyph of
									// width 105 - (5 + 90) = 10. After an image no space was
									// added, so no space width is taken off.
									linecharcount = (short)(linecharcount - (charcountbeforespace + extraspacediff));		// the new line's char counter
									lineheight = lastafterspacelineheight;					// new line's height
									linewidth  = (short)(linewidth - (extraspacediff * font.LetterWidths[spaceindex] + linewidthbeforespace));
								}
								else {
									// Reverse to last letter but only if there IS NO space.
									if (this.linescount >= this.linesheight.length){							// grow line arrays when full
										this.linesheight = increaseshorarraysize(this.linesheight,LINES_GROW_FACTOR);
										this.lineswidth = increaseshorarraysize(this.lineswidth,LINES_GROW_FACTOR);
										this.lineslength =  increaseshorarraysize(this.lineslength,LINES_GROW_FACTOR);
									}
									// Because we have to go back ONE LETTER for new start and ensure the line is okay
									this.lineslength[this.linescount] = (short)(linecharcount - 1);
									this.linesheight[this.linescount] = (short)lineheight;
									this.lineswidth[this.linescount]  = (short)(linewidth - currletterwidth);
									this.linescount += 1;
									this.maxwidth = linewidth - currletterwidth > this.maxwidth ? linewidth - currletterwidth : this.maxwidth;
									this.maxheight += lineheight;
									linecharcount = 1;
									lineheight = font.FontHeight;
									linewidth = currletterwidth;
									lastafterspacelineheight = 0;
								}          
								spaceexist = false;						// a new line begins and there will be no space seen earlier!
								// Every line after the first fits into otherlinewidth.
								currentfw = this.otherlinewidth;
							}
						}
					}
					startofblock += currenttextblock.indeces[startofblock] + 1;                    
				}                                                 
				break;
			case TYPE_IMAGEBLOCK:		
				ImageBlock currentimageblock = (ImageBlock)blocks.elementAt(blockindex);
				// An image that does not fit ends the current line first.
				if (currentimageblock.image.getWidth() + linewidth > currentfw){									// image does not fit in the current line
					if (this.linescount >= this.linesheight.length){							// grow line arrays when full
						this.linesheight = increaseshorarraysize(this.linesheight,LINES_GROW_FACTOR);
						this.lineswidth = increaseshorarraysize(this.lineswidth,LINES_GROW_FACTOR);
						this.lineslength =  increaseshorarraysize(this.lineslength,LINES_GROW_FACTOR);
					}
					this.lineslength[this.linescount] = (short)linecharcount;
					this.linesheight[this.linescount] = (short)lineheight;
					this.lineswidth[this.linescount]  = (short)linewidth;
					this.linescount += 1;						          
					if (linewidth <= this.maxwidth)				// check and set max width for justification
						linewidth = this.maxwidth;
					this.maxwidth = linewidth;
					this.maxheight += lineheight;
					lineheight = linewidth = linecharcount = lastafterspacelineheight = 0;
					currentfw = this.otherlinewidth;
				}				                                
				// An image wider than the line still takes a line of its own, as Paint draws it.
				if (currentimageblock.image.getWidth() + linewidth <= currentfw || linewidth == 0){
					linewidth = (short)(currentimageblock.image.getWidth() + linewidth);
					if (lineheight <= currentimageblock.image.getHeight())
						lineheight = currentimageblock.image.getHeight();
					lineheight = (short)lineheight;
					linecharcount = (short)(linecharcount + 1);
					// An image is a break point like a space. charcountbeforespace includes the image,
					// so a later overflow ends the line right after it.
					spaceexist = true;
					charcountbeforespace = linecharcount;
					linewidthbeforespace = linewidth;
					spaceheightbeforespace = lineheight;
					lastafterspacelineheight = 0;
					extraspacediff = 0;
				}
				break;
			case TYPE_FONTBLOCK:
				FontBlock currentfontblock = (FontBlock)blocks.elementAt(blockindex);
				// A font block applies to every later block until the next font block. Text before
				// any font block throws.
				font = MBFontsManager.GetFont(currentfontblock.fontname);
				break;
			}          
		}
		// If last line was not caught
		if (linecharcount > 0){
			if (this.linescount >= this.linesheight.length){							// grow line arrays when full
				this.linesheight = increaseshorarraysize(this.linesheight,LINES_GROW_FACTOR);
				this.lineswidth = increaseshorarraysize(this.lineswidth,LINES_GROW_FACTOR);
				this.lineslength =  increaseshorarraysize(this.lineslength,LINES_GROW_FACTOR);
			}
			this.lineslength[this.linescount] = (short)linecharcount;
			this.linesheight[this.linescount] = (short)lineheight;
			this.lineswidth[this.linescount] = (short)linewidth;		
			this.linescount += 1;        
			this.maxwidth = this.maxwidth > linewidth ? this.maxwidth : linewidth;
			this.maxheight += lineheight;
		}
		//Calculate spaces info
		justifylayout();
	}
	/**
	 * Counting, for each line, the spaces used to justify it and the leading spaces to be ignored.
	 */
	private void justifylayout(){
		int currentlineindex = 0;
		short currentlinecharcount = 0;
		short currentlinelength = 0;		
		short spaceindex = SYMBOL_CHAR_START;
		MBFontLoader font = null;
		
		// spacescount: leading spaces, spacesignored: spaces inside the line, deltaspacesignored: trailing spaces
		short spacescount = 0, spacesignored=0, deltaspacesignored=0;
		boolean spacestarter = true;
		// count is the number of inner spaces that get extra width in Paint. ignorescount is the
		// leading plus trailing spaces, which are not stretched. Example: space, a, space, b,
		// space, space gives ignorescount 1 + 2 = 3 and count 3 - 2 = 1.
		this.spaces = new SpaceInfo[this.linescount];
		for (int i=0;i<this.linescount;i++)
			this.spaces[i] = new SpaceInfo();
		for (int i=0; i<blocks.size();i++){        	
			BlockType currenttype = blocks.elementAt(i);		
			switch (currenttype.GetType()){
			case TYPE_TEXTBLOCK:	// Portion of this text shall be inside.
				if (font == null)
					return;
				TextBlock currenttextblock = (TextBlock)blocks.elementAt(i);
				int indexofcurr = 1;
				currentlinelength = this.lineslength[currentlineindex];        
				while (currenttextblock.indeces[indexofcurr] != NONE){
					for (int j=indexofcurr+1; j < (indexofcurr+1+currenttextblock.indeces[indexofcurr]); j++){
						if (currenttextblock.indeces[j] == this.ABSOLUTE_LINEBREAK || currentlinecharcount == currentlinelength){
							// A line ended by a hard break gets count 0, so Paint aligns it by
							// direction instead of stretching it.
							if (currenttextblock.indeces[j] == this.ABSOLUTE_LINEBREAK){
								spacesignored = 0;
								deltaspacesignored = 0;
							}
							this.spaces[currentlineindex].count = (short)(spacesignored - deltaspacesignored);
							this.spaces[currentlineindex].ignorescount += deltaspacesignored;
							spacesignored = deltaspacesignored = 0;
							spacescount = 0;
							spacestarter = true;
							currentlineindex += 1;
							if (currentlineindex >= this.linescount)        	    		    
								return;
							currentlinecharcount = 0;
							currentlinelength = this.lineslength[currentlineindex];
							if (currenttextblock.indeces[j] == this.ABSOLUTE_LINEBREAK)
								continue;							
							// The space where layout() wrapped is in neither line, so it is passed
							// over here and not counted.
							if (currenttextblock.indeces[j] == spaceindex)
								continue;
						}               
						int startsubtext = j;
						// This takes as many glyphs as are left in both the line and the part. A
						// part's glyphs sit at indexofcurr + 1 to indexofcurr + length, so
						// indeces[indexofcurr] + indexofcurr - j + 1 of them remain from j.
						int endsubtext = j+Math.min(currentlinelength - currentlinecharcount,currenttextblock.indeces[indexofcurr]+indexofcurr-j+1); 					             
						for (int k=startsubtext;k!=endsubtext;k++){                      
							if (currenttextblock.indeces[k] == spaceindex){
								spacescount += 1;
								if (spacestarter == false){
									spacesignored += 1;
									deltaspacesignored += 1;
								}
							}
							else{
								if (spacestarter == true)
									this.spaces[currentlineindex].ignorescount = spacescount;
								spacestarter = false;
								deltaspacesignored = 0;
								spacescount = 0;
							}
						}					
						// j jumps to the last glyph taken, and the loop's j++ moves past it.
						j = j + Math.abs(endsubtext - startsubtext) - 1;						
						currentlinecharcount += Math.abs(endsubtext - startsubtext);

					}
					indexofcurr += currenttextblock.indeces[indexofcurr]+1;					
				}                                                 
				break;			
			case TYPE_IMAGEBLOCK:		
				currentlinelength = this.lineslength[currentlineindex];
				if (currentlinecharcount == currentlinelength){
					this.spaces[currentlineindex].count = (short)(spacesignored - deltaspacesignored);
					this.spaces[currentlineindex].ignorescount += deltaspacesignored;
					spacesignored = deltaspacesignored = 0;
					spacescount = 0;
					spacestarter = true;
					currentlineindex += 1;
					if (currentlineindex >= this.linescount)        	    		    
						return;
					currentlinecharcount = 0;
					currentlinelength = this.lineslength[currentlineindex];                            
				}     
				// An image counts as one glyph of the line, as in layout().
				currentlinecharcount+=1;				                                
				break;				
			case TYPE_FONTBLOCK:
				FontBlock currentfontblock = (FontBlock)blocks.elementAt(i);
				font = MBFontsManager.GetFont(currentfontblock.fontname);
				break;
			}
		}
		// The last line has no end event above, so its counts are stored here.
		if (spacesignored > 0){
			this.spaces[currentlineindex].count = (short)(spacesignored - deltaspacesignored);
			this.spaces[currentlineindex].ignorescount += deltaspacesignored;
		}
	}
	/**
	* Adding Texts to the objects.<br>
	* @param text Text to be added to the Object.
	* @param direction the alignment of the lines, NONE for the default.
	* @param layout the layout of the text, RTL/LTR, NONE for the default.
	* @param textindex index of the text to be inserted into. Pass -1 to end of blocks.
	*/
	private void AddText(String text,short direction,short layout,int textindex){
		if (text != null){
			int newlength = text.length();
			// An empty text still gets a one-element array. Its zero char has no glyph entry and
			// is skipped, so the block ends up with no glyphs.
			if (newlength == 0)
				newlength = 1;				
			char [] textarray = new char[newlength];
			text.getChars(0,text.length(),textarray,0);
			textarray = shapetext(textarray);
			// The array is sized by mirrortext's count. Characters missing from
			// unicodetoindexarray are skipped below, so length can end up smaller than the array.
			short []indeces = new short[mirrortext(textarray)];
			short usedlayout = layout == NONE ? this.layout : layout;

			// quilocation is 211, the index of code 63. shapetext has already turned that code
			// into 0x061f at index 210, so in LTR text 210 is turned back into 211.
			short quilocation = Short.parseShort(unicodetoindexarray.get(new Integer(0x0000003f)).toString());
			int length = 0;
			if (usedlayout == LAYOUT_LEFT_TO_RIGHT){
				// Arabic question mark is shown as the latin one
				quilocation-=1;
				for ( int i=0;i<textarray.length;i++ ){
					if (textarray[i] == this.NOCHAR)
						continue;
					Object mappedobject = unicodetoindexarray.get(new Integer(textarray[i]));
					if (mappedobject == null)
						continue;
					indeces[length] = Short.parseShort(mappedobject.toString());
					if ( indeces[length] == quilocation)
						indeces[length] = (short)(quilocation+1);
					length++;
				}
			}
			else{
				// english digits are shown as farsi digits
				short englishnumstartindex = this.NUMBER_CHAR_START;
				// 194 is the first Persian digit in the index map, so the English digit at index
				// 191 becomes 201.
				short farsinumstartindex = 194;
				for ( int i=0;i<textarray.length;i++ ){
					if (textarray[i] == this.NOCHAR)
						continue;
					Object mappedobject = unicodetoindexarray.get(new Integer(textarray[i]));
					if (mappedobject == null)
						continue;
					indeces[length] = Short.parseShort(mappedobject.toString());	
					if  (indeces[length] >= englishnumstartindex && indeces[length]<=NUMBER_CHAR_START+9)
						indeces[length] = (short)(indeces[length] - englishnumstartindex + farsinumstartindex);
					length++;
				}
			}
			// charscount only feeds the line preallocation estimate in layout().
			this.charscount += length;
			TextBlock textblock;
			if (usedlayout == LAYOUT_RIGHT_TO_LEFT)
				textblock = Blockation_RTL(indeces,length);
			else
				textblock = Blockation_LTR(indeces,length);
			// Raw NONE values are kept here. Paint resolves them against the defaults when a line
			// starts in this block.
			textblock.direction = direction;
			textblock.layout = layout;
			if (textindex == -1)
				blocks.addElement(textblock);	
			else
				blocks.insertElementAt(textblock, textindex);
		}
	}
	/**
	* Adding Fonts to be displayed on the Screen.
	* @param fontname Name of the font.
	* @param fontindex index of the block to be inserted into. Pass -1 to end of blocks.
	*/
	private void AddFont(String fontname, int fontindex){
		if (fontindex == -1)
			blocks.addElement(new FontBlock(fontname));
		else
			blocks.insertElementAt(new FontBlock(fontname), fontindex);
	}
	/**
	* Adding Image to the Screen.
	* @param image Image to be placed.
	* @param direction Direction of the image.
	* @param layout Layout base on which it be added.
	* @param imageindex index of the block to be inserted into. Pass -1 to end of blocks.
	*/
	private void AddImage(Bitmap image,short direction,short layout, int imageindex){
		ImageBlock ib = new ImageBlock(image);
		ib.direction = direction;
		ib.layout = layout;
		if (imageindex == -1)
			blocks.addElement(ib);
		else
			blocks.insertElementAt(ib,imageindex);
	}
	/**
	* Get internal Array index of its type with specific index.
	* @param blocktype type of the block of Block.
	* @param blockindex index of the block in the list.
	* @return index the element in the Vetor.
	*/	
	private int GetBlockByIndex(byte blocktype,int blockindex){		
		// blockindex counts only blocks of blocktype, starting at 0, and the public callers pass
		// their 1-based number minus one. The method returns -1 when there are fewer such blocks.
		for (int i=0;i<blocks.size();i++){
			BlockType bt = blocks.elementAt(i);
			if (bt.GetType() == blocktype){
				if (blockindex == 0)
					return i;
				blockindex--;
			}
		}
		return -1;
	}
	private short[] increaseshorarraysize(short[] src,int toincrementby){
		// The new slots are zero.
		short[] dest = new short[src.length+toincrementby];
		System.arraycopy(src,0,dest,0,src.length);
		return dest;
	}
	/**
	* Converting an array of glyph indices to a TextBlock of RTL text, which some parts are LTR.
	* Index 0 holds the layout of the first part, each part is its length followed by its indices, NONE ends the parts.
	* @param indeces Indices in one line to be added to Blocked Text.
	* @param length Length of indices.
	* @return The Blocked text of indeces.
	*/
	private TextBlock Blockation_RTL(short[] indeces,int length){				
		short index = 0;
		short lengthofpart = 0;
		short lang = NONE;
		boolean firstpart = true;
		int indexofcurr = 2, startofblock = 1, tempindex = 0;
		// The capacity is the glyph count plus room for part headers. For example, {-400, 2, g1,
		// g2, 1, g3, -3} is an RTL part of two glyphs, then an LTR part of one glyph, then the
		// NONE end marker. Parts are read as alternating layouts starting from slot 0.
		TextBlock textblock = new TextBlock(length + 10);
		for ( int i=0;i<length;i++ ){
			// a too long part is broken by a forced part change
			if (lengthofpart >= Short.MAX_VALUE - 2){                                    
				if (lang == LAYOUT_LEFT_TO_RIGHT)
					index = NOPR;
				else
					index = NOPL;
				i = i-1;                                    
			}
			else
				index = indeces[i];
			// English letters, digits and symbols
			if ((index >= ENGLISH_CHAR_START && index < ERAB_CHAR_START) || index == NOPL){                                                                      
				// If was RTL and now is LTR
				if ((index >= ENGLISH_CHAR_START && index < SYMBOL_CHAR_START) || index == NOPL ){
					if (lang == LAYOUT_RIGHT_TO_LEFT){                                            
						textblock.indeces[startofblock] = lengthofpart;
						startofblock += lengthofpart + 1;						
						indexofcurr = startofblock + 1;						
						lengthofpart = 0;
						lang = LAYOUT_LEFT_TO_RIGHT;
					}
					else if(firstpart){
						lang = LAYOUT_LEFT_TO_RIGHT;                                                                
						textblock.indeces[0] = lang;						
						firstpart = false;
						// Symbols seen before the first letter become an RTL first part of their
						// own, and the LTR part follows it.
						if (lengthofpart > 0){
							textblock.indeces[startofblock] = lengthofpart;
							startofblock += lengthofpart + 1;							
							indexofcurr = startofblock + 1;
							lengthofpart = 0;	
							textblock.indeces[0] = LAYOUT_RIGHT_TO_LEFT;
						}
					}
				}
			}
			// If was LTR and now is RTL, the trailing symbols move to the RTL part
			else{                                        		
				if (lang == LAYOUT_LEFT_TO_RIGHT){
					// Trailing symbols of the LTR part move into the new RTL part. Example: with
					// an LTR part a, b, space in slots 2 to 4, the scan stops at slot 3 and the
					// LTR length becomes 2. The space then shifts to slot 5, slot 4 becomes the
					// new header, and lengthofpart is 1.
					tempindex = startofblock+lengthofpart;
					while((textblock.indeces[tempindex] >= SYMBOL_CHAR_START) && (textblock.indeces[tempindex] < ERAB_CHAR_START))
						tempindex -=1;
					textblock.indeces[startofblock] = (short)(tempindex-startofblock);					
					// This makes room for the one-slot shift below.
					if ((startofblock+lengthofpart+1) >= textblock.indeces.length)
						textblock.indeces = increaseshorarraysize(textblock.indeces,LINES_GROW_FACTOR);
					for (int j=startofblock+lengthofpart; j > tempindex ; j-=1)
						textblock.indeces[j+1] = textblock.indeces[j];
					lengthofpart -= textblock.indeces[startofblock];
					startofblock += textblock.indeces[startofblock]+1;
					indexofcurr = startofblock + lengthofpart +1;
					lang = LAYOUT_RIGHT_TO_LEFT;
				}
				else if (firstpart){
					lang = LAYOUT_RIGHT_TO_LEFT;
					textblock.indeces[0] = lang;
					firstpart = false;
				}
			}
			// Add index to i into array and increment length of current array
			if (textblock.indeces.length <= indexofcurr)
				textblock.indeces = increaseshorarraysize(textblock.indeces,LINES_GROW_FACTOR);
			textblock.indeces[indexofcurr] = index;
			indexofcurr += 1;				
			lengthofpart += 1;			
		}
		// Close the last part; trailing symbols of a last LTR part get their own part
		if (lengthofpart > 0){
			// Symbols trailing the last LTR run form a final part of their own, so they get the
			// RTL placement.
			if( (index >= SYMBOL_CHAR_START && index < ERAB_CHAR_START) && lang == LAYOUT_LEFT_TO_RIGHT){
				tempindex = startofblock+lengthofpart;
				while((textblock.indeces[tempindex] >= SYMBOL_CHAR_START) && (textblock.indeces[tempindex] < ERAB_CHAR_START))
					tempindex -=1;
				textblock.indeces[startofblock] = (short)(tempindex-startofblock);				
				if ((startofblock+lengthofpart+1) >= textblock.indeces.length)
					textblock.indeces = increaseshorarraysize(textblock.indeces,LINES_GROW_FACTOR);
				for (int j=startofblock+lengthofpart; j > tempindex ; j-=1)
					textblock.indeces[j+1] = textblock.indeces[j];
				lengthofpart -= textblock.indeces[startofblock];
				startofblock += textblock.indeces[startofblock]+1;				
			}
			textblock.indeces[startofblock] = lengthofpart;			
			startofblock += lengthofpart + 1;
			if (lang == NONE)
				textblock.indeces[0] = this.direction;
		}
		if (startofblock >= textblock.indeces.length)
			textblock.indeces = increaseshorarraysize(textblock.indeces,LINES_GROW_FACTOR);
		// NONE is only tested in header slots, whose values are lengths. Glyph slots may hold -2
		// for a line break without ending the list.
		textblock.indeces[startofblock] = MBJFontViewer.NONE;
		// Swap paired symbols in the RTL parts and at the edges of the LTR parts.
		lang = textblock.indeces[0];
		for (int i=1;textblock.indeces[i] != NONE;){        	
			tempindex = i + 1 + textblock.indeces[i];			
			if (lang == LAYOUT_RIGHT_TO_LEFT){	// If block was '(', then must be replaced with ')'                              
				for (int j=i+1;j<tempindex;j+=1)
					if ((textblock.indeces[j] > SYMBOL_CHAR_START && textblock.indeces[j] <= SYMBOL_CHAR_START + 5) ||
							(textblock.indeces[j] >= SYMBOL_CHAR_START + 32 && textblock.indeces[j] < SYMBOL_CHAR_START + 37))    
						textblock.indeces[j] = (short)(ERAB_CHAR_START - textblock.indeces[j]+SYMBOL_CHAR_START);
			}
			else{
				int j;
				for (j=i+1;j<tempindex && textblock.indeces[j] >= SYMBOL_CHAR_START && textblock.indeces[j] < ERAB_CHAR_START;j+=1){
					if ((textblock.indeces[j] > SYMBOL_CHAR_START && textblock.indeces[j] <= SYMBOL_CHAR_START + 5) ||
							(textblock.indeces[j] >= SYMBOL_CHAR_START + 32 && textblock.indeces[j] < SYMBOL_CHAR_START + 37))    
						textblock.indeces[j] = (short)(ERAB_CHAR_START - textblock.indeces[j]+SYMBOL_CHAR_START);
				}
				int firstnonsymbol = j;
				for (j=tempindex-1;j>firstnonsymbol && textblock.indeces[j] >= SYMBOL_CHAR_START && textblock.indeces[j] < ERAB_CHAR_START;j-=1){
					if ((textblock.indeces[j] > SYMBOL_CHAR_START && textblock.indeces[j] <= SYMBOL_CHAR_START + 5) ||
							(textblock.indeces[j] >= SYMBOL_CHAR_START + 32 && textblock.indeces[j] < SYMBOL_CHAR_START + 37))    
						textblock.indeces[j] = (short)(ERAB_CHAR_START - textblock.indeces[j]+SYMBOL_CHAR_START);									
				}
			}
			i = tempindex;			
			// The next part has the opposite layout.
			lang *= -1;
		} 		
		return textblock;
	}
	/**
	 * Converting an array of glyph indices to a TextBlock of LTR text, which some parts are RTL.
	 * Index 0 holds the layout of the first part, each part is its length followed by its indices, NONE ends the parts.
	 * @param indeces Indices in one line to be added to Blocked Text.
	 * @param length Length of indices.
	 * @return The Blocked text of indeces.
	 */
	private TextBlock Blockation_LTR(short[] indeces,int length){				
		short index = 0;
		short lengthofpart = 0;
		short lang = NONE;
		boolean firstpart = true;
		int indexofcurr = 2, startofblock = 1, tempindex = 0;
		TextBlock textblock = new TextBlock(length + 10);
		for ( int i=0;i<length;i++ ){
			// a too long part is broken by a forced part change
			if (lengthofpart >= Short.MAX_VALUE - 2){                                    
				if (lang == LAYOUT_LEFT_TO_RIGHT)
					index = NOPR;
				else
					index = NOPL;
				i = i-1;                                    
			}
			else
				index = indeces[i];
			// English letters, digits and symbols
			if ((index >= ENGLISH_CHAR_START && index < ERAB_CHAR_START) || index == NOPL){                                                                      
				// If was RTL and now is LTR, the trailing symbols move to the LTR part
				if ((index >= ENGLISH_CHAR_START && index < SYMBOL_CHAR_START) || index == NOPL ){
					if (lang == LAYOUT_RIGHT_TO_LEFT){
						// This mirrors the RTL case: trailing symbols of the RTL part move into
						// the new LTR part.
						tempindex = startofblock+lengthofpart;
						while((textblock.indeces[tempindex] >= SYMBOL_CHAR_START) && (textblock.indeces[tempindex] < ERAB_CHAR_START))
							tempindex -=1;
						textblock.indeces[startofblock] = (short)(tempindex-startofblock);					
						if ((startofblock+lengthofpart+1) >= textblock.indeces.length)
							textblock.indeces = increaseshorarraysize(textblock.indeces,LINES_GROW_FACTOR);
						for (int j=startofblock+lengthofpart; j > tempindex ; j-=1)
							textblock.indeces[j+1] = textblock.indeces[j];
						lengthofpart -= textblock.indeces[startofblock];
						startofblock += textblock.indeces[startofblock]+1;
						indexofcurr = startofblock + lengthofpart +1;
						lang = LAYOUT_LEFT_TO_RIGHT;
					}
					else if (firstpart){
						lang = LAYOUT_LEFT_TO_RIGHT;
						textblock.indeces[0] = lang;
						firstpart = false;
					}
				}		
			}
			// If was LTR and now is RTL
			else{                                        		
				if (lang == LAYOUT_LEFT_TO_RIGHT){                                            
					textblock.indeces[startofblock] = lengthofpart;
					startofblock += lengthofpart + 1;					
					indexofcurr = startofblock + 1;					
					lengthofpart = 0;
					lang = LAYOUT_RIGHT_TO_LEFT;
				}
				else if (firstpart){
					lang = LAYOUT_RIGHT_TO_LEFT;
					textblock.indeces[0] = lang;
					firstpart = false;
					// Glyphs seen before the first RTL glyph become an LTR first part of their
					// own, and the RTL part follows it.
					if (lengthofpart > 0){
						textblock.indeces[startofblock] = lengthofpart;
						startofblock += lengthofpart + 1;						
						indexofcurr = startofblock + 1;
						lengthofpart = 0;
						textblock.indeces[0] = LAYOUT_LEFT_TO_RIGHT;
					}
				}
			}
			// Adding the newcoming character to that array
			if (indexofcurr >= textblock.indeces.length)
				textblock.indeces = increaseshorarraysize(textblock.indeces,LINES_GROW_FACTOR);
			textblock.indeces[indexofcurr] = index;
			indexofcurr += 1;										
			lengthofpart += 1;			
		}
		// Close the last part; trailing symbols of a last RTL part get their own part
		if (lengthofpart > 0){
			if((index < 0 || (index >= SYMBOL_CHAR_START && index < ERAB_CHAR_START)) && lang == LAYOUT_RIGHT_TO_LEFT){
				tempindex = startofblock+lengthofpart;
				while((textblock.indeces[tempindex] >= SYMBOL_CHAR_START) && (textblock.indeces[tempindex] < ERAB_CHAR_START))
					tempindex -=1;
				textblock.indeces[startofblock] = (short)(tempindex-startofblock);				
				if ((startofblock+lengthofpart+1) >= textblock.indeces.length)
					textblock.indeces = increaseshorarraysize(textblock.indeces,LINES_GROW_FACTOR);
				for (int j=startofblock+lengthofpart; j > tempindex ; j-=1)
					textblock.indeces[j+1] = textblock.indeces[j];
				lengthofpart -= textblock.indeces[startofblock];
				startofblock += textblock.indeces[startofblock]+1;				
			}
			textblock.indeces[startofblock] = lengthofpart;			
			startofblock += lengthofpart + 1;			
			if (lang == NONE)
				textblock.indeces[0] = LAYOUT_LEFT_TO_RIGHT;			
		}
		if (startofblock >= textblock.indeces.length)
			textblock.indeces = increaseshorarraysize(textblock.indeces,LINES_GROW_FACTOR);
		textblock.indeces[startofblock] = MBJFontViewer.NONE;		
		return textblock;
	}
	/**
	* Setting White Spaces between Lines.
	* @param spacelength Space between each two lines.
	*/
	public void SetSpaceBetweenLines(int spacelength){
		this.spacebetweenlines = (short)spacelength;
	}
	/**
	* Getting White space between lines.
	* @return Length in pixel of spaces between lines.
	*/
	public int GetSpaceBetweenLines(){
		return this.spacebetweenlines;
	}
	/**
	* Setting Default Direction.
	* @param direction Default direction to be shown for viewing.
	*/
	public void SetDefaultDirection(short direction){
		this.direction = direction;
	}
	/**
	* Getting Default Direction.
	* @return direction Direction to be shown for viewing.
	*/
	public short GetDefaultDirection(){
		return this.direction;
	}

	public void Clear(){
		// Only the blocks and the layout results are reset. Line widths, start position, line
		// spacing and the default direction and layout are kept.
		initialize();
		System.gc();
	}
	/**
	* Setting Default Layout. by default its layout is RTL, enter this value to change that behavior.
	* @param layout Default Layout to be shown for viewing.
	*/
	public void SetDefaultLayout(short layout){
		this.layout = layout;
	}
	/**
	* Getting Default Layout.
	* @return layout Layout to be shown for viewing.
	*/
	public short GetDefaultLayout(){
		return this.layout;
	}
	/**
	* Adding a Font by its name; the following texts are drawn with it.
	*/
	public void SetFont(String fontabsolutename){
		AddFont(fontabsolutename,-1);
	}
	/**
	* Removing some Font from rendering list based on its number.
	* @param fontnumber The ordinal number of the font to be removed.
	* @return removed or not.
	*/
	public boolean RemoveFont(int fontnumber){
		boolean result;
		int index = GetBlockByIndex(TYPE_FONTBLOCK,fontnumber-1);
		if (index == -1)
			result = false;
		else{
			blocks.removeElementAt(index);
			result = true;
		}
		return result;
	}
	/**
	* Changing font via 1)number, 2)new font name.
	* @param number, the number the font in the block font order.
	* @param fontabsolutename, the new font name.
	* @return changed or not.
	*/
	public boolean ChangeFont(String fontabsolutename,int number){
		boolean result;
		int index = GetBlockByIndex(TYPE_FONTBLOCK,number-1);
		if (index == -1)
			result = false;
		else{
			// Removing and then inserting at the same index keeps the font's place among the
			// blocks, so the text after it keeps using it.
			blocks.removeElementAt(index);
			AddFont(fontabsolutename,index);
			result = true;
		}
		return result;
	}
	/**
	* Setting text to be rendered by the FontViewer. Each new one just adds to the end of this viewer.
	* @param text, The new text to be inserted.
	* @param direction, The direction needed to be viewed as.
	* @param layout, The layout needed to be shown.
	*/
	public void SetText(String text,short direction,short layout){
		AddText(text,direction,layout,-1);
	}
	/**
	* Setting text to be rendered by the FontViewer. Each new one just adds to the end of this viewer.
	* The layout is the default.
	* @param text, The new text to be inserted.
	* @param direction, The direction needed to be viewed as.
	*/
	public void SetText(String text,short direction){
		SetText(text,direction,NONE);
	}
	/**
	* Setting text to be rendered by the FontViewer. Each new one just adds to the end of this viewer.
	* The direction and the layout are the defaults.
	* @param text, The new text to be inserted.
	*/
	public void SetText(String text){
		SetText(text,NONE,NONE);
	}
	/**
	* Removing some Text From rendering list based on its number.
	* @param number, The ordinal number of the text to be removed.
	* @return removed or not.
	*/
	public boolean RemoveText(int number){
		boolean result;
		int index = GetBlockByIndex(TYPE_TEXTBLOCK,number-1);
		if (index == -1)
			result = false;
		else{
			blocks.removeElementAt(index);
			result = true;
		}
		return result;
	}
	/**
	* Changing text via 1)number, 2)new text.
	* @param number, the number the text in the block text order.
	* @param text, the new text.
	* @param direction, The direction needed to be viewed as.
	* @param layout, The layout needed to be shown.
	* @return changed or not.
	*/
	public boolean ChangeText(String text,short direction,short layout,int number){
		boolean result;
		int index = GetBlockByIndex(TYPE_TEXTBLOCK,number-1);
		if (index == -1)
			result = false;
		else{
			// Removing and then inserting at the same index keeps the text's place among the
			// blocks.
			blocks.removeElementAt(index);
			AddText(text,direction,layout,index);
			result = true;
		}
		return result;
	}
	/**
	* Setting Image.
	* @param image, The image.
	*/
	public void SetImage(Bitmap image){
		SetImage(image,NONE,NONE);
	}
	/**
	* Setting Image.
	* @param image, The image.
	* @param direction, The direction to be aligned.
	*/
	public void SetImage(Bitmap image,short direction){
		SetImage(image,direction,NONE);
	}
	/**
	* Setting Image.
	* @param image, The image.
	* @param direction, The direction to be aligned.
	* @param layout, The layout to be blocked as.
	*/
	public void SetImage(Bitmap image,short direction,short layout){
		AddImage(image,direction,layout,-1);
	}
	/**
	* Removing some Image.
	* @param number, The ordinal number of the image to be removed.
	* @return removed or not.
	*/
	public boolean RemoveImage(int number){
		boolean result;
		int index = GetBlockByIndex(TYPE_IMAGEBLOCK,number-1);
		if (index == -1)
			result = false;
		else{
			blocks.removeElementAt(index);
			result = true;
		}
		return result;
	}
	/**
	* Changing image via 1)number, 2)new image.
	* @param image, the new image.
	* @param direction, the new direction.
	* @param layout, the new layout.
	* @param number, the number the image in the block is located.
	* @return changed or not.
	*/
	public boolean ChangeImage(Bitmap image,short direction,short layout,int number){
		boolean result;
		int index = GetBlockByIndex(TYPE_IMAGEBLOCK,number-1);
		if (index == -1)
			result = false;
		else{
			blocks.removeElementAt(index);
			AddImage(image,direction,layout,index);
			result = true;
		}		
		return result;
	}
	/**
	* Setting First Line Width. This is needed to render the items on the screen. For the other lines,
	* SetOtherLineWidth must be called.
	* @param width, the width of the first line.
	*/
	public void SetFirstLineWidth(int width){
		this.firstlinewidth = (short) width;
		this.firstlineauto = false;
	}
	/**
	* Getting The Width of First Line.
	* @return line width.
	*/
	public int GetFirstLineWidth(){
		return this.firstlinewidth;
	}
	/**
	* Setting Other Lines Width.
	* @param width, the width of the Other line.
	*/
	public void SetOtherLineWidth(int width){
		this.otherlinewidth = (short)width;
		this.otherlineauto = false;
	}
	/**
	* Getting The Width of Other Line.
	* @return line width.
	*/	
	public int GetOtherLineWidth(){
		return this.otherlinewidth;
	}
	/**
	* Getting Total Width of Lines after Update();
	* @return Max line width.
	*/
	public int GetTotalWidth(){
		return this.maxwidth;
	}
	/**
	* Getting Total Height of Lines after Update();
	* @return Sum height.
	*/
	public int GetTotalHeight(){
		return this.maxheight;
	}
	/**
	* Getting the width of the widest line if no line is wrapped.
	* @return maximum width needed for text portions.
	*/
	public int GetMaxWidth() throws Exception{
		int maxlinewidth = 0;
		MBFontLoader font = null;
		short linewidth = 0;
		int blockcount = blocks.size();
		for (int i=0; i < blockcount; i++){
			BlockType currenttype = blocks.elementAt(i);
			switch (currenttype.GetType()){
			case TYPE_TEXTBLOCK:
				if (font == null)
					throw new Exception("No font initialized for text");
				TextBlock currenttextblock = (TextBlock)blocks.elementAt(i);
				// Widths add up across blocks until a line break, and wrapping is ignored. Text
				// before any font block throws.
				for (int startofblock=1; currenttextblock.indeces[startofblock] != NONE; ){
					int endofblock = startofblock+1+currenttextblock.indeces[startofblock];        // set endofblock
					for (int j=startofblock+1; j < endofblock;j++){	// inside blocks             				
						short index = currenttextblock.indeces[j];
						if (index==this.ABSOLUTE_LINEBREAK){
							maxlinewidth = Math.max(maxlinewidth,linewidth);							
							linewidth = 0;
						}
						else
							linewidth += font.LetterWidths[index];                                        
					}
					startofblock = endofblock;         
				}                                                 
				break;
			case TYPE_IMAGEBLOCK:
				ImageBlock currentimageblock = (ImageBlock)blocks.elementAt(i);
				linewidth = (short) (linewidth + currentimageblock.image.getWidth());				
				break;
			case TYPE_FONTBLOCK:
				FontBlock currentfontblock = (FontBlock)blocks.elementAt(i);
				font = MBFontsManager.GetFont(currentfontblock.fontname);
				break;
			}
		}
		return Math.max(maxlinewidth, linewidth);
	}
	/**
	* Getting number of lines in the layout.
	* @return number of lines.
	*/
	public int GetLinesCount(){
		return this.linescount;
	}
	/**
	* Calculating the layout of the lines. Needed after any change to the blocks or the line widths.
	*/
	public void UpdateViewer() throws Exception{          
		layout();
	}
	/**
	* Setting First Line Position. This is needed to render the items on the screen.
	* @param xpos, start x of text nearset pixel.
	* @param ypos, start y of text nearset pixel.
	*/
	public void SetViewStartPosition(int xpos,int ypos){
		this.startx = xpos;
		this.starty = ypos;
	}
	/**
	* Get First Line Position X.
	* @return start x of text.
	*/
	public int GetViewStartPositionX(){
		return this.startx;
	}
	/**
	* Get First Line Position Y.
	* @return start y of text.
	*/
	public int GetViewStartPositionY(){
		return this.starty;
	}
	/**
	* Painting the laid-out blocks from the view start position. Only the lines inside the clip bounds of the Canvas are drawn.<br>
	* UpdateViewer() must be called before. 
	* @param g canvas to be drawn.The clip part is the part to be drawn.
	*/
	public void Paint(Canvas g) throws Exception{
		Rect rect = g.getClipBounds();
		int currentlineindex = 0;
		int breaky = rect.top + rect.height();
		short currentlinecharcount = 0;
		float remainedwidth = 0;		
		short currentfw = this.firstlinewidth;
		short currentlinedirection = this.direction;
		short currentlayout = this.layout;
		short spaceindex = SYMBOL_CHAR_START;
		float widtheachspace = 0;
		MBFontLoader currfont = null;
		int startx = this.startx;
		int starty = this.starty;
		int x = startx;
		boolean spacestarter = false;
		for (int i = 0; i < blocks.size(); i++) {
			BlockType bt = blocks.elementAt(i);
			switch (bt.GetType()){
			case TYPE_TEXTBLOCK: {	// Portion of this text shall be inside.
				if (currfont == null)
					throw new Exception("There is no Font seted for one of the text's");
				short currentlaststate = 0;
				short currentthisstate = 0;
				short incperiterate = 0;
				TextBlock currenttextblock = (TextBlock)blocks.elementAt(i);
				currentlaststate = currenttextblock.indeces[0];
				if (currentlinecharcount == 0){
					currentlinedirection = currenttextblock.direction == NONE ? this.direction:currenttextblock.direction;
					currentlayout = currenttextblock.layout == NONE ? this.layout:currenttextblock.layout;
				}				
				int indexofcurr = 1; 
				int startsubtext = 1, endsubtext = 1;					
				int linebottom = 0;
				int currentlineheight = this.linesheight[currentlineindex];
				short currentlinelength = this.lineslength[currentlineindex];
				float spacewidth = 0;
				// while not everything is completed, i.e. till the next index is not NONE
				if (currentlayout == LAYOUT_RIGHT_TO_LEFT){
					// In RTL layout, x moves leftward. RTL parts are walked forward and LTR parts
					// backward, so an LTR run still reads left to right. For example, a chunk of 3
					// at j = 5 is drawn 5, 6, 7 in an RTL part and 7, 6, 5 in an LTR part.
					incperiterate = (short) (currentlaststate == LAYOUT_RIGHT_TO_LEFT ? 1 : -1);
					while (currenttextblock.indeces[indexofcurr] != NONE){                            
						for (int j=(indexofcurr+1); j < (indexofcurr+1+currenttextblock.indeces[indexofcurr]); j++){
							// line break
							if (currenttextblock.indeces[j] == this.ABSOLUTE_LINEBREAK || currentlinecharcount == currentlinelength){
								starty += spacebetweenlines+currentlineheight;
								// breaky is the clip bottom. Once a line starts below it, nothing
								// further is drawn.
								if (starty > breaky) return; // Nothing else needs to be drawn.
								currentlineindex += 1; // go to the next line                                                            
								if ( currentlineindex >= linescount) return; // Nothing else needs to be drawn.
								currentfw = this.otherlinewidth; // the following lines use the other line width.
								currentlinecharcount = 0;
								currentlinelength = this.lineslength[currentlineindex];
								currentlineheight = this.linesheight[currentlineindex];
								spacewidth = 0;
								if (currenttextblock.indeces[j] == this.ABSOLUTE_LINEBREAK)
									continue;
								// The space where layout() wrapped belongs to neither line and is
								// not drawn.
								if (currenttextblock.indeces[j] == spaceindex)
									continue;
							}            
							// if it is first character of the line, then.
							if (currentlinecharcount == 0){
								spacestarter = true;
								// The spare width goes only to the inner spaces; leading and
								// trailing spaces are taken out of the line width first. Example:
								// 10 spare pixels over 4 spaces is 2.5 per space.
								remainedwidth = currentfw - (this.lineswidth[currentlineindex] - (this.spaces[currentlineindex].ignorescount * currfont.LetterRealWidths[spaceindex]));
								widtheachspace = this.spaces[currentlineindex].count == 0 ? 0:remainedwidth / this.spaces[currentlineindex].count;
								currentlinedirection = currenttextblock.direction == NONE ? this.direction:currenttextblock.direction;
								currentlayout = currenttextblock.layout == NONE ? this.layout:currenttextblock.layout;
								// With no inner spaces, the line is aligned. For width 200, a line
								// of 120 and startx 10, x starts at 130 for left, 210 for right
								// and 170 for center, and drawing runs leftward from there.
								x = this.lineswidth[currentlineindex];
								if (this.spaces[currentlineindex].count == 0){
									if (currentlinedirection == DIRECTION_LEFT)        		
										x += startx;
									else if (currentlinedirection == DIRECTION_RIGHT)                                            
										x = startx + currentfw;
									else x += startx + (currentfw - x)/2;
								}
								else
									x = currentfw + startx;
							}
							if (currentlaststate == LAYOUT_RIGHT_TO_LEFT){
								startsubtext = j;
								endsubtext = j+Math.min(currentlinelength - currentlinecharcount,currenttextblock.indeces[indexofcurr]+indexofcurr-j+1); 
							}
							else{
								startsubtext = Math.min(currentlinelength - currentlinecharcount,currenttextblock.indeces[indexofcurr]+indexofcurr-j+1) + j - 1;
								endsubtext = j - 1; 
							}
							// Lines whose bottom is above the clip top are not drawn. Their glyphs
							// are still counted, so the line tracking stays in step.
							linebottom = starty + currentlineheight;
							if (linebottom >= rect.top){          
								for (int k=startsubtext;k!=endsubtext;k+=incperiterate){
									try {                                       
										if (currenttextblock.indeces[k] == spaceindex){
											// Spaces before the first glyph of a line are neither
											// drawn nor advance x.
											if (spacestarter)
												continue;
											// spacewidth carries the fraction so the whole-pixel
											// extras add up to the total: 2.5 per space gives 3,
											// 2, 3, 2, summing to 10.
											spacewidth = widtheachspace + spacewidth - (int)(widtheachspace + spacewidth);
											x -= (currfont.LetterWidths[currenttextblock.indeces[k]] + (int)(widtheachspace + spacewidth));		
										}
										else{
											x -= currfont.LetterWidths[currenttextblock.indeces[k]];
											spacestarter = false;
										}
										//draw the current font character
										g.drawBitmap(
												currfont.imgLetters[currenttextblock.indeces[k]],                                                    
												x, (currentlineheight - currfont.FontHeight) / 2 + starty, null                                                               
										);                                                                         
									} 
									catch (Exception e) {}			
								}
							}
							// j jumps to the last glyph of the chunk, and the loop's j++ steps
							// past it.
							j += Math.abs(endsubtext - startsubtext) - 1;			
							currentlinecharcount += Math.abs(endsubtext - startsubtext);
						}
						indexofcurr += currenttextblock.indeces[indexofcurr]+1;
						// Each following part has the opposite layout, so both the state and the
						// walking direction flip.
						currentthisstate = (short) (0 - currentlaststate);
						currentlaststate = currentthisstate;        	    
						incperiterate *= -1;
					}                                                 
				}
				else{
					// In LTR layout, LTR parts are walked forward and RTL parts backward, so an
					// RTL run still reads right to left.
					incperiterate = (short) (currentlaststate == LAYOUT_LEFT_TO_RIGHT ? 1 : -1);
					while (currenttextblock.indeces[indexofcurr] != NONE){                            
						for (int j=(indexofcurr+1); j < (indexofcurr+1+currenttextblock.indeces[indexofcurr]); j++){
							// line break
							if (currenttextblock.indeces[j] == this.ABSOLUTE_LINEBREAK || currentlinecharcount == currentlinelength){
								starty += spacebetweenlines+currentlineheight;
								if (starty > breaky) return; // Nothing else needs to be drawn.
								currentlineindex += 1; // go to the next line                                                            
								if ( currentlineindex >= linescount) return; // Nothing else needs to be drawn.
								currentfw = this.otherlinewidth; // the following lines use the other line width.
								currentlinecharcount = 0;
								currentlinelength = this.lineslength[currentlineindex];
								currentlineheight = this.linesheight[currentlineindex];
								if (currenttextblock.indeces[j] == this.ABSOLUTE_LINEBREAK)
									continue;
								if (currenttextblock.indeces[j] == spaceindex)
									continue;
							}            
							// if it is first character of the line, then.
							if (currentlinecharcount == 0){
								spacestarter = true;
								remainedwidth = currentfw - (this.lineswidth[currentlineindex] - (this.spaces[currentlineindex].ignorescount * currfont.LetterRealWidths[spaceindex]));
								widtheachspace = this.spaces[currentlineindex].count == 0 ? 0:remainedwidth / this.spaces[currentlineindex].count;
								currentlinedirection = currenttextblock.direction == NONE ? this.direction:currenttextblock.direction;
								currentlayout = currenttextblock.layout == NONE ? this.layout:currenttextblock.layout;
								x = this.lineswidth[currentlineindex];
								// In LTR layout, x moves rightward from the left edge: startx for
								// left, startx + width - line width for right, and halfway between
								// for center.
								if (this.spaces[currentlineindex].count == 0){
									if (currentlinedirection == DIRECTION_LEFT)        		
										x = startx;
									else if (currentlinedirection == DIRECTION_RIGHT)                                            
										x = startx + currentfw - x;
									else x = startx + (currentfw - x)/2;
								}
								else
									x = startx;
							}
							if (currentlaststate == LAYOUT_LEFT_TO_RIGHT){
								startsubtext = j;
								endsubtext = j+Math.min(currentlinelength - currentlinecharcount,currenttextblock.indeces[indexofcurr]+indexofcurr-j+1); 
							}
							else{
								startsubtext = Math.min(currentlinelength - currentlinecharcount,currenttextblock.indeces[indexofcurr]+indexofcurr-j+1) + j - 1;
								endsubtext = j - 1; 
							}
							linebottom = starty + currentlineheight;
							if (linebottom >= rect.top){          
								for (int k=startsubtext;k!=endsubtext;k+=incperiterate){						                    
									if (currenttextblock.indeces[k] == spaceindex){
										if (spacestarter)
											continue;	
									}
									try{
										//draw the current font character
										g.drawBitmap(
												currfont.imgLetters[currenttextblock.indeces[k]],      																			
												x, (currentlineheight - currfont.FontHeight) / 2 + starty, null                                                               
										); 
										if (currenttextblock.indeces[k] == spaceindex){
											spacewidth = widtheachspace + spacewidth - (int)(widtheachspace + spacewidth);
											x += currfont.LetterWidths[currenttextblock.indeces[k]] + (int)(widtheachspace + spacewidth);
										}
										else{
											x += currfont.LetterWidths[currenttextblock.indeces[k]];
											spacestarter = false;
										}
									}
									catch (Exception e){}                                       
								}
							}
							j += Math.abs(endsubtext - startsubtext) - 1;			
							currentlinecharcount += Math.abs(endsubtext - startsubtext);
						}
						indexofcurr += currenttextblock.indeces[indexofcurr]+1;
						currentthisstate = (short) (0 - currentlaststate);
						currentlaststate = currentthisstate;        	    
						incperiterate *= -1;
					}                                                 
				}
				break;
			}
			case TYPE_IMAGEBLOCK: {		
				ImageBlock currentimageblock = (ImageBlock)blocks.elementAt(i);				
				if (currentlinecharcount == 0){
					currentlinedirection = currentimageblock.direction == NONE ? this.direction:currentimageblock.direction;
					currentlayout = currentimageblock.layout == NONE ? this.layout:currentimageblock.layout;
				}
				int currentlineheight = this.linesheight[currentlineindex];	
				short currentlinelength = this.lineslength[currentlineindex];
				if (currentlayout == LAYOUT_RIGHT_TO_LEFT){
					if (currentlinecharcount == currentlinelength){
						starty += spacebetweenlines+currentlineheight;
						if (starty > breaky) return; // Nothing else needs to be drawn.
						currentlineindex += 1; // go to the next line                                                            
						if ( currentlineindex >= linescount) return; // Nothing else needs to be drawn.
						currentfw = this.otherlinewidth; // the following lines use the other line width.
						currentlinecharcount = 0;
						currentlinelength = this.lineslength[currentlineindex];
						currentlineheight = this.linesheight[currentlineindex];
					}
					if (currentlinecharcount == 0){
						spacestarter = true;
						// The space width is read from currfont, so a font block must come before
						// the image.
						remainedwidth = currentfw - (this.lineswidth[currentlineindex] - (this.spaces[currentlineindex].ignorescount * currfont.LetterRealWidths[spaceindex]));
						widtheachspace = this.spaces[currentlineindex].count == 0 ? 0:remainedwidth / this.spaces[currentlineindex].count;
						currentlinedirection = currentimageblock.direction == NONE ? this.direction:currentimageblock.direction;
						currentlayout = currentimageblock.layout == NONE ? this.layout:currentimageblock.layout;
						x = this.lineswidth[currentlineindex];
						if (this.spaces[currentlineindex].count == 0){
							if (currentlinedirection == DIRECTION_LEFT)        		
								x += startx;
							else if (currentlinedirection == DIRECTION_RIGHT)                                            
								x = startx + currentfw;
							else x += startx + (currentfw - x)/2;
						}
						else
							x = currentfw + startx;
					}
					try {                                       
						// Glyphs and images are centered vertically in the line height.
						x -= currentimageblock.image.getWidth();						
						//draw the image
						g.drawBitmap(                                                    
								currentimageblock.image,                                                    
								x, starty + ((currentlineheight - currentimageblock.image.getHeight()) / 2), null                                                               
						);                                                                         
					} 
					catch (Exception e) {}						                        						                        
				}
				else{
					if (currentlinecharcount == currentlinelength){
						starty += spacebetweenlines+currentlineheight;
						if (starty > breaky) return; // Nothing else needs to be drawn.
						currentlineindex += 1; // go to the next line                                                            
						if ( currentlineindex >= linescount) return; // Nothing else needs to be drawn.
						currentfw = this.otherlinewidth; // the following lines use the other line width.
						currentlinecharcount = 0;
					}
					if (currentlinecharcount == 0){
						spacestarter = true;
						remainedwidth = currentfw - (this.lineswidth[currentlineindex] - (this.spaces[currentlineindex].ignorescount * currfont.LetterRealWidths[spaceindex]));
						widtheachspace = this.spaces[currentlineindex].count == 0 ? 0:remainedwidth / this.spaces[currentlineindex].count;
						currentlinedirection = currentimageblock.direction == NONE ? this.direction:currentimageblock.direction;
						x = this.lineswidth[currentlineindex];
						if (this.spaces[currentlineindex].count == 0){
							if (currentlinedirection == DIRECTION_LEFT)        		
								x = startx;
							else if (currentlinedirection == DIRECTION_RIGHT)                                            
								x = startx + currentfw - x;
							else x = startx + (currentfw - x)/2;
						}
						else
							x = startx;
						currentlinelength = this.lineslength[currentlineindex];
						currentlineheight = this.linesheight[currentlineindex];
					}
					try {                                       
						//draw the image
						g.drawBitmap(                                                    
								currentimageblock.image,                                                    
								x, starty + ((currentlineheight - currentimageblock.image.getHeight()) / 2), null                                                               
						); 
						x += currentimageblock.image.getWidth();						
					} 
					catch (Exception e) {}						                        
				}
				// An image takes one glyph slot in the line count, matching layout().
				currentlinecharcount = (short) (currentlinecharcount + 1);				                                
				break;
			}
			case TYPE_FONTBLOCK: {
				FontBlock currentfontblock = (FontBlock)blocks.elementAt(i);
				currfont = MBFontsManager.GetFont(currentfontblock.fontname);
				break;
			}
			}
		}   	
		return;
	}

	private interface BlockType{
		byte GetType();
	}
	private class TextBlock implements BlockType{
		public short indeces[];
		public short layout;
		public short direction;	
		public TextBlock(int indecesLength){
			this.indeces = new short[indecesLength];
			this.layout = NONE;
			this.direction = NONE;
		}
		@Override
		public byte GetType() {
			return TYPE_TEXTBLOCK;
		}		
	}
	private class ImageBlock implements BlockType{
		public Bitmap image;
		public short layout;
		public short direction;
		public ImageBlock(Bitmap image){
			this.image = image;
			this.layout = NONE;
			this.direction = NONE;
		}
		@Override
		public byte GetType() {
			return TYPE_IMAGEBLOCK;
		}		
	}
	private class FontBlock implements BlockType{
		public String fontname;
		public FontBlock(String fontname){
			this.fontname = fontname;
		}
		@Override
		public byte GetType() {
			return TYPE_FONTBLOCK;
		}
	}
	private class SpaceInfo {
		public short count = 0, ignorescount = 0;
	}
}
