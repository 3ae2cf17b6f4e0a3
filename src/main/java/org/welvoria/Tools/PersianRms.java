/*
 * Converts text between Persian letters and the Latin keys that type them on a Persian keyboard
 * layout, one character at a time. Fa_Eng_converter maps each letter's character code to a key,
 * and Eng_Fa_canverter maps keys back to letters. A character with no case is copied unchanged in
 * both directions. The mapping is not one-to-one: four codes share "h", eleven share "%", and 1603
 * and 1705 both give ";", so a round trip turns each group into the single letter the reverse
 * picks.
 */
package org.welvoria.Tools;

public class PersianRms {
	
	// Maps Persian letters to the Latin keys used by the Persian keyboard layout
	public static String Fa_Eng_converter(String fu)
	{
		String cwd;
		String Engword ="";
		// Both letters are replaced by "h" before the loop, so they reach the switch as "h" and
		// leave through the default case. A null fu throws here; an empty one returns "".
		String fu1 = fu.replaceAll("آ", "h");
		String fu2 = fu1.replaceAll("ا", "h");
		
		for (int i=0;i<fu2.length();i++)
		{
		    // The switch compares each UTF-16 char as an int, so the cases are decimal code
		    // values.
		    int cw = fu2.charAt(i);
		    cwd = String.valueOf(fu2.charAt(i));
		    switch(cw)
		    {
		      case 1570: case 1575: case 65153: case 65154:  Engword = Engword + "h"; break;
		      case 1576: Engword = Engword + "f"; break;
		      case 1578: Engword = Engword + "j"; break;
		      case 1579: Engword = Engword + "e"; break;
		      case 1580: Engword = Engword + "["; break;
		      case 1581: Engword = Engword + "p"; break;
		      case 1582: Engword = Engword + "o"; break;
		      case 1583: Engword = Engword + "n"; break;
		      case 1584: Engword = Engword + "b"; break;
		      case 1585: Engword = Engword + "v"; break;
		      case 1586: Engword = Engword + "c"; break;
		      case 1587: Engword = Engword + "s"; break;
		      case 1588: Engword = Engword + "a"; break;
		      case 1589: Engword = Engword + "w"; break;
		      case 1590: Engword = Engword + "q"; break;
		      case 1591: Engword = Engword + "x"; break;
		      case 1592: Engword = Engword + "z"; break;
		      case 1593: Engword = Engword + "u"; break;
		      case 1594: Engword = Engword + "y"; break;
		      case 1601:Engword = Engword + "t"; break;
		      case 1602: Engword = Engword + "r"; break;
		      case 1603: Engword = Engword + ";"; break;
		      case 1604: Engword = Engword + "g"; break;
		      case 1605: Engword = Engword + "l"; break;
		      case 1606: Engword = Engword + "k"; break;
		      case 1607: Engword = Engword + "i"; break;
		      case 1608: Engword = Engword + ","; break;
		      case 1610: Engword = Engword + "d"; break;
		      // All eleven codes in this group become "%".
		      case 64508: case 64509: case 64510:case 64511:
		      case 65263: case 65264: case 65267: case 65268:
		      case 1574: case 1609: case 1740:
		    	  Engword = Engword + "%"; break;
		      case 1662:Engword = Engword + "`"; break;
		      case 1670:Engword = Engword + "]"; break;		      
		      case 1711:Engword = Engword + "@"; break;
		      case 1705:Engword = Engword + ";"; break;
		      case 1688:Engword = Engword + "|"; break;
		      
		      // Space is copied just as the default would copy it. Latin letters and digits in the
		      // input also pass through unchanged, so the reverse conversion would read them as
		      // keys.
		      case 32: Engword = Engword + " "; break;
		      default : Engword = Engword + cwd; break;
		     }

		}
		return Engword;
	}

	// Maps Latin keyboard keys back to the Persian letters
	public static String Eng_Fa_canverter(String fu)
	{
		String PerWord = "";
	
		 // Example: "f" followed by a space gives the letter in case 'f' and then a space; a digit
		 // such as '5' has no case and is copied as is.
		 for (int i=0;i<fu.length();i++)
			    {
			      char cw = fu.charAt(i);
			      switch(cw)
			      {
			    	  case 'f' : PerWord = PerWord + "ب";break;
			      		case 'j':PerWord = PerWord + "ت";break;
			      		case 'e':PerWord = PerWord + "ث";break;
			      		case '[':PerWord = PerWord + "ج";break;
			      		case 'p':PerWord = PerWord + "ح";break;
			      		case 'o':PerWord = PerWord + "خ";break;
			      		case 'n':PerWord = PerWord + "د";break;
			      		case 'b':PerWord = PerWord + "ذ";break;
			      		case 'v':PerWord = PerWord + "ر";break;
			      		case 'c':PerWord = PerWord + "ز";break;
			      		case 's':PerWord = PerWord + "س";break;
			      		case 'a':PerWord = PerWord + "ش";break;
			      		case 'w':PerWord = PerWord + "ص";break;
			      		case 'q':PerWord = PerWord + "ض";break;
			      		case 'x':PerWord = PerWord + "ط";break;
			      		case 'z':PerWord = PerWord + "ظ";break;
			      		case 'u':PerWord = PerWord + "ع";break;
			      		case 'y':PerWord = PerWord + "غ";break;
			      		case 't':PerWord = PerWord + "ف";break;
			      		case 'r':PerWord = PerWord + "ق";break;
			      		case ';':PerWord = PerWord + "ك";break;
			      		case 'g':PerWord = PerWord + "ل";break;
			      		case 'l':PerWord = PerWord + "م";break;
			      		case 'k':PerWord = PerWord + "ن";break;
			      		case 'h':PerWord = PerWord + "ا";break;
			      		case 'i':PerWord = PerWord + "ه";break;
			      		case ',':PerWord = PerWord + "و";break;
			      		case 'd':PerWord = PerWord + "\u064a";break;
			      		// '%' and 'd' give two different letters, so of the eleven codes that
			      		// became '%' only one comes back.
			      		case '%':PerWord = PerWord + "ی";break;
			      		case '|':PerWord = PerWord + "ژ";break;
			      		case '`':PerWord = PerWord + "پ";break;
			      		case ']':PerWord = PerWord + "چ";break;		      
			      		case '@':PerWord = PerWord + "گ";break;
			      		case ' ': PerWord = PerWord + " ";break;
			      default:  PerWord = PerWord +  String.valueOf(cw); break;
			      }
			    }
	
	
		return PerWord;
	}
	
}
