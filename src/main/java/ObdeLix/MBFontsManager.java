/*
 * Keeps a process-wide static list of font snapshots, looked up by exact name with a linear scan.
 * AddFont refuses a name that is already present, and RemoveFont drops the first match.
 */
package ObdeLix;

import java.util.Vector;

public class MBFontsManager {
	/**
	 * Starts with room for 3 entries and grows by 1 each time it fills.
	 */
	private static Vector<MBFontLoader> fonts = new Vector<MBFontLoader>(3, 1);

	public static int GetFontHeight(String fontname) {
		for (int i = 0; i < fonts.size(); i++) {
			if (fonts.elementAt(i).Name.compareTo(fontname) == 0) {
				return fonts.elementAt(i).FontHeight;
			}
		}
		// -1 marks a font name that is not registered.
		return -1;
	}

	public static boolean CheckFont(String fontname) {
		for (int i = 0; i < fonts.size(); i++) {
			if (fonts.elementAt(i).Name.compareTo(fontname) == 0) {
				return true;
			}
		}
		return false;
	}

	static MBFontLoader GetFont(String fontname) {
		for (int i = 0; i < fonts.size(); i++) {
			if (fonts.elementAt(i).Name.compareTo(fontname) == 0) {
				return fonts.elementAt(i);
			}
		}
		return null;
	}

	public static boolean AddFont(MBFont f) {
		if (GetFont(f.GetName()) == null) {
			fonts.addElement(f.GetLoader());
			return true;
		} else {
			return false;
		}
	}

	public static boolean RemoveFont(String fontname) {
		for (int i = 0; i < fonts.size(); i++) {
			if (fonts.elementAt(i).Name.compareTo(fontname) == 0) {
				fonts.removeElementAt(i);
				return true;
			}

		}
		return false;
	}
}
