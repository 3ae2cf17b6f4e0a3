/*
 * Holds the app's colour settings as public static fields, most as separate 0 to 255 red, green
 * and blue values and three as packed ARGB ints. The fields start with built-in defaults. Init
 * overwrites a fixed subset of them by reading book/Theme.dsn from the assets through Tools.res,
 * and also sets Tools.HaveImageBack, so Tools.res must be assigned before Init runs. argb packs
 * four channel values into one colour int.
 */
package org.welvoria.Tools;

import java.io.DataInputStream;

public class Theme {
	
	// Loads the colour theme from the bundled asset; keeps the defaults on failure
	public static void Init()
	{
		 try {
		       // The file is read in a fixed order: 18 ints, a UTF string that is skipped, 6 ints,
		       // another skipped string, 6 ints, a boolean and 9 ints, each int in
		       // DataInputStream's big-endian form. If any read fails, the fields read so far keep
		       // their new values and the rest keep their defaults.
		       DataInputStream din = new DataInputStream(Tools.res.getAssets().open("book/Theme.dsn"));
		       backRedColor = din.readInt();
		       backGreenColor = din.readInt();
		       backBlueColor = din.readInt();
		       itemHighlightedRedColor = din.readInt();
		       itemHighlightedGreenColor = din.readInt();
		       itemHighlightedBlueColor = din.readInt();
		       backMenuRedColor = din.readInt();
		       backMenuGreenColor = din.readInt();
		       backMenuBlueColor = din.readInt();
		       MessageBackRedColor = din.readInt();
		       MessageBackGreenColor = din.readInt();
		       MessageBackBlueColor = din.readInt();
		       BoxRedColor = din.readInt();
		       BoxGreenColor = din.readInt();
		       BoxBlueColor = din.readInt();
		       MenuBorderColor = din.readInt();
		       MessageBorderColor = din.readInt();
		       HighlightBorderColor = din.readInt();
		       
		       din.readUTF();
		       TextColorR = din.readInt();
		       TextColorG = din.readInt();
		       TextColorB = din.readInt();
		       TextColor1R = din.readInt();
		       TextColor1G = din.readInt();
		       TextColor1B = din.readInt();
		       // ViewText first takes the TextColor1 values and is then overwritten by its own
		       // three ints below, so it keeps this copy only when reading stops between the two.
		       ViewTextR = TextColor1R;
		       ViewTextG = TextColor1G;
		       ViewTextB = TextColor1B;
		       din.readUTF();
		       TitrColorR = din.readInt();
		       TitrColorG = din.readInt();
		       TitrColorB = din.readInt();
		       ViewTextR = din.readInt();
		       ViewTextG = din.readInt();
		       ViewTextB = din.readInt();
		       // This is the one value stored outside this class; Tools.getBackground reads it to
		       // choose between a plain gradient and the image background.
		       Tools.HaveImageBack = din.readBoolean();
		       DescTextColorR = din.readInt();
		       DescTextColorG = din.readInt();
		       DescTextColorB = din.readInt();
		       LinkTextColorR = din.readInt();
		       LinkTextColorG = din.readInt();
		       LinkTextColorB = din.readInt();
		       HighR = din.readInt();
		       HighG = din.readInt();
		       HighB = din.readInt();
		       System.gc();
		       din.close();
		       
		    } catch (Exception e) {} 
	}
	
	/**
	 * Each argument keeps only its low 8 bits, so 256 becomes 0. Example: argb(255, 35, 48, 90)
	 * gives 0xFF23305A.
	 */
	public static int argb(int A, int R, int G, int B)
	{		
		  byte[] colorByteArr = new byte[] {(byte) A, (byte) R, (byte) G, (byte) B};
		  return byteArrToInt(colorByteArr);		 
   }
   
  // Packs the A, R, G, B bytes into one colour int
  private static int byteArrToInt(byte[] b) {
	    // A is not masked, but shifting by 24 drops its sign-extended bits, so (byte)255 = -1
	    // still yields 0xFF000000. The other three are masked with 0xFF so negative bytes don't
	    // spread into higher bits. The parts don't overlap, so + acts as a bitwise OR.
	    return (b[0] << 24)
	            + ((b[1] & 0xFF) << 16)
	            + ((b[2] & 0xFF) << 8)
	            + (b[3] & 0xFF);
   }

	public static int TitrColorR = 200;
	public static int TitrColorG = 200;
	public static int TitrColorB = 200;

	public static int TextColorR = 0;
	public static int TextColorG = 0;
	public static int TextColorB = 0;

	public static int TextColor1R = 255;
	public static int TextColor1G = 255;
	public static int TextColor1B = 255;

	public static int HighR = 65;
	public static int HighG = 161;
	public static int HighB = 255;

	public static int ViewTextR = 255;
	public static int ViewTextG = 255;
	public static int ViewTextB = 255;

	public static int backCenterColor = 65; 
	public static int backOuterColor = 0;
	public static int backRedColor = 214;
	public static int backGreenColor = 191;
	public static int backBlueColor = 135;
	
	public static int itemHighlightedRedColor = 255;
	public static int itemHighlightedGreenColor = 255;
	public static int itemHighlightedBlueColor = 255;
	public static int backMenuRedColor = 255;
	public static int backMenuGreenColor = 255;
	public static int backMenuBlueColor = 255;

	public static int backScrollRedColor = 220;
	public static int backScrollGreenColor = 220;
	public static int backScrollBlueColor = 220;

	public static int ScrollRedColor = 0x97;
	public static int ScrollGreenColor = 0x2F;
	public static int ScrollBlueColor = 0xFF;

	public static int MessageBackRedColor = 255;
	public static int MessageBackGreenColor = 255;
	public static int MessageBackBlueColor = 255;

	public static int BoxRedColor = 230;
	public static int BoxGreenColor = 230;
	public static int BoxBlueColor = 230;

	public static int TotalBorderRedColor = 255;
	public static int TotalBorderGreenColor = 163;
	public static int TotalBorderBlueColor = 60;

	public static int BackTextBoxRedColor = 78;
	public static int BackTextBoxGreenColor = 124;
	public static int BackTextBoxBlueColor = 159;

	public static int TableItemRedColor = 0x01;
	public static int TableItemGreenColor = 0x89;
	public static int TableItemBlueColor = 0xd0;

	public static int TableItemFocusedRedColor = 232;
	public static int TableItemFocusedGreenColor = 193;
	public static int TableItemFocusedBlueColor = 37;

	public static int DescTextColorR = 220;
	public static int DescTextColorG = 220;
	public static int DescTextColorB = 220;
	
	public static int LinkTextColorR = 65;
	public static int LinkTextColorG = 65;
	public static int LinkTextColorB = 65;

	/**
	 * These three are full ARGB ints, unlike the per-channel fields above.
	 */
	public static int MenuBorderColor = 0xFF41A1FF;
	public static int MessageBorderColor = 0xFF41A1FF;
	public static int HighlightBorderColor = 0xFF93561C;
}
