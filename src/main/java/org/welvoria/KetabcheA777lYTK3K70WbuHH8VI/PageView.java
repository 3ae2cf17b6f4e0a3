/*
 * Shows one book page at a time: it parses the page's binary asset book/pN.dsn into text blocks,
 * images and lists inside a scroll view, and wires the toolbar for bookmarks, notes, pavaraghi
 * text, audio, video, zoom and sending. onCreate builds the widgets and listeners once. LoadPage
 * then rebuilds the page content on every move, whether it comes from the arrow buttons, swipes,
 * D-pad keys or results from child activities. Text is laid out in MBJFontViewer instances that
 * LoadPage fills item by item and flushes into jTextView views. Each distinct text colour on a
 * page registers a font in MBFontsManager, which is removed before the next page loads and when
 * the home button, the back key or a home result closes the activity. The field page is the shared
 * cursor that every listener reads.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import ObdeLix.MBFont;
import ObdeLix.MBFontsManager;
import ObdeLix.MBJFontViewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.welvoria.Tools.IconContextMenu;
import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iImageView;
import org.welvoria.Tools.iTextView;
import org.welvoria.Tools.jTextView;
import org.welvoria.book.Contents;
import org.welvoria.book.info;
import org.welvoria.data.lastPages;

/**
 * Implements the custom menu's listener, so taps on items in mMenu arrive in
 * MenuItemSelectedEvent.
 */
public class PageView extends Activity implements CustomMenu.OnMenuItemSelectedListener {
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, and the
	 * settings screen uses the literal 5.
	 */
	final static int NOTE_ACTIVITY = 1;
	final static int GOPAGE_ACTIVITY = 2;
	/**
	 * Ids of the custom menu items built in loadMenuItems and dispatched in MenuItemSelectedEvent.
	 */
	public static final int MENU_ITEM_GOPAGE = 1;
	public static final int MENU_ITEM_SETTINGS = 2;
    public static final int MENU_ITEM_HELP = 3;
    public static final int MENU_ITEM_SEND = 4;
	private CustomMenu mMenu;
	
	iTextView lblTitle;
	TextView lblPageNo;
	TextView lblPageNoCenter;
	TextView lblBookPageNo;
	ImageView imgPlus;
	ImageView imgMinus;
	ImageView imgAudio;
	ImageView imgVideo;
	ImageView imgPre;
	ImageView imgNext;
	ImageView imgUpDown;
	ImageView imgPav;
	ImageView imgBookmark;
	ImageView imgNote;
	MediaController mc;
	VideoView vv;
	int step=0;
	/**
	 * True while the bottom panel llPro is raised. Each toggle shifts its bottom margin by
	 * info.ImageWidth, so the flag must stay in step with the margin.
	 */
	boolean isUp=true;
	/**
	 * One-based number of the page on screen. LoadPage sets it only after its range check, and the
	 * bookmark, note, pavaraghi and send actions all read it.
	 */
	int page=0;
	/**
	 * Printed book page number read from the page file; 0 blanks lblBookPageNo.
	 */
	int pbook=0; 
	RelativeLayout rlMain;
    RelativeLayout rlTitle;
	RelativeLayout llPro;
	ScrollView svText;
	RelativeLayout rlAudio;
	RelativeLayout rlPav;
	RelativeLayout rlVideo;
    RelativeLayout rlNote;
    RelativeLayout rlBookmark;
	LinearLayout llText;
	int TextWidth=0;
	/**
	 * Plain text of the current page. LoadPage rebuilds it from every text run and list item, each
	 * prefixed with a space, and the send actions use it.
	 */
	String Text="";
	/**
	 * Search term from the launching intent. When it is non-null, LoadPage draws each word that
	 * contains it in the highlight font.
	 */
	String searchText=null;
	/**
	 * Asset names of the form a<name>.bin and v<name>.bin, or null when the page has none.
	 * Removing .bin gives the raw resource name.
	 */
	String Audio=null;
	String Video=null;
	boolean hasPavaraghi=false;
	/**
	 * Touch-down coordinates, replaced by the drag distance on release. All three swipe handlers
	 * share them.
	 */
	float x=-1,y=-1;
	/**
	 * Maps a packed text colour to the name of the font registered for it on this page: ff0, ff1
	 * and so on, in order of first use. The key is the colour alone, so later runs of that colour
	 * reuse the font made for the first run, bold or not.
	 */
	Hashtable<Integer, String> Fonts=null;
	/**
	 * 0 plays the page audio inline through vv and the media controller; any other value opens
	 * AudioPlayer instead.
	 */
	int AudioMode=0;
	/**
	 * Optional trailing fields of the page file, passed to Contents.addLabel when a bookmark is
	 * saved. They fall back to an empty string and -1 when the file lacks them.
	 */
	String Desc="";
	int Pic=-1;
	
	/**
	 * Bullet bitmaps for list items, 16 by 16. They are static, so onCreate loads them only while
	 * bitCircle is still null and later instances reuse them.
	 */
	static Bitmap bitCircle = null;
	static Bitmap bitBox = null;
	
	private IconContextMenu iconContextMenu = null;
    /**
     * CONTEXT_MENU_ID is the dialog id for showDialog and onCreateDialog; the other two ids tell
     * the two send choices apart.
     */
    private final int CONTEXT_MENU_ID = 1;
    private final int CONTEXT_ALLPAGE = 2;
    private final int CONTEXT_PEACEOFPAGE = 3;
    
