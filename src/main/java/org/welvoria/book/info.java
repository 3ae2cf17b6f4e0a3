/*
 * Holds the book's global settings as static fields with defaults, and fills them from packaged
 * assets and the Settings database. Init reads book/info.dsn field by field in a fixed order, so
 * the asset layout must match the read sequence; several later fields sit in their own try blocks,
 * so a shorter file leaves those at their defaults. LoadFonts reads the chosen font and size from
 * Settings, then registers plain, highlight, text, bold and link font variants with MBFontsManager
 * under the names held here. setFont and setSize save a new choice, remove the registered fonts
 * and reload them.
 */
package org.welvoria.book;

import ObdeLix.MBFont;
import ObdeLix.MBFontsManager;

import android.database.Cursor;

import java.io.DataInputStream;

import org.welvoria.Tools.Theme;
import org.welvoria.Tools.Tools;
import org.welvoria.data.Settings;

public class info {
	/**
	 * Default only; Init replaces it with the first int in info.dsn.
	 */
	static public int pageCount=170;
	static public int ContentNo=1;
	static public String fontName="pf";
	static public String Textfontname="wpf";
	static public String HighfontName="hpf";
	static public String boldFontName="bpf";
	static public String LinkfontName="lpf";
	static public String boldTextfontname="bwpf";
	static public String boldHighfontName="bhpf";
	static public String DescFontName="dtpf";
	/**
	 * Runs at class load and queries Settings, so Tools.context must be set before info is first
	 * used.
	 */
	static public int speed=getSpeed();
	static public String BookName="اخلاق انتخاباتی";
	static public boolean isTree=false;
	static public String AppName="AkhlaghEntekhabati";
	static public int font=1;
	static public int Sizes=1;
	static public int CurrentSize=1;
	static public boolean isRTL=true;
	/**
	 * Must be set before Init, since the indents are percentages of it; while it is 0, both
	 * indents come out 0.
	 */
	static public int totalWidth=0;
	static public int ID=0;
	static public boolean Active=false;
	static public int Version=1;
	static public String UpdateUrl="";
	static public String Tel="";
	static public int LeftIndent=0;
	static public int RightIndent=0;
	static public int TitrHeight=0;
	static public int FontHeight=0;
	static public int ImageWidth=0;
	static public int HomeWidth=0;
	static public boolean HaveMenuText=true;
	static public boolean HaveBookPageNumber=true;
	static public boolean ZoomInPage=true;
	static public boolean RowWithDesc=false;
	/**
	 * Point size for each size index, filled by LoadFonts.
	 */
	static public int[]iSizes=null;
	static public int ImageSize=20;
	static public boolean ShowTopDown=false;
	static public boolean ContentsNoBottom=false; 
	static public boolean ContentsHaveBookmark=true;
	static public boolean ContentsHaveNotes=false;
	static public boolean BottomIconPageView=false;
	
