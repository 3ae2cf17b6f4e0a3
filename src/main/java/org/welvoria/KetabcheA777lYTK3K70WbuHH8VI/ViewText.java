/*
 * Shows one book page read from a binary asset whose path comes in the launching intent's "Path"
 * extra. Load reads a title, then a stream of tagged records (text runs, images, lists, link start
 * and end, an end marker) and feeds them into MBJFontViewer objects. Each finished viewer is
 * wrapped in a jTextView and appended to llText, while wide images become their own iImageView
 * between viewers. Colored runs get per-color fonts registered with MBFontsManager and tracked in
 * Fonts so Load and finish can remove them. The zoom buttons and a return from Settings both
 * change state and rerun Load, so the page is always rebuilt whole.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import ObdeLix.MBFont;
import ObdeLix.MBFontsManager;
import ObdeLix.MBJFontViewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iImageView;
import org.welvoria.Tools.iTextView;
import org.welvoria.Tools.jTextView;
import org.welvoria.book.info;

public class ViewText extends Activity {
    /**
     * List marker bitmaps; being static, they are loaded from assets once and shared by every
     * instance of the activity.
     */
    static Bitmap bitCircle , bitBox;
	iTextView lblTitle;
	LinearLayout llText;
	ImageView imgPlus , imgMinus;
	/**
	 * Maps a packed color to the name of the font registered for it, so each distinct color opens
	 * its font file once per Load; it must be created before the first Load because Load reads it.
	 */
	Hashtable<Integer, String> Fonts=null;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewtext);
        
        // The display width is stored in shared state on info, not only in this activity.
        info.totalWidth = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        
        Fonts=new Hashtable<Integer, String> ();
        
        getWindow().setFormat(PixelFormat.RGBA_8888);
        RelativeLayout rlMain = (RelativeLayout)findViewById(R.id.rlMain);
        rlMain.setBackgroundDrawable(Tools.getBackground());

        ImageView img = (ImageView)findViewById(R.id.imgHome);
        img.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				setResult(Tools.HomeCode);
				finish();
			}
        });
        
        lblTitle = (iTextView)findViewById(R.id.lblTitle);
		LayoutParams lp = lblTitle.getLayoutParams();
		// The title takes the display width less the home button width, so both fit on one row.
		lp.width = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - info.HomeWidth ;
		lblTitle.Font="titr";
		lblTitle.setTypeface(Tools.face);
		
		llText = (LinearLayout)findViewById(R.id.llText);
		llText.setPadding(info.LeftIndent, 0, info.RightIndent,0);
		
		// The null check limits loading to the first instance; later instances reuse the static
		// bitmaps.
		if ( bitCircle == null ){
			bitCircle = Tools.LoadBitmapFromAssets( "circle.png" );
			bitBox = Tools.LoadBitmapFromAssets( "box.png" );
		}
		
		// Header height and home button width come from info; any failure is ignored and the sizes
		// from the layout file stay.
		try{
	        RelativeLayout rl = (RelativeLayout)findViewById(R.id.titleHeader);        
			lp = rl.getLayoutParams();        
		    lp.height = info.TitrHeight;
		    
			img = (ImageView)findViewById(R.id.imgHome);
			lp = img.getLayoutParams(); lp.width = info.HomeWidth;
		    
		}catch (Throwable e) {}

		// Load writes into lblTitle and llText, so it has to run after both are looked up.
		Load();
		
		imgPlus = (ImageView)findViewById(R.id.imgZoomin);
		imgPlus.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				// info.Sizes is the inclusive upper bound; each change rebuilds the page with font
				// files of the new size, then refreshes which zoom buttons show.
				if ( info.CurrentSize < info.Sizes ) info.setSize( info.CurrentSize + 1 );
				Load();
				UpdateFontButtons();
			}
        });
		imgMinus = (ImageView)findViewById(R.id.imgZoomout);
		imgMinus.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				if ( info.CurrentSize > 0 ) info.setSize( info.CurrentSize - 1 );
				Load();
				UpdateFontButtons();
			}
        });

		img = (ImageView)findViewById(R.id.imgSettings);
        img.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
		        Intent in = new Intent(arg0.getContext(), Settings.class);
		        // Request code 5 is the one onActivityResult checks to reload the page after
		        // Settings closes.
		        startActivityForResult(in , 5);
			}
		});
		
		UpdateFontButtons();
		
    }

    /**
     * Every viewer gets the same width for its first and later lines: display width less 15 dp and
     * both indents. For example, with a 720 px display, 15 dp converted to 30 px and indents of 20
     * px each, lines are 650 px. Each new viewer starts in the plain text font.
     */
    private MBJFontViewer getFontViewer(){
		MBJFontViewer fontViewer = new MBJFontViewer();
		fontViewer.SetFirstLineWidth( ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - Tools.ConvertDPToPixel(15) - info.LeftIndent - info.RightIndent  );	
		fontViewer.SetOtherLineWidth( ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - Tools.ConvertDPToPixel(15) - info.LeftIndent  - info.RightIndent);
		fontViewer.SetFont(info.Textfontname);
		return fontViewer;
    }
    
    /**
     * Clears llText and rebuilds the page from the start of the asset, so it can be rerun after
     * any size or settings change.
     */
    private void Load(){
        InputStream in = null;
        try{
        	// The extra is a path relative to the book folder in assets.
        	String path =  getIntent().getStringExtra("Path");
    		in = getResources().getAssets().open( "book/"+ path );
        	DataInputStream din = new DataInputStream(in);
        	// The first field of the file is the title as a modified UTF-8 string.
        	lblTitle.setText( din.readUTF() );
        	llText.removeAllViews();
			
			MBJFontViewer fontViewer = getFontViewer();
			boolean ended = false;
			// Fonts left from a previous Load are unregistered and the map is cleared, so color
			// font names restart at ff0 and match the current size.
			Enumeration<String> enu = Fonts.elements(); 
			try{
				while ( enu.hasMoreElements() ){
					MBFontsManager.RemoveFont(enu.nextElement());
				}
			}catch (Exception e) {
			}
			Fonts.clear();
			String Text = "";

			//For Highlight
			int mode = 0;
			String searchText = null;
			String url = null;
			do {
				// Each record starts with an int tag; tags other than 0 to 5 read nothing more and
				// the loop goes on to the next int.
				switch (din.readInt()) {
					case 0: //End 
						ended=true; 
						break;
					case 1: //Text
						String te = din.readUTF();
						// A layout code of 1 means right to left and any other value left to
						// right; below, direction 1 is right, 2 center, 3 left, and any other
						// value stays right.
						short Layout = MBJFontViewer.LAYOUT_LEFT_TO_RIGHT ;
						switch ( din.readInt() ) {
							case 1: Layout = MBJFontViewer.LAYOUT_RIGHT_TO_LEFT;
								break;
							case 2: Layout = MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
								break;
						}
						short Direction = MBJFontViewer.DIRECTION_RIGHT ;
						switch (  din.readInt() ) {
							case 1: Direction = MBJFontViewer.DIRECTION_RIGHT;
								break;
							case 2: Direction = MBJFontViewer.DIRECTION_CENTER;
								break;						
							case 3: Direction = MBJFontViewer.DIRECTION_LEFT;
								break;
						}
						boolean bold = din.readBoolean();
						int rc = din.readInt(); int gc = din.readInt(); int bc = din.readInt();
						boolean isColor=false;
						// A packed color equal to 0xFF000000 keeps the current font; any other
						// color selects, or first creates, a font for that color.
						int cc = Tools.argb(0xFF, rc, gc, bc);
						if ( cc != 0xFF000000 ){
							isColor=true;
							if ( Fonts.containsKey( new Integer(cc) ) ) fontViewer.SetFont(Fonts.get( new Integer(cc)));
							else{
								// Names come from the map size, so the third distinct color
								// becomes ff2. The file path joins info.font, an optional b for
								// bold and the current size, e.g. font 1, bold, size 3 gives
								// font/f1/b3.jf.
								String name = "ff"+ Integer.toString( Fonts.size() );
								String sbold = "";
								
								if ( bold ) sbold = "b";
								MBFont font = new MBFont(getResources().getAssets().open( "font/f" + Integer.toString( info.font ) + "/" + sbold + Integer.toString(info.CurrentSize) + ".jf" ) , name );
								font.SetColor(rc, gc, bc, (byte)0);
								MBFontsManager.AddFont( font );
								Fonts.put(new Integer(cc) , name );
								fontViewer.SetFont(name);
							}
						}
						Text += " " + te;
						if ( mode == 0 ) {
							// Inside a link the link font wins over bold; after the run the plain
							// text font is restored whenever it was changed, so the next run
							// starts plain.
							if ( bold && !isColor ) fontViewer.SetFont(info.boldTextfontname);
							if ( url != null ) fontViewer.SetFont(info.LinkfontName);
							fontViewer.SetText( te , Direction , Layout );
							if ( bold || isColor || url!=null ) fontViewer.SetFont(info.Textfontname);
						}else{
							int first;
							int ofirst=0;
							int tlen = te.length();
							
							// Bold runs use the bold variants of both the normal and the highlight
							// font.
							String font = info.fontName;
							if ( bold ) font = info.boldFontName;

							String high = info.HighfontName;
							if ( bold ) high = info.boldHighfontName;
							//High light text
							while (true) {
								first = te.indexOf( searchText, ofirst);
								if ( first == -1 ){
									fontViewer.SetFont(font);
									fontViewer.SetText( te.substring(ofirst) , Direction , Layout);
									break;
								}
								int end = first;
								while ( te.charAt( first ) != ' ' && first > 0 ) --first;
								try{
									while ( te.charAt( end ) != ' ' && end < tlen ) ++end;
								}catch (Exception e) {
								}
								if ( end > te.length() ) end = te.length() - 1;
								
								fontViewer.SetFont(font);
								fontViewer.SetText( te.substring(ofirst , first) , Direction , Layout );						
								
								fontViewer.SetFont(high);
								fontViewer.SetText( te.substring(first , end) , Direction , Layout );
							
								first = end; ofirst = first;
							}
						}
						break;
					case 2: //Image
						String img = din.readUTF();
						int al = din.readInt() ; //Alighn
						Bitmap bit = Tools.LoadBitmapFromAssets( img );
						// An image wider than 100 px breaks the flow: the current viewer is
						// flushed (as a link view when inside a link) and a fresh one takes the
						// text that follows.
						if ( bit.getWidth() > 100 ){
							if ( url == null ) addTextView( fontViewer );
							else addTextURL( fontViewer , url );
							fontViewer = getFontViewer();
							int width =bit.getWidth();
							
							// Width is capped at display width minus 10 and height scales to
							// match, e.g. a 1000 x 500 bitmap on a 720 px display becomes 710 x
							// 355.
							if ( width > ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - 10 )
								width = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - 10;
							int height =bit.getHeight();
							if ( width != bit.getWidth() )   
								height = (int)(((float)width / (float)bit.getWidth()) * (float)bit.getHeight());								
							iImageView iv = new iImageView(this);
							iv.file = img;
							iv.setLayoutParams(new LayoutParams(width , height));
							
							// An image narrower than the limit is centered unscaled; a wider one
							// is fit into the reduced size.
							if ( bit.getWidth() < ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - 10 )
								iv.setScaleType(ScaleType.CENTER );
							else iv.setScaleType(ScaleType.FIT_CENTER );
							iv.setImageBitmap( bit );
							llText.addView( iv );
							iv.setOnClickListener(new View.OnClickListener() {			
								public void onClick(View arg0) {
									iImageView iv = (iImageView) arg0;
									// A tap opens the view's Url in an outside app when one is
									// set, otherwise ViewPageImage with the image's asset path.
									if ( iv.Url != null ){
										final Intent i = new Intent(Intent.ACTION_VIEW);
										i.setData(Uri.parse(iv.Url));
										startActivity(i);
								    }
									else{
				        		        Intent in = new Intent(arg0.getContext(), ViewPageImage.class);
				        		        in.putExtra("Path", iv.file);
				        		        startActivity(in);
									}									
								}
						    });
			
						}else{
							try{
							// Narrow images sit inline in the text; an alignment other than 1 to 3
							// adds nothing, and errors from SetImage are ignored.
							switch ( al ) {
								case 1:	fontViewer.SetImage( bit , MBJFontViewer.DIRECTION_RIGHT );
										break;
								case 2:	fontViewer.SetImage( bit , MBJFontViewer.DIRECTION_CENTER );
										break;
								case 3:	fontViewer.SetImage( bit , MBJFontViewer.DIRECTION_LEFT );
										break;
							}	
						}catch (Exception e) {
						}
						}
						break;
					case 3: // List
						// Marker 1 uses the circle bitmap, 2 the box, 3 numbers; any other value
						// gives items with no marker.
						int marker = din.readInt();
						bit = null;
						try{
						if ( marker == 1 ) bit = bitCircle;
						else if ( marker == 2 ) bit = bitBox;
						}catch (Exception e) {} 
						int counter = 1;
						// A list always starts on a new line.
						fontViewer.SetText( "\n" );
						// Each of the len items holds a level int, text, layout, direction, bold
						// flag and three color ints, read in that order.
						int len = din.readInt(); // Line number
						for ( int index = 0 ; index < len ; ++index ){
							
							din.readInt(); // level, unused
							
							te = din.readUTF(); // text
							Layout = MBJFontViewer.LAYOUT_LEFT_TO_RIGHT ;
							switch ( din.readInt() ) {
								case 1: Layout = MBJFontViewer.LAYOUT_RIGHT_TO_LEFT;
									break;
								case 2: Layout = MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
									break;
							}
							Direction = MBJFontViewer.DIRECTION_RIGHT ;
							switch (  din.readInt() ) {
								case 1: Direction = MBJFontViewer.DIRECTION_RIGHT;
									break;
								case 2: Direction = MBJFontViewer.DIRECTION_CENTER;
									break;						
								case 3: Direction = MBJFontViewer.DIRECTION_LEFT;
									break;
							}
							bold = din.readBoolean();

							rc = din.readInt(); gc = din.readInt(); bc = din.readInt();
							isColor=false;
							cc = Tools.argb(0xFF, rc, gc, bc);
							if ( cc != 0xFF000000 ){
								isColor=true;
								if ( Fonts.containsKey( new Integer(cc) ) ) fontViewer.SetFont(Fonts.get( new Integer(cc)));
								else{
									String name = "ff"+ Integer.toString( Fonts.size() );
									String sbold = "";
									if ( bold ) sbold = "b";
									MBFont font = new MBFont(getResources().getAssets().open( "font/f" + Integer.toString( info.font ) + "/" + sbold + Integer.toString(info.CurrentSize) + ".jf" ) , name );
									font.SetColor(rc, gc, bc, (byte)0);
									MBFontsManager.AddFont( font );
									Fonts.put(new Integer(cc) , name );
									fontViewer.SetFont(name);
								}
							}
							Text += " " + te;

							if ( bit != null ) fontViewer.SetImage( bit , Direction , Layout );
							else if ( marker == 3 ){
								if ( bold && !isColor ) fontViewer.SetFont(info.boldTextfontname);								
								// Numbering restarts at 1 for each list and is indented by four
								// spaces, e.g. the second item shows "    2. ".
								fontViewer.SetText( "    "+Integer.toString(counter) + ". " ,  Direction , Layout );
								++counter;
							}
							
							if ( mode != 0 ){
								int first;
								int ofirst=0;
								int tlen = te.length();
								
								String font = info.fontName;
								if ( bold ) font = info.boldFontName;

								String high = info.HighfontName;
								if ( bold ) high = info.boldHighfontName;
								//High light text
								while (true) {
									first = te.indexOf( searchText, ofirst);
									if ( first == -1 ){
										fontViewer.SetFont(font);
										fontViewer.SetText( te.substring(ofirst) );
										fontViewer.SetText( "\n" );
										break;
									}
									int end = first;
									while ( te.charAt( first ) != ' ' && first > 0 ) --first;
									try{
										while ( te.charAt( end ) != ' ' && end < tlen ) ++end;
									}catch (Exception e) {
									}
									if ( end > te.length() ) end = te.length() - 1;
									
									fontViewer.SetFont(font);
									fontViewer.SetText( te.substring(ofirst , first) );						
									
									fontViewer.SetFont(high);
									fontViewer.SetText( te.substring(first , end) );
								
									first = end; ofirst = first;
								}
							}else{
								if ( bold && !isColor ) fontViewer.SetFont(info.boldTextfontname);								
								// Each item ends with a newline, and the plain font is restored
								// after a bold or colored item.
								fontViewer.SetText( te + '\n' ,  Direction , Layout );
								if ( bold || isColor ) fontViewer.SetFont(info.Textfontname);
							}
						}
						break;
					case 4: // For http link
						// The URL stays set until tag 5, so text runs in between use the link
						// font.
						url = din.readUTF();
						// The text before the link gets its own plain view first.
						addTextView( fontViewer );
						fontViewer = getFontViewer();
						break;
					case 5: // End of http link						
						try{
							// The link's text becomes its own clickable view and a fresh viewer
							// starts for the text after it.
							addTextURL( fontViewer , url );
							fontViewer = getFontViewer();
						}catch (Throwable e) {
						}
						url = null;
						break;
					default:
						break;
				}
			}while ( !ended );
			// The last viewer is flushed after the end tag, as a link view if tag 5 never came.
			if ( url == null ) addTextView(fontViewer);
			else  addTextURL( fontViewer , url );
			din.close();
			in.close();
        }catch (Exception e) {
		}
        finally {
        	// The file is closed after an error too.
        	try{ in.close(); }catch (Exception e) {}
        }
    }
    /**
     * Finishes layout of the viewer, then sizes a jTextView to the viewer's total width and height
     * and appends it; layout errors are ignored and the view is still added.
     */
    private void addTextView( MBJFontViewer fontViewer){
		try{
			fontViewer.UpdateViewer();
		}catch (Exception e) {
		}
    	jTextView lblText = new jTextView(this);
    	lblText.view = fontViewer;
    	lblText.tWidth = fontViewer.GetTotalWidth();
    	lblText.setHeight( fontViewer.GetTotalHeight());
    	lblText.sub = Tools.ConvertDPToPixel(5) * -1;
    	llText.addView(lblText );

    }
    /**
     * Works like addTextView but stores the URL on the view, and a tap opens it with ACTION_VIEW.
     */
    private void addTextURL( MBJFontViewer fontViewer, String URL){
    	try{
			fontViewer.UpdateViewer();
    	}catch (Exception e) {
		}
    	jTextView lblText = new jTextView(this);
    	lblText.view = fontViewer;
    	lblText.tWidth = fontViewer.GetTotalWidth();
    	lblText.setHeight( fontViewer.GetTotalHeight());
    	lblText.sub = Tools.ConvertDPToPixel(5) * -1;
    	lblText.Url = URL;
		lblText.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View arg0) {    
					jTextView tv = (jTextView)arg0;
					String url = tv.Url;
					final Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
		      }
		});    	
    	llText.addView(lblText );
    }    
    /**
     * The minus button hides at size 1 and plus at info.Sizes; when info.ZoomInPage is false both
     * are hidden, and that check comes last so it wins.
     */
    private void UpdateFontButtons(){
    	try{
			if ( info.CurrentSize == 1 ) imgMinus.setVisibility(View.INVISIBLE); else imgMinus.setVisibility(View.VISIBLE);
			if ( info.CurrentSize == info.Sizes ) imgPlus.setVisibility(View.INVISIBLE); else imgPlus.setVisibility(View.VISIBLE);
			if ( !info.ZoomInPage ){
				imgMinus.setVisibility(View.INVISIBLE);
				imgPlus.setVisibility(View.INVISIBLE);				
			}
    	}catch (Exception e) {}
    }
    
    /**
     * Colored fonts are unregistered from MBFontsManager on every exit, including the home button
     * path.
     */
    @Override
    public void finish() {
		Enumeration<String> enu = Fonts.elements(); 
		try{
			while ( enu.hasMoreElements() ){
				MBFontsManager.RemoveFont(enu.nextElement());
			}
		}catch (Exception e) {
		}
		Fonts.clear();
    	super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A child returning HomeCode closes this activity too and passes the code on, so home
    	// unwinds the whole stack. A return from Settings reloads whatever its result code.
    	if ( resultCode == Tools.HomeCode ){
    		setResult(Tools.HomeCode);
    		finish();
    	}else if ( requestCode == 5 ){
			Load();
			UpdateFontButtons();    		
    	}	
    }

}