    /**
     * Any message posted to this handler redraws the title, and any exception it raises is
     * ignored.
     */
    Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		try
    		{
    			lblTitle.invalidate();
    		}
    		catch(Exception e)
    		{}
    	}
    };
    
    @Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.pageview);
	    
	    getWindow().setFormat(PixelFormat.RGBA_8888);
	    
	    // Records the display width in shared book state for other screens.
	    info.totalWidth=getWindowManager().getDefaultDisplay().getWidth();
	    
	    mMenu = new CustomMenu(this, this,getLayoutInflater());
		// Selecting an item does not hide the menu, so MenuItemSelectedEvent hides it itself.
		mMenu.setHideOnSelect(false);
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(4);
		loadMenuItems();
		
		Fonts=new Hashtable<Integer, String>();
		
	    searchText=getIntent().getStringExtra("SearchText");
	    
	    iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
        iconContextMenu.addItem(getResources(), Words.SendAllText, R.drawable.senditem, CONTEXT_ALLPAGE);
        iconContextMenu.addItem(getResources(), Words.SendSomeText, R.drawable.senditem, CONTEXT_PEACEOFPAGE);
        iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
			public void onClick(int menuId) {
				// Builds the footer appended to the sent text. On page 12 it reads: two newlines,
				// Words.Book, a space and the book name, a newline, the title, a newline, then
				// Words.Page directly followed by 12.
				StringBuilder Attach=new StringBuilder("");
	            Attach.append("\n\n");
	            
	            Attach.append(Words.Book);
	            Attach.append(" ");
	            Attach.append(info.BookName);
	            Attach.append("\n");
	            
	            Attach.append(lblTitle.getText());
	            Attach.append("\n");
	            
	            Attach.append(Words.Page);
	            Attach.append(Integer.toString(page));
	            
				switch (menuId) {
				case CONTEXT_ALLPAGE:
					// Sends the whole page: SelectSendType gets the page number, the page text and
					// the footer as separate extras.
					Intent in1 = new Intent(PageView.this,SelectSendType.class);
		            in1.putExtra("Page", page);
		            in1.putExtra("Text", Text);
		            in1.putExtra("Attach", Attach.toString());
		            startActivityForResult(in1, 0);
		            break;
				case CONTEXT_PEACEOFPAGE:
					Intent in = new Intent(PageView.this,SelectText.class);
		    		// Sends part of the page: SelectText gets the page text with the footer
		    		// already joined on, so the user picks from both.
		    		in.putExtra("Text", Text+Attach.toString());
		    		startActivityForResult(in, 0);
					break;
				}
			}
		});
	    
	    rlMain=(RelativeLayout)this.findViewById(R.id.rlMain);
	    rlMain.setBackgroundDrawable(Tools.getBackground());
	    
	    rlTitle=(RelativeLayout)findViewById(R.id.titleHeader);
	    
	    lblTitle=(iTextView)findViewById(R.id.lblTitle);
	    // The title takes the full display width minus the home button's width, info.HomeWidth.
	    lblTitle.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
	    lblTitle.Font="titr";
	    lblTitle.setTypeface(Tools.face);
	    
	    lblPageNo=(TextView)this.findViewById(R.id.lblPageNo);
	    lblPageNo.setTypeface(Tools.face);
	    lblBookPageNo=(TextView)this.findViewById(R.id.lblBookPageNo);
	    lblBookPageNo.setTypeface(Tools.face);
	    
	    lblPageNoCenter=(TextView)this.findViewById(R.id.lblPageNOCenter);
	    lblPageNoCenter.setTypeface(Tools.face);
	    
	    // A book with printed page numbers shows two side labels, the reader's page and pbook.
	    // Otherwise only the centred reader's page number shows.
	    if(info.HaveBookPageNumber)
	    {
	    	lblPageNoCenter.setVisibility(View.INVISIBLE);
	    	lblPageNo.setVisibility(View.VISIBLE);
	        lblBookPageNo.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	lblPageNoCenter.setVisibility(View.VISIBLE);
	    	lblPageNo.setVisibility(View.INVISIBLE);
	        lblBookPageNo.setVisibility(View.INVISIBLE);
	    }
	    
	    // The video view stays hidden until LoadPage uses it to play page audio inline.
	    vv=(VideoView)this.findViewById(R.id.surface_view);
		vv.setVisibility(View.GONE);
		
		mc=new MediaController(this);
		vv.setMediaController(mc);
		
	    imgPlus=(ImageView)this.findViewById(R.id.imgZoomin);
	    imgMinus=(ImageView)this.findViewById(R.id.imgZoomout);
	    imgAudio=(ImageView)this.findViewById(R.id.imgVoice);
	    imgVideo=(ImageView)this.findViewById(R.id.imgVideo);
	    imgPav=(ImageView)this.findViewById(R.id.imgPavaraghi);
	    
	    ImageView img=(ImageView)this.findViewById(R.id.imgZoomin);
	    img.setOnClickListener(new View.OnClickListener() {
	 	        public void onClick(View arg0) {
	 			// Zoom in raises the size step while it is below info.Sizes, then reloads the page
	 			// so every font is rebuilt at the new size.
	 			if(info.CurrentSize<info.Sizes)
	 				info.setSize(info.CurrentSize+1);
	 				
	 			LoadPage(page);
	 			UpdateFontButtons();
	 	}
	    });
	 	
	 	ImageView img1=(ImageView)this.findViewById(R.id.imgZoomout);
	 	img1.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
				// Zoom out lowers the size step while it is above 0, then reloads.
				if(info.CurrentSize>0)
		 			info.setSize(info.CurrentSize-1); 
	 			LoadPage(page);
	 			UpdateFontButtons();
	 	}
	 	});
	 	    
	    TextWidth=getWindowManager().getDefaultDisplay().getWidth()-info.LeftIndent-info.RightIndent;
	    llText=(LinearLayout)findViewById(R.id.llText);
	    try
	    {
	    	// Applies the same left and right indents that getFontViewer subtracts from the line
	    	// width.
	    	llText.setPadding(info.LeftIndent, 0, info.RightIndent, 0);
	    	}
	    	catch(Exception ex)
	    	{
	    	}
	    llText.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View arg0, MotionEvent event) {
	    		try
	    		{
	    			// A horizontal drag longer than a quarter of the display width turns the page.
	    			// On a 480 px display the limit is 120: a drag from 300 to 150 gives -150,
	    			// which is the next page left to right and the previous page right to left.
	    			int actionCode=event.getAction() & MotionEvent.ACTION_MASK;
	    			if(actionCode==MotionEvent.ACTION_DOWN)
	    				x=event.getX();
	    			else if(actionCode==MotionEvent.ACTION_UP || actionCode==MotionEvent.ACTION_CANCEL)
	    			{
	    				x=event.getX()-x;
	    				if(x>getWindowManager().getDefaultDisplay().getWidth()/4)
	    				{
	    					if(info.isRTL)
	    						NextPage();
	    					else
	    						PrePage();
	    				}
	    				else if (x<(getWindowManager().getDefaultDisplay().getWidth()/4)*-1)
	    				{
	    					if(info.isRTL)
	    						PrePage();
	    					else
	    						NextPage();
	    					} 
	    			}
	    		}
	    		catch(Exception ex)
	    		{}
	        // Always consumes the event, so ACTION_UP arrives here after ACTION_DOWN.
	        return true;
	    }
	    });
	        
	    svText=(ScrollView)findViewById(R.id.svText);
	        
	    UpdateFontButtons();
	    
	    ImageView img2=(ImageView)this.findViewById(R.id.imgHome);
	    img2.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View arg0) {
	    		// Hands the home code to the calling activity, which onActivityResult also passes
	    		// on upward.
	    		setResult(Tools.HomeCode);
	    		// The page's fonts are unregistered on the way home, as on back.
	    		removePageFonts();
	            finish();
	 	}
	    });
	    
	    imgUpDown = (ImageView)this.findViewById(R.id.imgUpDown);
	    
	    llPro=(RelativeLayout)this.findViewById(R.id.llPro);
	    // Panel height is 62 dp with the up/down strip or 32 dp without it, plus one icon height.
	    llPro.getLayoutParams().height=Tools.ConvertDPToPixel(info.ShowTopDown?62:32)+info.ImageWidth;
	    
	    RelativeLayout rl=(RelativeLayout)this.findViewById(R.id.rl1);
	    
	    if(!info.ShowTopDown)
	    	rl.setVisibility(View.GONE);
	    
	    // When icons are not shown at the bottom, the panel starts lowered by one icon height,
	    // with the same effect as one toggle.
	    if(!info.BottomIconPageView)
 		{
 			imgUpDown.setImageResource(R.drawable.up);
 			isUp=false;
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)llPro.getLayoutParams();
			lp.bottomMargin=lp.bottomMargin-info.ImageWidth;
			llPro.setLayoutParams(lp);
 		}
	    
	    
	    // Toggling adds or subtracts info.ImageWidth from the bottom margin, so two taps restore
	    // the original layout.
	    rl.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View arg0) {
	 		if(isUp)
	 		{
	 			imgUpDown.setImageResource(R.drawable.up);
	 			isUp=false;
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)llPro.getLayoutParams();
				lp.bottomMargin=lp.bottomMargin-info.ImageWidth;
				llPro.setLayoutParams(lp);
	 		}
	 		else
	 		{
	 			imgUpDown.setImageResource(R.drawable.down);
	 			isUp=true;
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)llPro.getLayoutParams();
				lp.bottomMargin=lp.bottomMargin+info.ImageWidth;
				llPro.setLayoutParams(lp);
	
	 		}
	 	}
	        });
	        
	        rlAudio=(RelativeLayout)this.findViewById(R.id.rlVoice);
	        // Each of the five toolbar panels takes a fifth of the display width.
	        rlAudio.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()/5;
	        
	        rlBookmark=(RelativeLayout)this.findViewById(R.id.rlBookmark);
	        rlBookmark.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()/5;
	        rlNote=(RelativeLayout)this.findViewById(R.id.rlNote);
	        rlNote.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()/5;
	        rlPav=(RelativeLayout)this.findViewById(R.id.rlPavaraghi);
	        rlPav.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()/5;
	        rlVideo=(RelativeLayout)this.findViewById(R.id.rlVideo);
	        rlVideo.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()/5;
	        
	        rlBookmark.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View arg0) {
	     		// Bookmark state lives in Contents, indexed by page number, and the icon is
	     		// flipped here to match without a reload.
	     		if(Contents.haveLabel[page])
	     		{
	     			//Delete bookmark
	     			imgBookmark.setImageResource(R.drawable.notbookmark);
	     			Contents.removeLabel(page);
	     		}
	     		else
	     		{
	     			//Save bookmark
	     			imgBookmark.setImageResource(R.drawable.bookmark);
	     			// The bookmark stores the current title, Desc and Pic read from the page file.
	     			Contents.addLabel(page, lblTitle.getText(), Desc, Pic);
	        }}});
	    
	    rlBookmark.setOnLongClickListener(new View.OnLongClickListener() {
	           	public boolean onLongClick(View arg0) {
	        		ShowMessage(arg0.getContext(),Words.Bookmark);
	        	return true;}});
	        
	        rlNote.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View arg0) {
	        	Intent in = new Intent(arg0.getContext(),EditNote.class);
	        	in.putExtra("Page", page);
	        	// onActivityResult refreshes the note icon when EditNote returns.
	        	startActivityForResult(in,NOTE_ACTIVITY);
	        }});
	        
	        rlNote.setOnLongClickListener(new View.OnLongClickListener() {
	           	public boolean onLongClick(View arg0) {
	        		ShowMessage(arg0.getContext(),Words.Note);
	        	return true;}});
	        
	 	rlPav.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	     		
	    	// Pavaraghi text lives in its own asset, pp<page>.dsn, for example pp7.dsn on page 7.
	    	if(hasPavaraghi)
	     		{
	     			Intent in = new Intent(arg0.getContext(),ViewText.class);
	    			in.putExtra("Path", "pp"+Integer.toString(page)+".dsn");
	    			startActivityForResult(in, 0);
	     		}}});
	 	
	        rlPav.setOnLongClickListener(new View.OnLongClickListener() {
	           	public boolean onLongClick(View arg0) {
	        		ShowMessage(arg0.getContext(),Words.Pavaraghi);
	        	return true;}});
	 	
	 	rlAudio.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) { 
	     		if(Audio!=null)
	     		{
	     			// In inline mode a tap only shows the media controller for 2000 ms; LoadPage
	     			// has already started playback.
	     			if(AudioMode==0)
	     			{
	     				mc.show(2000);
	     			}
	    			else
	    			{
	    				try
	    				{
	    					// a12.bin becomes a12, looked up as a raw resource in this package.
	    					String name=Audio;
	    				    if(Audio.endsWith(".bin"))
	    				    	name=Audio.substring(0, Audio.length()-4);
	
	    					// getIdentifier returns 0 when no resource matches, and that 0 is
	    					// still passed on to AudioPlayer.
	    					int id=getResources().getIdentifier(name,"raw",getPackageName());
	    					Intent in = new Intent(arg0.getContext(),AudioPlayer.class);
	    					in.putExtra("res_id", id);
	    					in.putExtra("Audio", true);
	    					startActivityForResult(in, 0);
	    				}
	    				catch(Exception ex)
	    				{}
	    			}
	    		}
	 	}});
	 	
	 	rlAudio.setOnLongClickListener(new View.OnLongClickListener() {
	           	public boolean onLongClick(View arg0) {
	        		ShowMessage(arg0.getContext(),Words.Audio);
	        	return true;}});
	 	
	 	rlVideo.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	     		try
	     		{
	     			// On a page without video, Video is null and this call throws. The catch
	     			// absorbs it, so the tap does nothing.
	     			String name=Video;
	    		    if(Video.endsWith(".bin"))
	    		    	name=Video.substring(0, Video.length()-4);
	
	     			int id=getResources().getIdentifier(name,"raw",getPackageName());
	     			
	    			Intent in = new Intent(arg0.getContext(),AudioPlayer.class);
	    			in.putExtra("res_id", id);
	    			in.putExtra("Audio", false);
	    			startActivityForResult(in, 0);
	     		}
	     		catch(Exception ex)
	     		{
	     			}
	 	}});

        rlVideo.setOnLongClickListener(new View.OnLongClickListener() {
           	public boolean onLongClick(View arg0) {
        		ShowMessage(arg0.getContext(),Words.Video);
        	return true;}});

	 	
	 	imgBookmark=(ImageView)this.findViewById(R.id.imgBookmark);
	 	imgNote=(ImageView)this.findViewById(R.id.imgNote);
	 	
	 	// A missing extra gives 0, which LoadPage rejects, leaving the page area empty.
	 	page=getIntent().getIntExtra("Page", 0);
	 	
	 	if(bitCircle==null)
	 	{
	 		bitCircle=Tools.LoadBitmapFromAssets("circle.png",16,16);
	 		bitBox=Tools.LoadBitmapFromAssets("box.png",16,16);
	 	}
	 	
	 	// In right-to-left books the two arrow views trade roles, so the arrow pointing left
	 	// advances.
	 	if(info.isRTL)
	 	{
	 		imgPre=(ImageView)this.findViewById(R.id.imgNext);
	 		imgNext=(ImageView)this.findViewById(R.id.imgPre);
	 	}
	 	else 
	 	{
	 		imgPre=(ImageView)this.findViewById(R.id.imgPre);
	 		imgNext=(ImageView)this.findViewById(R.id.imgNext);
	 	}
	 	
	 	imgPre.getLayoutParams().width=info.ImageWidth;
	 	imgPre.getLayoutParams().height=info.ImageWidth;

	 	imgNext.getLayoutParams().width=info.ImageWidth;
	 	imgNext.getLayoutParams().height=info.ImageWidth;
	 	
	 	imgPre.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View arg0) {PrePage();}});
	 	imgNext.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View arg0) {NextPage();}});
	 	
	 	// Must come after every view above is found, because LoadPage writes to the labels, icons,
	 	// toolbar panels and llText.
	 	LoadPage(page);
	 	
	 	// Left-to-right titles scroll as a marquee without limit when too long.
	 	if(!info.isRTL)
	 	{
	 		lblTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		    lblTitle.setMarqueeRepeatLimit(-1);
	 	}
	 	// Sizing errors from views missing in some layouts are swallowed so the page stays usable.
	 	try
 		{
 			rl=(RelativeLayout)this.findViewById(R.id.titleHeader);
 			rl.getLayoutParams().height=info.TitrHeight;
 			
 			img2=(ImageView)this.findViewById(R.id.imgHome);
 		 	img2.getLayoutParams().width=info.HomeWidth;
 			
			img2=(ImageView)this.findViewById(R.id.imgBookmark);
		 	img2.getLayoutParams().width=info.ImageWidth;
		 	img2.getLayoutParams().height=info.ImageWidth;
		 	
		 	img2=(ImageView)this.findViewById(R.id.imgNote);
			img2.getLayoutParams().width=info.ImageWidth;
		 	img2.getLayoutParams().height=info.ImageWidth;
		 	
		 	img2=(ImageView)this.findViewById(R.id.imgVoice);
			img2.getLayoutParams().width=info.ImageWidth;
		 	img2.getLayoutParams().height=info.ImageWidth;
		 	
		 	img2=(ImageView)this.findViewById(R.id.imgVideo);
			img2.getLayoutParams().width=info.ImageWidth;
		 	img2.getLayoutParams().height=info.ImageWidth;
		 	
		 	img2=(ImageView)this.findViewById(R.id.imgPavaraghi);
			img2.getLayoutParams().width=info.ImageWidth;
		 	img2.getLayoutParams().height=info.ImageWidth;
		 	
		 	LinearLayout ll=(LinearLayout)this.findViewById(R.id.llItems);
		 	ll.getLayoutParams().height=info.ImageWidth;
		 	
 		}
		catch(Throwable e)
		{} 
	}
    
    /**
     * Shows Text in a toast with a custom centred label; the toolbar panels use it on long press
     * to name their function.
     */
    private void ShowMessage(Context con,String Text)
    {
    	Toast t=Toast.makeText(con,"",1000*2);
		
		LinearLayout ll=new LinearLayout(con);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

		iTextView itv=new iTextView(con);
		itv.setGravity(Gravity.CENTER);
		itv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		itv.setBackgroundResource(R.drawable.background);
		itv.setText(Text);
		
		ll.addView(itv);
		t.setView(ll);
		
		t.show();
    }
    
    /**
     * Hides zoom-out at size 1 and zoom-in at info.Sizes. When info.ZoomInPage is off, both stay
     * hidden whatever the size.
     */
    private void UpdateFontButtons()
    {
       	try
    	{
	    	if(info.CurrentSize==1)
	    	{
	    		imgMinus.setVisibility(View.INVISIBLE);
	    	}
	    	else
	    	{
	    		imgMinus.setVisibility(View.VISIBLE);
	    	}
	    	
	    	if(info.CurrentSize==info.Sizes)
	    	{
	    		imgPlus.setVisibility(View.INVISIBLE);
	    	}
	    	else
	    	{
	    		imgPlus.setVisibility(View.VISIBLE);
	    	}
	    	
	    	if(!info.ZoomInPage)
	    	{
	    		imgMinus.setVisibility(View.INVISIBLE);
	    		imgPlus.setVisibility(View.INVISIBLE);
	    	}
    	}
    	catch(Exception e)
    	{}
    }
    
    /**
     * Builds the send-choice dialog for showDialog(CONTEXT_MENU_ID) and falls back to the default
     * for any other id or failure.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == CONTEXT_MENU_ID) {
        	try
        	{
        		return iconContextMenu.createMenu("");}
        	catch(Exception ex)
        	{
        		}
        }
        return super.onCreateDialog(id);
    }
    
    /**
     * The menu key toggles the custom menu. Back first closes an open menu and, only when none is
     * open, removes page fonts before the default handling finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_MENU) {
		        doMenu();
		        return true;}
		 else if(keyCode==KeyEvent.KEYCODE_BACK && this.mMenu.isShowing())
		 {
			 this.mMenu.hide();
			 return true;
		 }
		 
		 // D-pad right goes back a page and left goes forward; LoadPage ignores a page number out
		 // of range.
		 if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){LoadPage(page-1);}
		 else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){LoadPage(page+1);}
		 if(mMenu.isShowing()){mMenu.hide();}
		 if (keyCode == KeyEvent.KEYCODE_BACK)
			removePageFonts();
	        return super.onKeyDown(keyCode, event);
    }

    /** Unregisters the fonts this page view registered (ff0, ff1, ...). */
    private void removePageFonts() {
		// The map's values are the font names MBFontsManager knows. The map itself is not cleared
		// here, so LoadPage clears it after calling this.
		Enumeration<String> enu=Fonts.elements();
		while(enu.hasMoreElements())
			MBFontsManager.RemoveFont(enu.nextElement());
    }
    
	/**
	 * Builds four menu items in order: go to page, send, settings, help. They are installed only
	 * while the menu is closed.
	 */
	private void loadMenuItems() {
		List<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		CustomMenuItem cmi =new CustomMenuItem();

		cmi.setId(MENU_ITEM_GOPAGE);
		cmi.setImageResourceId(R.drawable.mgopage);
		cmi.setCaption(Words.GoPage);
		menuItems.add(cmi);
		
		cmi =new CustomMenuItem();
		cmi.setId(MENU_ITEM_SEND);
		cmi.setImageResourceId(R.drawable.send);
		cmi.setCaption(Words.Send);
		menuItems.add(cmi);
		
		cmi =new CustomMenuItem();

		cmi.setId(MENU_ITEM_SETTINGS);
		cmi.setImageResourceId(R.drawable.msettings);
		cmi.setCaption(Words.Settings);
		menuItems.add(cmi);
		
		cmi =new CustomMenuItem();

		cmi.setId(MENU_ITEM_HELP);
		cmi.setImageResourceId(R.drawable.mhelp);
		cmi.setCaption(Words.Help);
		menuItems.add(cmi);
		
		if(!mMenu.isShowing())
			try{mMenu.setMenuItems(menuItems);}catch(Exception ex){}
	}
	
	/**
	 * The menu anchors to the bottom panel llPro.
	 */
	private void doMenu() {
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(llPro);
		}
	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
        if(selection.Enabled)
        {
			mMenu.hide();
			Intent in;
			switch (selection.getId()) {
			case MENU_ITEM_GOPAGE:
				in = new Intent(this,GoPage.class);
            	startActivityForResult(in, GOPAGE_ACTIVITY);
				break;
			case MENU_ITEM_SETTINGS:
				in = new Intent(this,Settings.class);
            	// Settings returns with request code 5, which makes onActivityResult reload the
            	// page at the possibly changed font size.
            	startActivityForResult(in, 5);
				break;
				
			case MENU_ITEM_SEND:
				// Send opens the two-choice dialog built in onCreateDialog.
				showDialog(CONTEXT_MENU_ID);
				break;
				
			case MENU_ITEM_HELP:
		     	
				in = new Intent(this,ViewText.class);
				in.putExtra("Path", "nhelp.dsn");
				startActivityForResult(in, 0);
		     	
				break;
				
			default:
				
				break;
			}
        }
		
	}
	
	/**
	 * Swipes outside the text area use a smaller limit, a tenth of the width: 48 px on a 480 px
	 * display. The action is compared unmasked here.
	 */
	public boolean onTouchEvent(MotionEvent event) {
	    if(event.getAction()==MotionEvent.ACTION_DOWN)
	    	x=event.getX();
	    else if(event.getAction()==MotionEvent.ACTION_UP)
	    {
	    	x=event.getX()-x;
	    	if(x>getWindowManager().getDefaultDisplay().getWidth()/10)
	    	{
	    		if(info.isRTL)
	    			NextPage();
	    		else
	    			PrePage();
	    	}
	    	else if (x<(getWindowManager().getDefaultDisplay().getWidth()/10)*-1)
	    	{
	    		if(info.isRTL)
	    			PrePage();
	    		else
	    			NextPage();
	    	} 
	    }
	        return super.onTouchEvent(event);
	}

	/**
	 * Stops at page 1 and at info.pageCount; LoadPage repeats the same check.
	 */
	private void PrePage()
	{
		if(page>1)
    	{
	        LoadPage(page-1);	
    	}
	}
	
	private void NextPage()
	{
		if(page<info.pageCount)
    	{
    		LoadPage(page+1);
    	}
	}
	 /**
	  * Clears llText and rebuilds it from the page's asset. Each text run or list item is written
	  * into the current MBJFontViewer. The viewer is flushed to a jTextView when a wide image, a
	  * link boundary or the end of the page is reached, and a fresh viewer continues from there.
	  * After the items, it reads the trailer flags, updates the toolbar and labels, records the
	  * page in lastPages, and starts inline audio if the page has any. Read errors and
	  * out-of-memory errors are swallowed, so a bad file still leaves the page number, arrows and
	  * icons updated.
	  */
	 private void LoadPage(int page)
	    {
		// Out-of-range numbers change nothing, not even this.page.
		if(page<1 || page>info.pageCount)return;
	    	//Load Page
	    	llText.removeAllViews();
	    	System.gc();
	    	this.page=page;
	    	
	    	try
	    	{
	    		// Fonts from the previous page are unregistered before the map is cleared, so the
	    		// names ff0, ff1 can be reused.
	    		removePageFonts();
	    	}catch(Exception ex){}
			Fonts.clear();
	    	
	    	MBJFontViewer fontViewer=getFontViewer();
	    	InputStream in=null;
	    	
	    	try
	    	{
	    		AssetManager am=getResources().getAssets();
	    		DataInputStream din;
	    		in = am.open("book/p"+Integer.toString(page)+".dsn");
	    		
	    		din = new DataInputStream(in);
	    		
	    		// The first five header ints are read and discarded; every later field is found
	    		// only by its position in the stream.
	    		din.readInt();
	    		
	    		din.readInt();
	    		din.readInt();
	    		
	    		din.readInt();
	    		
	    		din.readInt();
	    		
	    		pbook = din.readInt();//BookPage
	    		
	    		// The page background colour comes as three ints, red, green, blue, with full
	    		// opacity.
	    		int r=din.readInt();//r
	    	    int g=din.readInt();//g
	    	    int b=din.readInt();//b
	    	    
	    	    //Change Back Ground Color
	    	    rlMain.setBackgroundColor(Tools.argb(255, r, g, b));
	    	    
	    	    // The title's tWidth is zeroed before the new text and its sub after it, then
	    	    // layout and redraw are requested so the header is measured for the new text.
	    	    lblTitle.tWidth=0;
	    	    lblTitle.setText(din.readUTF());
	    	    
	    	    lblTitle.requestLayout();
     		    lblTitle.invalidate();
     		    
     		    rlTitle.invalidate();
     		    
     		   lblTitle.sub=0;
			    								
	    	    fontViewer.SetFont(info.fontName);
	    	    
	    	    int itemType;
	    	    Text="";
	    	    boolean ended=false;
	    	    String url=null;
	    	    // Item codes: 0 ends the list, 1 text run, 2 image, 3 list, 4 link start, 5 link
	    	    // end. Any other code reads nothing and moves on.
	    	    while(!ended)
	    	    {
	    	    	itemType=din.readInt();
	    	    	switch(itemType)
	    	    	{
	    	    	case 0:
	    	    		ended=true;
	    	    		break;
	    	    	case 1:
	    	    	{
	    	    		//Read Text 
	    	    		String te=din.readUTF();
	    	    		
	    	    		// Layout code 1 means right to left; 2 and anything else mean left to
	    	    		// right.
	    	    		short Layout=MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
	    	    		switch(din.readInt())
	    	    		{
	    	    		case 1:
	    	    			Layout=MBJFontViewer.LAYOUT_RIGHT_TO_LEFT;
	    	    			break;
	    	    		case 2:
	    	    			Layout=MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
	    	    			break;
	    	    		}
	    	    		
	    	    		// Direction code 2 centres and 3 aligns left; 1 and anything else align
	    	    		// right.
	    	    		short Direction=MBJFontViewer.DIRECTION_RIGHT;
	    	    		switch(din.readInt())
	    	    		{
	    	    		case 1:
	    	    			Direction=MBJFontViewer.DIRECTION_RIGHT;
	    	    			break;
	    	    			
	    	    		case 2:
	    	    			Direction=MBJFontViewer.DIRECTION_CENTER;
	    	    			break;
	    	    			
	    	    		case 3:
	    	    			Direction=MBJFontViewer.DIRECTION_LEFT;
	    	    			break;
	    	    		}
	    	    		
	    	    		boolean bold=din.readBoolean();
	    	    		
	    	    		int rc=din.readInt();//r
	    	    	    int gc=din.readInt();//g
	    	    	    int bc=din.readInt();//b
	    	    	    
	    	    	    boolean isColor=false;
	    	    	    int cc=Tools.argb(255, rc, gc, bc);
	    	    	    // Only colours that pack to a value other than -16777216 get their own
	    	    	    // font; other runs keep the viewer's current font.
	    	    	    if(cc!=-16777216)
	    	    	    {
	    	    	    	isColor=true;
	    	    	    	if(Fonts.containsKey(new Integer(cc)))
	    	    	    	{
	    	    	    		fontViewer.SetFont(Fonts.get(new Integer(cc)));
	    	    	    	}
	    	    	    	else
	    	    	    	{
	    	    	    		// The colour font loads from font/f<font>/[b]<size>.jf. With
	    	    	    		// info.font 2, size 3 and bold on, that is font/f2/b3.jf,
	    	    	    		// registered under the next name, such as ff1 when one colour is
	    	    	    		// already mapped.
	    	    	    		String name="ff"+Integer.toString(Fonts.size());
	    	    	    		String sbold="";
	    	    	    		if(bold)
	    	    	    			sbold="b";
	    	    	    		MBFont font=new MBFont(getResources().getAssets().open("font/f"+Integer.toString(info.font)+"/"+sbold+Integer.toString(info.CurrentSize)+".jf"),name);
	    	    	    		font.SetColor(rc,gc,bc,(byte) 0);
	    	    	    		MBFontsManager.AddFont(font);
	    					   	Fonts.put(new Integer(cc), name);
	    					   	fontViewer.SetFont(name);
	    	    	    	}
	    	    	    }
	    	    	    // The plain text used for sending gains every run, with or without search
	    	    	    // highlighting.
	    	    	    Text=Text+" "+te;
	    	    			if(searchText==null)
	    	    			{
	    	    	    // Bold only applies when no colour font is active, and a link font
	    	    	    // overrides both. Afterwards the default font is restored whenever any of
	    	    	    // the three was set.
	    	    	    if(bold && !isColor)
	    	    	    	fontViewer.SetFont(info.boldFontName);
		    	    		if(url!=null)
			    	    		fontViewer.SetFont(info.LinkfontName);
	    	    			fontViewer.SetText(te, Direction, Layout);
	    	    	    
	    	    			if(bold || isColor || url!=null)
	    	    	    	fontViewer.SetFont(info.fontName);
	    	    			}
	    	    			else
	    	    			{
	    	    				// Splits the run around each word containing the term. With text
	    	    				// "the cat sat" and term "at": the first match at 5 widens back to
	    	    				// the space at 3 and forward to 7, giving "the" in the plain font
	    	    				// and " cat" highlighted. The second match widens to 7..11, giving
	    	    				// " sat" highlighted. The rest is then empty and the loop stops.
	    	    				int ofirst=0;
	    	    				int tlen=te.length();
	    	    				
	    	    				String font=info.fontName;
	    	    				if(bold)
	    	    				{
	    	    		    	    font=info.boldFontName;
	    	    				}
	    	    				
	    	    				String high=info.HighfontName;
	    	    				if(bold)
	    	    				{
	    	    					high=info.boldHighfontName;
	    	    				}
	    	    				
	    	    				while(true)
	    	    				{
	    	    					int first=te.indexOf(searchText, ofirst);
	    	    					if(first==-1 || first==tlen)
	    	    					{
	    	    						fontViewer.SetFont(font);
	    	    						fontViewer.SetText(te.substring(ofirst), Direction, Layout);
	    	    						break;
	    	    					}
	    	    					else
	    	    					{
	    	    						// end walks on from the character after the match start, so a match that
	    	    						// starts on a space still moves the scan past it.
	    	    						int end=first+1;
	    	    							// Widening backwards stops on a space or index 0, so
	    	    							// the highlighted slice keeps its leading space.
	    	    							while(te.charAt(first)!=' ' && first>0)
	    	    								first--;
	    	    							try{
	    	    							// At the end of the text charAt throws, and the catch
	    	    							// keeps end at the text length.
	    	    							while(te.charAt(end)!=' ' && end<tlen)
	    	    								end++;
	    	    							}catch(Exception ex){}
	    	    							if(end>te.length()) 
	    	    								end=te.length()-1;
	    	    						fontViewer.SetFont(font);
	    	    						fontViewer.SetText(te.substring(ofirst,first), Direction, Layout);
	    	    						fontViewer.SetFont(high);
	    	    						fontViewer.SetText(te.substring(first,end), Direction, Layout);
	    	    						first=end;
	    	    						ofirst=end;
	    	    					}
	    	    				}
	    	    			}
	    	    		break;
	    	    	}
	    	    	// An image item has an asset name and an alignment code; how it is drawn
	    	    	// depends on the bitmap's width.
	    	    	case 2:
	    	    	{
	    	    		//Read Image
	    	    		String img=din.readUTF();
	    	    		int al=din.readInt();
	    	    		Bitmap bit=Tools.LoadBitmapFromAssets(img);
	    	    		// Images wider than 100 px get their own view, so the text gathered so far
	    	    		// is flushed first, as a link view if a link is open.
	    	    		if(bit.getWidth()>100)
	    	    		{
	    	    			if(url==null)
	    	    				addTextView(fontViewer);
		    	    		else
		    	    			addTextURL(fontViewer,url);
	    	    			
	    	    			fontViewer=getFontViewer();
	    	    			
	    	    			// Wide images are capped at the display width minus 10. An 800 by 600
	    	    			// bitmap on a 480 px display gets width 470 and height 600 × 0.5875 =
	    	    			// 352.
	    	    			int width=bit.getWidth();
	    				    		
	    			    	if(width>getWindowManager().getDefaultDisplay().getWidth()-10)
	    		 			{
	    		 				width=getWindowManager().getDefaultDisplay().getWidth()-10;
	    		 			}
	    			    	
	    			    	int height=bit.getHeight();
	    			    	
	    			    	if(width!=bit.getWidth())
	    			    	{
	    				    	float faktor=(float) width/(float) bit.getWidth();
	    				    	height=(int)(bit.getHeight()*faktor);
	    			    	}
	    			    	
	    			    	iImageView iv=new iImageView(this);
	    			    	iv.file=img;
	    			    	
	    			    	iv.setLayoutParams(new ViewGroup.LayoutParams(width,height));
	     		    
	    			    	// Images narrower than the cap are centred unscaled; larger ones are
	    			    	// fitted into the reduced bounds.
	    			    	if(bit.getWidth()<getWindowManager().getDefaultDisplay().getWidth()-10)
	    			    	{
	    			    		iv.setScaleType(ImageView.ScaleType.CENTER);
	    			    	}
	    			    	else
	    			    	{
	    			    		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    			    	}
	    			    	iv.setImageBitmap(bit);
	    			    	llText.addView(iv);
	    			    	
	    			    	// A tap opens iv.Url in a browser when set; otherwise it shows the
	    			    	// image full size in ViewPageImage.
	    			    	iv.setOnClickListener(new View.OnClickListener() {
				    	        public void onClick(View arg0) {
				    	        	iImageView iv=(iImageView)arg0;
				    	        	if(iv.Url!=null)
									{
								           Intent i = new Intent(Intent.ACTION_VIEW);
		
								           i.setData(Uri.parse(iv.Url));
								           startActivity(i);
									}
									else
									{
								        	Intent in = new Intent(arg0.getContext(),ViewPageImage.class);
								        	in.putExtra("Path", iv.file);
								        	startActivity(in);
									}
				    	        }});
	    			    	
	    			    	// A quarter-width drag on an image turns the page like the text area.
	    			    	// Returning true then consumes the gesture, while shorter touches
	    			    	// return false and reach the click listener.
	    			    	iv.setOnTouchListener(new View.OnTouchListener() {
						    	    public boolean onTouch(View arg0, MotionEvent event) {
						    	    	boolean flag=false;
						    	    	try
						    	    	{
						    	    		int actionCode=event.getAction() & MotionEvent.ACTION_MASK;
							    	    	if(actionCode==MotionEvent.ACTION_DOWN)
							    	    	{
							    	    		x=event.getX();
							    	    		y=event.getY();
							    	    	}
							    	    	else if(actionCode==MotionEvent.ACTION_UP || actionCode==MotionEvent.ACTION_CANCEL)
							    	    	{
							    	    		x=event.getX()-x;
							    	    		y=event.getY()-y;
							    	    		if(x>getWindowManager().getDefaultDisplay().getWidth()/4)
							    	    		{
							    	    			if(info.isRTL)
						    	    					NextPage();
						    	    				else
						    	    					PrePage();
							    	    			flag=true;
							    	    		}
							    	    		else if (x<(getWindowManager().getDefaultDisplay().getWidth()/4)*-1)
							    	    		{
							    	    			if(info.isRTL)
						    	    					PrePage();
						    	    				else
						    	    					NextPage();
							    	    			flag=true;
							    	    		}
							    	    		else if (x<(getWindowManager().getDefaultDisplay().getWidth()/15) && y<(getWindowManager().getDefaultDisplay().getWidth()/30))
							    	    		{
							    	    		}	
							    	    	}
						    	    	}
						    	    	catch(Throwable e)
						    	    	{}
						    	    
						            return flag;
	    			    	}});
	    				}
	    	    		else
	    	    		{
		    	    		// Images of 100 px or less are drawn inline in the text with codes 1
		    	    		// right, 2 centre, 3 left. Any other code drops the image.
		    	    		switch(al)
		    	    		{
		    	    		case 1:
		    	    			try
		    	    			{
		    	    				fontViewer.SetImage(bit, MBJFontViewer.DIRECTION_RIGHT);
		    	    			}
		    	    			catch(Exception ex)
		    	    			{}
		    	    			break;
		    	    		case 2:
		    	    			try
		    	    			{
		    	    				fontViewer.SetImage(bit, MBJFontViewer.DIRECTION_CENTER);
		    	    			}
		    	    			catch(Exception ex)
		    	    			{}
		    	    			break;
		    	    		case 3:
		    	    			try
		    	    			{
		    	    				fontViewer.SetImage(bit, MBJFontViewer.DIRECTION_LEFT);
		    	    			}
		    	    			catch(Exception ex)
		    	    			{}
		    	    			break;
		    	    		}
	    	    		}
	    	    		break;
	    	    	}
	    	    	case 3:
	    	    	{
	    	    		//Read List
	    	    		Bitmap bit1=null;
	    	    		// Marker 1 draws a circle bullet, 2 a box bullet, 3 numbering from 1. Any
	    	    		// other value gives plain items.
	    	    		int marker=din.readInt();
	    	    		if(marker==1)
	    	    		{
	    	    			try
	    	    			{
	    	    				bit1=bitCircle;
	    	    			}
	    	    			catch(Exception ex)
	    	    			{}
	    	    		}
	    	    		else if(marker==2)
			    			try
	    	    			{
			    	    		bit1=bitBox;
			    	    	}
			    			catch(Exception ex)
			    			{}
	    	    		
	    	    		int counter=1;
	    	    		
	    	    		// A newline first makes the list begin on its own line.
	    	    		fontViewer.SetText("\n");
	    	    		
	    	    		short Layout1;
	    	    		short Direction1;
	    	    		
	    	    		int it=din.readInt();
	    	    		
	    	    		for(int i=0;i<it;i++)
	    	    		{
	    	    			// Each list item starts with an int that is read and ignored, followed
	    	    			// by the same fields a text item carries.
	    	    			din.readInt();
	    	    			
	    	    			String te=din.readUTF();

		    	    		Layout1=MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
		    	    		
		    	    		switch(din.readInt())
		    	    		{
		    	    		case 1:
		    	    			Layout1=MBJFontViewer.LAYOUT_RIGHT_TO_LEFT;
		    	    			break;
		    	    		case 2:
		    	    			Layout1=MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
		    	    			break;
		    	    		}
		    	    		
		    	    		Direction1=MBJFontViewer.DIRECTION_RIGHT;
		    	    		
		    	    		switch(din.readInt())
		    	    		{
		    	    		case 1:
		    	    			Direction1=MBJFontViewer.DIRECTION_RIGHT;
		    	    			break;
		    	    			
		    	    		case 2:
		    	    			Direction1=MBJFontViewer.DIRECTION_CENTER;
		    	    			break;
		    	    			
		    	    		case 3:
		    	    			Direction1=MBJFontViewer.DIRECTION_LEFT;
		    	    			break;
		    	    		}
		    	    		
		    	    		boolean bold1=din.readBoolean();
		    	    		
		    	    		int rc=din.readInt();//r
		    	    	    int gc=din.readInt();//g
		    	    	    int bc=din.readInt();//b
		    	    	    
		    	    	    //Change Font Color
		    	    	    
		    	    	    boolean isColor=false;
		    	    	    // Colour handling matches the text item: a new font is registered per
		    	    	    // new colour and shared with text items on the same page.
		    	    	    int cc=Tools.argb(255, rc, gc, bc);
		    	    	    if(cc!=-16777216)
		    	    	    {
		    	    	    	isColor=true;
		    	    	    	if(Fonts.containsKey(new Integer(cc)))
		    	    	    	{
		    	    	    		fontViewer.SetFont(Fonts.get(new Integer(cc)));
		    	    	    	}
		    	    	    	else
		    	    	    	{
		    	    	    		String name="ff"+Integer.toString(Fonts.size());
		    	    	    		String sbold="";
		    	    	    		if(bold1)
		    	    	    			sbold="b";
		    	    	    		MBFont font=new MBFont(getResources().getAssets().open("font/f"+Integer.toString(info.font)+"/"+sbold+Integer.toString(info.CurrentSize)+".jf"),name);
		    	    	    		font.SetColor(rc,gc,bc,(byte) 0);
		    	    	    		MBFontsManager.AddFont(font);
		    					   	Fonts.put(new Integer(cc), name);
		    					   	fontViewer.SetFont(name);
		    	    	    	}
		    	    	    }
		    	    	    
		    	    	    Text=Text+" "+te;
		    	    	    // Bullet items draw the bitmap before the text and take the item's
		    	    	    // direction and layout.
		    	    	    if(bit1!=null)
		    	    	    {
		    	    	    	fontViewer.SetImage(bit1, Direction1,Layout1);
		    	    	    }
		    	    	    else if(marker==3)
		    	    	    {
		    	    	    	//Draw Count
		    	    	    	if(bold1 && !isColor)
			    	    	    	fontViewer.SetFont(info.boldFontName);
		    	    	    	// Numbered items draw a four-space indent and the counter, for
		    	    	    	// example "    2. " for the second item.
		    	    	    	fontViewer.SetText("    "+Integer.toString(counter)+". ", Direction1,Layout1);
		    	    	    	counter++;
		    	    	    }
	    	    			
	    	    	    //Read Text
						if(searchText==null)
		    			{
	    	    	    	if(bold1 && !isColor)
		    	    	    	fontViewer.SetFont(info.boldFontName);
			    	    	// Each list item ends with a newline, so items stack vertically.
			    	    	fontViewer.SetText(te+"\n", Direction1, Layout1);
		    	    	    
			    	    	if(bold1 || isColor)
			    	    		fontViewer.SetFont(info.fontName);
		    			}
		    			else
    	    			{
    	    				int ofirst=0;
    	    				int tlen=te.length();
    	    				
    	    				String font=info.fontName;
    	    				if(bold1)
    	    				{
    	    		    	    font=info.boldFontName;
    	    				}
    	    				
    	    				String high=info.HighfontName;
    	    				if(bold1)
    	    				{
    	    					high=info.boldHighfontName;
    	    				}
    	    				
    	    				while(true)
    	    				{
    	    					int first=te.indexOf(searchText, ofirst);
    	    					if(first==-1 || first==tlen)
    	    					{
    	    						fontViewer.SetFont(font);
    	    						// Unlike the text-item search path, these calls pass no
    	    						// direction or layout, and the rest of the item is followed by
    	    						// its own newline.
    	    						fontViewer.SetText(te.substring(ofirst));
    	    						fontViewer.SetText("\n");
    	    						break;
    	    					}
    	    					else
    	    					{
    	    						// end walks on from the character after the match start, so a match that
    	    						// starts on a space still moves the scan past it.
    	    						int end=first+1;
    	    							while(te.charAt(first)!=' ' && first>0)
    	    								first--;
    	    							try{
    	    							while(te.charAt(end)!=' ' && end<tlen)
    	    								end++;
    	    							}catch(Exception ex){}
    	    							if(end>te.length()) 
    	    								end=te.length()-1;
    	    						fontViewer.SetFont(font);
    	    						fontViewer.SetText(te.substring(ofirst,first));
    	    						fontViewer.SetFont(high);
    	    						fontViewer.SetText(te.substring(first,end));
    	    						first=end;
    	    						ofirst=end;
    	    					}
    	    				}
    	    			}
	    	    		}
	    	    		break;
	    	    	}
	    	    	// Text runs after a URL item use info.LinkfontName until item 5 closes the
	    	    	// link. The text before the link gets its own plain view first.
	    	    	case 4:
	    	    		//Read URL
	    	    		url=din.readUTF();
	    	    		addTextView(fontViewer);
	    	    		fontViewer=getFontViewer();
	    	    		break;
	    	    	// Closes the link by wrapping everything since item 4 in one clickable view
	    	    	// that opens url. url is cleared even if that fails.
	    	    	case 5:
	    	    		//End of URL
	    	    		try
	    	    		{
	    	    			addTextURL(fontViewer, url);
	    	    			fontViewer=getFontViewer();
	        	    		}
	    	    		catch(Throwable e)
	    	    		{}
	    	    		url=null;
	    	    		break;
	    	    	}
	    	    }
	    	    
	    	    // Flushes whatever the last viewer holds, as a link view if the page ended inside
	    	    // a link.
	    	    if(url==null)
	    	    	addTextView(fontViewer);
    		    else
    		    	addTextURL(fontViewer,url);
	    	    
	    	    // The trailer holds the pavaraghi flag, an audio flag with its name, and a video
	    	    // flag with its name. For example, an audio name of 12 becomes a12.bin.
	    	    hasPavaraghi=din.readBoolean();
	    		if(din.readBoolean())
	    			Audio="a"+din.readUTF()+".bin";
	    		else
	    			Audio=null;
	    		if(din.readBoolean())
	    			Video="v"+din.readUTF()+".bin";
	    		else
	    			Video=null;
	    		
	    		// Pages without audio, video or pavaraghi text show those panels with the disabled
	    		// background and crossed icons, though their listeners stay attached.
	    		if(Audio==null)
	    		{
	    			rlAudio.setBackgroundResource(R.drawable.imagedisabled);
	    			imgAudio.setImageResource(R.drawable.notaudio);
	    		}
	    		else
	    		{
	    			rlAudio.setBackgroundResource(R.drawable.imageback);
	    			imgAudio.setImageResource(R.drawable.audio);
	    		}
	    		
	    		if(Video==null)
	    		{
	    			rlVideo.setBackgroundResource(R.drawable.imagedisabled);
	    			imgVideo.setImageResource(R.drawable.notvideo);
	    		}
	    		else
	    		{
	    			rlVideo.setBackgroundResource(R.drawable.imageback);
	    			imgVideo.setImageResource(R.drawable.video);
	    		}
	    		
	    		if(!hasPavaraghi)
	    		{
	    			rlPav.setBackgroundResource(R.drawable.imagedisabled);
	    			imgPav.setImageResource(R.drawable.notpav);
	    		}
	    		else
	    		{
	    			rlPav.setBackgroundResource(R.drawable.imageback);
	    			imgPav.setImageResource(R.drawable.pav);
	    		}
	    		
	    		//Optional trailing field
	    		try
	    		{
		    		// Files without this field end here, and the failed read falls back to inline
		    		// mode 0.
		    		AudioMode=din.readInt();
	    		}
	    		catch(Throwable e)
	    		{
	    			AudioMode=0;
	    		}
	    		
	    		//Optional trailing fields
	    		try
	    		{
	    			// Desc and Pic are read together, so a file with only one of them falls back
	    			// on both.
	    			Desc=din.readUTF();
	    			Pic=din.readInt();
	    		}
	    		catch(Throwable e)
	    		{
	    			Desc="";
	    			Pic=-1;
	    		}
	    	    
	    		din.close();
	    		in.close();
	    		//Set Page Number
	    		lblPageNo.setText(Integer.toString(page));
	    	    lblPageNoCenter.setText(Integer.toString(page));
	    	    if(pbook!=0)
	    	    	lblBookPageNo.setText(Integer.toString(pbook));
	    	    else
	    	    	lblBookPageNo.setText("");
	    	    
	    	    // Each successful load records the content number, page and title in the
	    	    // recent-pages store.
	    	    lastPages lp=new lastPages(this);
	    		lp.open(this);
	    		lp.Insert(info.ContentNo, page, lblTitle.getText());
	    		lp.Closedb();
	    		lp.close();
	    	}
	    	catch(Exception ex)
        	{
        		}
	    	catch(OutOfMemoryError e)
	    	{
	    	}
	    	finally
	    	{
	    		// A page that stopped on an error closes its file too.
	    		try{in.close();}catch(Exception e){}
	    	}
	    	// onCreate reads "Page" from this intent, so the extra now follows the page on screen.
	    	getIntent().putExtra("Page", page);
	    	
	 		// The back arrow hides on page 1 and the forward arrow on the last page; both show in
	 		// between.
	 		imgNext.setVisibility(View.VISIBLE);
	    	imgPre.setVisibility(View.VISIBLE);
	 		
	    	if(page==1)
	    		imgPre.setVisibility(View.INVISIBLE);
	    	if (page==info.pageCount)
	    		imgNext.setVisibility(View.INVISIBLE);
	    	
	    	// Each new page is laid out again and scrolled to its top.
	    	llText.invalidate();
	    	svText.requestLayout();
		    svText.invalidate();
	    	svText.fullScroll(View.FOCUS_UP);
	    	
	    	//Set Top Images
	    	if(Contents.haveLabel[page])
	    		imgBookmark.setImageResource(R.drawable.bookmark);
	    	else
	    		imgBookmark.setImageResource(R.drawable.notbookmark);
	    	// Bookmark and note arrays in Contents are indexed by page number, so page must be
	    	// within their bounds.
	    	if(Contents.Notes[page])
	    		imgNote.setImageResource(R.drawable.note);
	    	else
	    		imgNote.setImageResource(R.drawable.notnote);
	    	
	    	// Stops any inline playback when the page has no audio or plays it through
	    	// AudioPlayer, and drops the controller.
	    	if(Audio==null || AudioMode!=0)
    		{
    			try
    			{
    				vv.stopPlayback();
    			}
    			catch(Throwable e)
    			{
    			}
    			vv.setVisibility(View.INVISIBLE);
    			mc = null;
    		}
	    	
	    	// Plays the raw resource through the hidden video view using an android.resource URI
	    	// built from the package name and resource id, with a fresh controller shown for 2000
	    	// ms. Any failure only drops the controller.
	    	if(AudioMode==0 && Audio!=null)
			{
	    		try
				{
	    			System.gc();
					String name=Audio;
				    if(Audio.endsWith(".bin"))
				    	name=Audio.substring(0, Audio.length()-4);
					int id=getResources().getIdentifier(name, "raw", getPackageName());
					
					Uri u=Uri.parse("android.resource://" + getPackageName() + "/" +Integer.toString(id));
					vv.setVideoURI(u);
					vv.setVisibility(View.VISIBLE); 
					mc= new MediaController(this); 
					vv.setMediaController(mc); 
					vv.requestFocus(); 
					vv.start();
					mc.show(2000);
				}
				catch(Throwable e)
				{
					mc = null;
				}
			}
	    }
	 /**
	  * Finalises the viewer's layout and adds it to llText as a jTextView sized to the viewer's
	  * measured width and height.
	  */
	 private void addTextView(MBJFontViewer fontViewer)
	    {
		    try
			{
		    	fontViewer.UpdateViewer();
		    }
		    catch(Exception ex)
			{}
		    
	    	jTextView lblText=new jTextView(this);
			lblText.view=fontViewer;
			lblText.tWidth=fontViewer.GetTotalWidth();
			lblText.setHeight(fontViewer.GetTotalHeight());
			// Every text view gets sub set to minus 5 dp, the same value addTextURL uses.
			lblText.sub=Tools.ConvertDPToPixel(5)*-1;
			llText.addView(lblText);
	    }
	 
	 /**
	  * Same as addTextView, but the view also carries URL and opens it with ACTION_VIEW when
	  * tapped.
	  */
	 private void addTextURL(MBJFontViewer fontViewer,String URL)
	    {
		    try
			{
		    	fontViewer.UpdateViewer();
		    }
		    catch(Exception ex)
			{}
		    
	    	jTextView lblText=new jTextView(this);
			lblText.view=fontViewer;
			lblText.tWidth=fontViewer.GetTotalWidth();
			lblText.setHeight(fontViewer.GetTotalHeight());
			lblText.sub=Tools.ConvertDPToPixel(5)*-1;
			lblText.Url=URL;
			lblText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					jTextView tv=(jTextView)arg0;
		    	 	String url = tv.Url;
		           Intent i = new Intent(Intent.ACTION_VIEW);

		           i.setData(Uri.parse(url));
		           startActivity(i);
			}});
			llText.addView(lblText);
	    }
	 
	 /**
	  * Each viewer wraps lines at the display width minus 15 dp and both indents. At a density
	  * where 15 dp is 22 px, a 480 px display with indents of 10 and 10 gives 438 px.
	  */
	 private MBJFontViewer getFontViewer()
	 {
		 MBJFontViewer fontViewer=new MBJFontViewer();
		 fontViewer.SetFirstLineWidth(getWindowManager().getDefaultDisplay().getWidth()-Tools.ConvertDPToPixel(15)-info.LeftIndent-info.RightIndent);
		 fontViewer.SetOtherLineWidth(getWindowManager().getDefaultDisplay().getWidth()-Tools.ConvertDPToPixel(15)-info.LeftIndent-info.RightIndent);
		 fontViewer.SetFont(info.fontName);
		 return fontViewer;
	 }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	    	// A home result from any child closes this page too, removing its fonts and passing
	    	// the code upward.
	    	if(resultCode==Tools.HomeCode)
	    	{
	    		setResult(Tools.HomeCode);
	    		removePageFonts();
	            finish();
	    	}
	    	else
	    	{
	    		switch (requestCode) {
		    	case NOTE_ACTIVITY:
		    		break;
		    	// GoPage's result code carries the target page. RESULT_OK loads nothing, and codes
		    	// outside 1..pageCount, such as RESULT_CANCELED, are ignored by LoadPage.
		    	case GOPAGE_ACTIVITY:
		    		//Load New Page
		    		if(resultCode!=RESULT_OK)
		    		{
		    			LoadPage(resultCode);
		    		}
		    		break;
		    	// After settings, the page is rebuilt and the zoom buttons are updated.
		    	case 5:
		    		LoadPage(page);
		    		UpdateFontButtons();
		    	}
		    	
		    	//Set Top Images
		    	if(Contents.haveLabel[page])
		    		imgBookmark.setImageResource(R.drawable.bookmark);
		    	else
		    		imgBookmark.setImageResource(R.drawable.notbookmark);
		    	// Icons are refreshed after every child activity, so changes made to Contents
		    	// while away show up.
		    	if(Contents.Notes[page])
		    		imgNote.setImageResource(R.drawable.note);
		    	else
		    		imgNote.setImageResource(R.drawable.notnote);
		    	
		    	// Restarts inline audio, since returning from a child activity does not resume it
		    	// here.
		    	if(AudioMode==0 && Audio!=null)
				{
					try
					{
						String name=Audio;
					    if(Audio.endsWith(".bin"))
					    	name=Audio.substring(0, Audio.length()-4);
						int id=getResources().getIdentifier(name, "raw", getPackageName());
						
						Uri u=Uri.parse("android.resource://" + getPackageName() + "/" +Integer.toString(id));
						vv.setVideoURI(u);
						vv.setVisibility(View.VISIBLE); 
						mc= new MediaController(this); 
						vv.setMediaController(mc); 
						vv.requestFocus(); 
						vv.start();
						mc.show(2000);
					}
					catch(Throwable e)
					{
						mc = null;
					}
				}
	    	}
	    }

}