	public static void Init(){
		try{
			DataInputStream din=new DataInputStream(Tools.res.getAssets().open("book/info.dsn"));
			pageCount=din.readInt();
		    BookName=din.readUTF();
		    isTree=din.readBoolean();
		    // This int is read and discarded to keep the stream aligned.
		    din.readInt();
		    try{
		    AppName=din.readUTF();
		    }catch (Exception e) {}
		    try{
		    din.readInt();
		    din.readInt();
		    din.readInt();
		    din.readInt();
		    din.readInt();
		    din.readInt();
		    }catch (Exception e) {}
		    try{
		    // The stored flag is inverted: true in the file means inactive.
		    Active=!din.readBoolean();
		    }catch (Exception e) {}
		    try{			
		    ID=din.readInt();
		    }catch (Exception e) {}
		    try{
		    Version=din.readInt();
		    }catch (Exception e) {}
		    try{
		    UpdateUrl=din.readUTF();
		    // Drops a four-character .jar or .jad suffix, e.g. "a/book.jar" becomes "a/book".
		    if(UpdateUrl.endsWith(".jar")||UpdateUrl.endsWith(".jad")){
		    	UpdateUrl=UpdateUrl.substring(0, UpdateUrl.length()-4);
		    }
		    }catch (Exception e) {}
		    
		    try{
		    // Indents are stored as percentages and the multiplication comes first: a stored 5
		    // with totalWidth 480 gives 5*480/100 = 24.
		    LeftIndent=din.readInt()*totalWidth/100;
		    RightIndent=din.readInt()*totalWidth/100;
		    }catch (Exception e) {}
		    // These reads have no try of their own; a failure here jumps to the outer catch and
		    // leaves the remaining fields at their defaults.
		    HaveMenuText=din.readBoolean();
		    HaveBookPageNumber=din.readBoolean();
			ZoomInPage=din.readBoolean();
			RowWithDesc=din.readBoolean();
			ImageSize=din.readInt();
			ShowTopDown=din.readBoolean();
			ContentsNoBottom=din.readBoolean();
			ContentsHaveBookmark=din.readBoolean();
			ContentsHaveNotes=din.readBoolean();
			BottomIconPageView=din.readBoolean();
		    din.close();
		   
		    }catch (Exception e) {}
		try{
			 DataInputStream din=new DataInputStream(Tools.res.getAssets().open("book/tel.dsn"));
			 // Read from its own asset; if that asset is missing, Tel stays empty.
			 Tel=din.readUTF();
			 din.close();
	    }catch (Exception e) {e.getMessage();}
		
	}
	
	
	/**
	 * The new font starts at the size index one above the first int in its fs.dsn, or 1 if that is
	 * above the stored max or the asset fails; stored 2 with max 5 gives size 3.
	 */
	public static void setFont(int font){
		int size=1;
		try{
		DataInputStream din=new DataInputStream(Tools.res.getAssets().open("font/f"+Integer.toString(font)+"/fs.dsn"));
		size=din.readInt()+1;
		int max=din.readInt();
		if(size>max)
			size=1;
		din.close();
		}catch (Exception e) {}
		Settings s=new Settings(Tools.context);
		s.open(Tools.context);
		// Saved before reloading because LoadFonts reads font and size back from Settings rather
		// than from these fields.
		s.Update(font, size, speed, isTree);
		CurrentSize=size;
		s.Closedb();
		s.close();
		MBFontsManager.RemoveFont(fontName);
		MBFontsManager.RemoveFont(HighfontName);
		MBFontsManager.RemoveFont(Textfontname);
		// If bold files were missing, the bold names equal the plain names already removed above,
		// so this block is guarded.
		try{
			MBFontsManager.RemoveFont(boldFontName);
			MBFontsManager.RemoveFont(boldHighfontName);
			MBFontsManager.RemoveFont(boldTextfontname);
		}catch (Exception e) {}
		LoadFonts();
	}
	
	public static void setSize(int size){
		// Ignores sizes outside 1..Sizes and the current size, so neither case triggers a reload.
		if(size<1||size>Sizes||size==CurrentSize)
			return;
		Settings s=new Settings(Tools.context);
		s.open(Tools.context);
		s.Update(font, size, speed, isTree);
		CurrentSize=size;
		s.Closedb();
		s.close();
		MBFontsManager.RemoveFont(fontName);
		MBFontsManager.RemoveFont(HighfontName);
		MBFontsManager.RemoveFont(Textfontname);
		try{
			MBFontsManager.RemoveFont(boldFontName);
			MBFontsManager.RemoveFont(boldHighfontName);
			MBFontsManager.RemoveFont(boldTextfontname);
		}catch (Exception e) {}
		LoadFonts();
	}

	/**
	 * Needs a Settings row, since column 0 gives the font and column 1 the size index.
	 */
	public static void LoadFonts(){
		Settings s=new Settings(Tools.context);
		s.open(Tools.context);
		Cursor cr=s.getAllData();
		cr.moveToFirst();  
		font=cr.getInt(0);
		CurrentSize=cr.getInt(1);
		cr.close();
	   
		try{
		DataInputStream din=new DataInputStream(Tools.res.getAssets().open("font/f"+Integer.toString(font)+"/fs.dsn"));
		// fs.dsn holds the default size index, then the number of sizes, then one point size per
		// index.
		din.readInt();
		Sizes=din.readInt();
		try{
	       iSizes=new int[Sizes];
		 for(int i=0;i<Sizes;i++)
	       iSizes[i]=din.readInt();
		}catch (Throwable e) {
			int si=12;
			  for(int i=0;i<Sizes;i++){
		    	  iSizes[i]=si;
		    	  si+=2;
		      }
		}
		din.close();
		
		// The same size file is opened once per variant, giving a plain, a highlight-coloured and
		// a text-coloured font.
		MBFont f=new MBFont(Tools.res.getAssets().open("font/f"+Integer.toString(font)+"/"+Integer.toString(CurrentSize)+".jf"),fontName);
		MBFontsManager.AddFont(f);
		MBFont f1=new MBFont(Tools.res.getAssets().open("font/f"+Integer.toString(font)+"/"+Integer.toString(CurrentSize)+".jf"),HighfontName);
		f1.SetColor(Theme.HighR, Theme.HighG, Theme.HighB, (byte)0);
		MBFontsManager.AddFont(f1);
		MBFont f2=new MBFont(Tools.res.getAssets().open("font/f"+Integer.toString(font)+"/"+Integer.toString(CurrentSize)+".jf"),Textfontname);
		f2.SetColor(Theme.ViewTextR, Theme.ViewTextG, Theme.ViewTextB, (byte)0);
		MBFontsManager.AddFont(f2);
		
		
		// Bold files carry a b prefix; if any is missing, all three bold names fall back to the
		// plain names.
		try{
			MBFont f3=new MBFont(Tools.res.getAssets().open("font/f"+Integer.toString(font)+"/b"+Integer.toString(CurrentSize)+".jf"),"b"+fontName);
			MBFontsManager.AddFont(f3);
			MBFont f4=new MBFont(Tools.res.getAssets().open("font/f"+Integer.toString(font)+"/b"+Integer.toString(CurrentSize)+".jf"),"b"+HighfontName);
			f4.SetColor(Theme.HighR, Theme.HighG, Theme.HighB, (byte)0);
			MBFontsManager.AddFont(f4);
			MBFont f5=new MBFont(Tools.res.getAssets().open("font/f"+Integer.toString(font)+"/b"+Integer.toString(CurrentSize)+".jf"),"b"+Textfontname);
			f5.SetColor(Theme.ViewTextR, Theme.ViewTextG, Theme.ViewTextB, (byte)0);
			MBFontsManager.AddFont(f5);
			boldFontName="b"+fontName;
			boldHighfontName="b"+HighfontName;
			boldTextfontname="b"+Textfontname;
		}catch (Exception e) {
			boldFontName=fontName;
			boldHighfontName=HighfontName;
			boldTextfontname=Textfontname;
		}
		
		// The link font uses an l prefix and falls back to the plain font name.
		try{
			MBFont f3=new MBFont(Tools.res.getAssets().open("font/f"+Integer.toString(font)+"/l"+Integer.toString(CurrentSize)+".jf"),"lpf");
			f3.SetColor(Theme.LinkTextColorR, Theme.LinkTextColorG, Theme.LinkTextColorB, (byte)0);
			MBFontsManager.AddFont(f3);LinkfontName="lpf";
		}catch (Throwable e) {
			LinkfontName=fontName;
		}
		
		}catch (Exception e) {}
		// Reached even when asset loading fails, because the catch above covers only the asset
		// reads.
		s.Closedb();
		s.close();
	}
	
	/**
	 * Returns false when Settings has no row; otherwise true only when column 3 is 1.
	 */
	static public boolean getisTree(){
		boolean res=false;
		Settings s=new Settings(Tools.context);
		s.open(Tools.context);
		Cursor c=s.getAllData();
		if(c.getCount()==0){
			res=false;
		}else{
			c.moveToFirst();
			if(c.getInt(3)==1)
				res=true;
			else
				res=false;
		}
		
		c.close();
		s.Closedb();
		s.close();System.gc();
		return res;
	}
	
	
	/**
	 * Defaults to 1000 when Settings has no row; otherwise reads column 2.
	 */
	static public int getSpeed(){
		int tmp;
		Settings s=new Settings(Tools.context);
		s.open(Tools.context);
		Cursor c=s.getAllData();
		if(c.getCount()==0){
			tmp=1000;
		}else{
			c.moveToFirst();
			tmp=c.getInt(2);
		}
		c.close();
		s.Closedb();
		s.close();System.gc();
		return tmp;
	}
	
}
