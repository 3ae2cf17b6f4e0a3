/*
 * Builds and runs the home screen of a book reader. onCreate fills shared static state in Tools,
 * info, Theme, Contents and Words, creates any missing local database tables, registers bitmap
 * fonts sized to the screen, and lays out a two-column grid of tiles read from the book/menu.dsn
 * asset. Every tile and option-menu entry leads to a *_Click method that starts another screen or
 * a background task. The version check and the update download run on worker threads and report
 * back only by posting to the Handler fields. The flags exit, update and stop record which
 * question or cancel the next dialog callback belongs to.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import ObdeLix.MBFont;
import ObdeLix.MBFontsManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.welvoria.Tools.Theme;
import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.Contents;
import org.welvoria.book.info;
import org.welvoria.data.Groups;
import org.welvoria.data.Limits;
import org.welvoria.data.cBookmarks;
import org.welvoria.data.cLabels;
import org.welvoria.data.cNotes;
import org.welvoria.data.lastPages;
import org.welvoria.data.pLabels;

/**
 * The activity is its own listener, so Confirmation, ErrorDialog, pDialog and CustomMenu call back
 * into OnClose(int), OnClose(), OnDialogClose and MenuItemSelectedEvent below.
 */
public class MainActivity extends Activity implements 
	Confirmation.OnCloseListener,
	ErrorDialog.OnCloseListener,
	CustomMenu.OnMenuItemSelectedListener,
    pDialog.OnCloseListener 
{

	/**
	 * For this request, onActivityResult reads the result code as the page number to open, not as
	 * a success flag.
	 */
	static final int GOPAGE_ACTIVITY = 1;
	/**
	 * Static, so it outlives this instance. Only the first onCreate in the process shows the
	 * in.dsn splash. Both exit paths set it back to true before finish(), so a later launch shows
	 * the splash again.
	 */
	static boolean isFirst = true;
	private CustomMenu mMenu;
	pDialog pdiag;
	/**
	 * Set by OnDialogClose when the user closes the version-check dialog. The check thread reads
	 * it after the network call returns and sends a cancelled check down the error path.
	 */
	boolean stop = false;
	/**
	 * exit and update tell OnClose(int) what the shared Confirmation dialog was asking: leave the
	 * app or download the update. OnClose(int) sets both back to false after every answer.
	 */
	boolean exit = false;
	boolean update = false;
	/**
	 * Home-grid tiles in asset order. getView(int) indexes into this list, and a Link item's index
	 * also names its icon file.
	 */
	ArrayList<MenuItem> Items = new ArrayList<MenuItem>();
	
	ProgressDialog pdiagDownload;
	/**
	 * Set by the Stop button and polled by the download loop after each chunk. The loop clears it
	 * before breaking, so the next download starts unstopped.
	 */
	boolean stopDownload = false;
	
	/**
	 * Runs on the activity's thread, so the download thread can close the progress dialog through
	 * it and undo the orientation lock that Update set. Errors from hide are ignored.
	 */
	Handler hideDownloadProgress = new Handler(new Handler.Callback() {
		@Override 
		public boolean handleMessage(Message msg) {
	        try {
	            pdiagDownload.hide();
	            mUnLockScreenRotation();
			}
			catch (Exception e) {
			}
	        return true;
		}

	});
	
	/**
	 * msg.arg1 carries the file index the downloader chose. For arg1 = 3 this opens
	 * download/app3.apk under external storage with the package-archive MIME type, and the system
	 * installer takes over.
	 */
	Handler installUpdate = new Handler(new Handler.Callback() {
			@Override 
	        public boolean handleMessage(Message msg) {
	            try {
	            	// same folder the downloader wrote the apk to
	            	Uri fileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/", "app" + Integer.toString(msg.arg1) + ".apk"));
		        	Intent intent = new Intent(Intent.ACTION_VIEW);
		        	intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
		        	startActivity(intent);
				}
				catch (Exception e) {
				}
	            return true;
			}

	});
	
	
	/**
	 * Posted by the check thread when the server version equals info.Version. It hides the waiting
	 * dialog first, then shows the no-update message.
	 */
	Handler NoUpdate = new Handler(new Handler.Callback() {
		
		@Override 
		public boolean handleMessage(Message msg) {
			
			hideDialog.sendMessage(hideDialog.obtainMessage());
			ErrorDialog.show(MainActivity.this, Words.NoUpdate);
			return true;
		}
	});
	
	/**
	 * Sets update before showing the Confirmation, so that an OK answer in OnClose(int) starts the
	 * download rather than an exit.
	 */
	Handler YesUpdate = new Handler(new Handler.Callback() {
		
		@Override 
		public boolean handleMessage(Message msg) {
			
			hideDialog.sendMessage(hideDialog.obtainMessage());
			update = true;
			Confirmation.show(MainActivity.this, Words.YesUpdate, MainActivity.this);
			return true;
		}
		
	});
	
	/**
	 * Can be posted more than once per check, by a result handler and by the thread's finally
	 * block. Any error from a repeated hide is ignored.
	 */
	Handler hideDialog = new Handler(new Handler.Callback() {
		@Override 
		public boolean handleMessage(Message msg) {
	        try {
				pdiag.hide();
			}
			catch (Exception e) {
			}
	        return true;
		}

	});
	
	
	/**
	 * Shared by the version check and the download thread for every failure. A cancelled check
	 * also ends here.
	 */
	Handler internetError = new Handler(new Handler.Callback() {
		
		@Override 
		public boolean handleMessage(Message msg) {
		
			ErrorDialog.show(MainActivity.this, Words.InternetError);
			return true;
		}
	});
	
	
	/**
	 * The calls up to Contents.Init run in a fixed order: Tools.res and Tools.context are set
	 * before the Init calls that follow, and Words.Init runs before any caption or tile text is
	 * used.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		// for smooth image
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // load resources
		Tools.res = getResources();
        Tools.context = this;
        // Width of the display in pixels at creation time, in the current orientation.
        info.totalWidth = getWindowManager().getDefaultDisplay().getWidth();
        
        info.Init();
        Theme.Init();
        InitDatabase();
		info.LoadFonts();
		Contents.Init();
		
		
		
		Words.Init();
		if (info.isRTL)
			Tools.face = Typeface.createFromAsset(getAssets(), "font/HOMA.TTF");
		else
			Tools.face = Typeface.createFromAsset(getAssets(), "font/georgia.ttf");
		
		
		// One eighth of the shorter screen side, capped at 96. A 480x800 screen gives 480/8 = 60.
		// A 1080x1920 screen gives 135, which the cap lowers to 96.
		info.ImageWidth = Math.min(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()) / 8;
		if (info.ImageWidth > 96)
			info.ImageWidth = 96;
		
		
		// load fonts...
		try{
			
				String homa = "font/homa.jf";
				String titr = "font/titr.jf";
				
				int width = getWindowManager().getDefaultDisplay().getWidth();
				// In landscape, width is taken from the display height instead of the display
				// width.
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
					width = getWindowManager().getDefaultDisplay().getHeight();
				// Wider than 600 picks the large pair. Below 300 picks extra-small text with small
				// titles. From 300 to 399 picks the small pair. From 400 to 600 keeps the default
				// homa.jf and titr.jf; for example, width 480 keeps the defaults.
				if (width > 600)
				{
					homa = "font/homalarge.jf";
					titr = "font/titrlarge.jf";
				}
				else if (width < 300)
				{
					homa = "font/homaxsmall.jf";
					titr = "font/titrsmall.jf";
				}
				else if (width < 400)
				{
					homa = "font/homasmall.jf";
					titr = "font/titrsmall.jf";
				}
				
				// Titr		
				MBFont f3 = new MBFont(getAssets().open(titr),"titr");
				f3.SetColor(Theme.TitrColorR, Theme.TitrColorG, Theme.TitrColorB, (byte)0);
				MBFontsManager.AddFont(f3);
				// TitrHeight later sizes the title header and info.HomeWidth. If any font load
				// throws, the catch below skips all remaining fonts, and the heights keep whatever
				// values info already held.
				info.TitrHeight = f3.GetFontHeight();
				
				// MB Font : homa.jf with theme color
				MBFont font = new MBFont(getAssets().open(homa),"homa");
				// Fonts are registered under names that views select through their Font field. The
				// title uses "titr" and the RTL tile labels use "whoma".
				font.SetColor(Theme.TextColorR, Theme.TextColorG, Theme.TextColorB, (byte)0);
				MBFontsManager.AddFont(font);
				info.FontHeight = font.GetFontHeight();
				
				// MB Font : homa.jf with the theme's second text color
				MBFont font2 = new MBFont(getAssets().open(homa),"whoma");
				font2.SetColor(Theme.TextColor1R, Theme.TextColor1G, Theme.TextColor1B, (byte)0);
				MBFontsManager.AddFont(font2);
				
				// MB Font : homa.jf with color black
				MBFont font3 = new MBFont(getAssets().open(homa),"bhoma");
				font3.SetColor(0, 0, 0, (byte)0);
				MBFontsManager.AddFont(font3);
				
				// The white copy "wh" is made only when the theme's second text color is not
				// already pure white (255,255,255). Otherwise Confirmation.font is left unchanged.
				if (Theme.TextColor1R != 255 || Theme.TextColor1G != 255 || Theme.TextColor1B != 255){
					// MB Font : homa.jf with color white
					MBFont font4 = new MBFont(getAssets().open(homa),"wh");
					font4.SetColor(255, 255, 255, (byte)0);
					MBFontsManager.AddFont(font4);
					Confirmation.font = "wh";
					
				}
				
				// MB Font : homa.jf with the description text color
				MBFont font4 = new MBFont(getAssets().open(homa),info.DescFontName);
				// Registered under the name held in info.DescFontName, not under a fixed name like
				// the others.
				font4.SetColor(Theme.DescTextColorR, Theme.DescTextColorG, Theme.DescTextColorB, (byte)0);
				MBFontsManager.AddFont(font4);
				
		}	
		catch (Exception e){
			
		}
		
		
		
		// Set background of main layout...
		RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		rlMain.setBackgroundDrawable(Tools.getBackground());
		
		info.HomeWidth = info.TitrHeight;
		
		// The menu is shown and hidden by hand through doMenu and MenuItemSelectedEvent, because
		// selecting an item does not hide it.
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		
		// Don't hide the menu on select - show only close the menu window manually.
		mMenu.setHideOnSelect(false);
		mMenu.setItemsPerLineInPortraitOrientation(3);
		mMenu.setItemsPerLineInLandscapeOrientation(3);
		// Must run while the menu is still hidden, since loadMenuItems only replaces the items
		// when the menu is not showing.
		loadMenuItems();
		
		// Set title 
		iTextView tv = (iTextView) findViewById(R.id.lblTitle);
		tv.Font = "titr";
		tv.setTypeface(Tools.face);
		tv.setText(info.BookName);
		
		// Initialize main window...
		LinearLayout tl = (LinearLayout)findViewById(R.id.llMain);

		try{
			// book/menu.dsn holds an int count, then one record per item: an int menu code,
			// followed by two UTF strings (name, then URL) only for Link items. If a read fails
			// partway, the catch keeps the items read so far in Items.
			InputStream in = getAssets().open("book/menu.dsn");
			DataInputStream din = new DataInputStream(in);
			
			int len = din.readInt();
			for (int i=0; i < len; i++){
				
				MenuItem m = new MenuItem();
				m.Menu = din.readInt();
				
				if (m.Menu == mainMenu.Link){
					m.Name = din.readUTF();
					m.Url = din.readUTF();
				}
					
				Items.add(m);
			}
			
			din.close();
			in.close();
		}
		catch (Exception e){
		}	

		
		// Only complete pairs fill two-tile rows. With 5 items, len becomes 4, the rows hold items
		// 0-1 and 2-3, and item 4 is added alone below.
		int len = Items.size();
		if (len % 2 == 1)
			len--;
		
		for (int i=0; i < len; i+=2){	
			
			LinearLayout ll = new LinearLayout(this);
			ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		
			
			ll.addView(getView(i));
			// A 2dp vertical separator goes between the two tiles, and a 2dp horizontal line goes
			// under every row.
			ll.addView(getLineVer());
			ll.addView(getView(i+1));
		
			tl.addView(ll);
			tl.addView(getLineHor());
		}
		
		if (Items.size() % 2 == 1){
			
			RelativeLayout rl = new RelativeLayout(this);
			rl.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));	
			View v = getView(Items.size() - 1);
			rl.addView(v);
			// RelativeLayout.addView replaces the tile's own layout params with
			// RelativeLayout.LayoutParams, which is what makes this cast hold. The lone tile is
			// then centered and stretched to full width.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.width = LayoutParams.FILL_PARENT;
			
			tl.addView(rl);
		}
		
		
		
		// The first creation in the process starts the in.dsn splash with request code 2, and
		// onActivityResult then runs the usage checks and, if needed, activation. Later creations,
		// such as after a rotation, skip the splash and open activation directly when info.Active
		// is false.
		if (isFirst)
		{	
			Intent in = new Intent(MainActivity.this, Splashs.class);
			in.putExtra("Filename", "in.dsn");
			startActivityForResult(in, 2);	
			isFirst = false;
		}
		else if (info.Active == false)
		{
			Intent in = new Intent(MainActivity.this, Activate.class);
			startActivityForResult(in, Activate_Activity);
		}
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titleHeader);
		// The title header is exactly as tall as the title font measured above.
		rl.getLayoutParams().height = info.TitrHeight;
	}
    
	/**
	 * Request code for the activation screen. onActivityResult closes the app when that screen
	 * returns Tools.HomeCode.
	 */
	final static int  Activate_Activity = 3;
	/**
	 * Pins the orientation while a download runs, so that a rotation does not recreate the
	 * activity while the thread still updates this instance's progress dialog. Orientation values
	 * other than portrait and landscape leave the request unchanged.
	 */
	private void mLockScreenRotation() {
	    // Stop the screen orientation changing during an event
	    switch (this.getResources().getConfiguration().orientation)
	    {
	    case Configuration.ORIENTATION_PORTRAIT:
	      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      break;
	    case Configuration.ORIENTATION_LANDSCAPE:
	      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	      break;
	    }
	  }
	  private void mUnLockScreenRotation() {
	    // Allow the system to change the orientation
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	  }
	
	
	/**
	 * Builds the tile for Items[index] and wires its click to the matching *_Click method. A menu
	 * code that matches no case returns null. A Link tile whose image load throws before its view
	 * is built also returns null.
	 */
	private View getView(int index)
	{
		MenuItem m = Items.get(index);
		View v = null;
		switch(m.Menu)
		{
			case mainMenu.Contents:
				v = getView(getResources().getDrawable(R.drawable.mcontents), Words.Contents);
				v.setOnClickListener(new View.OnClickListener(){

					
					@Override
					public void onClick(View view) {
						Contents_Click();
					}
					
				});
				break;
				
			case mainMenu.Labels:
				v = getView(getResources().getDrawable(R.drawable.mlabels), Words.Labels);
				v.setOnClickListener(new View.OnClickListener(){
				
					@Override
					public void onClick(View view) {
						Labels_Click();
					}
					
				});
				break;
				
			case mainMenu.Abouts:
				v = getView(getResources().getDrawable(R.drawable.mabout), Words.About);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						Abouts_Click();
					}
					
				});
				break;
				
			case mainMenu.Help:
				v = getView(getResources().getDrawable(R.drawable.mhelp), Words.Help);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						Help_Click();
					}
					
				});
				break;
				
			case mainMenu.Exit:
				v = getView(getResources().getDrawable(R.drawable.mexit), Words.Exit);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						Exit_Click();
					}
					
				});
				break;
				
			case mainMenu.GoPage:
				v = getView(getResources().getDrawable(R.drawable.mgopage), Words.GoPage);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						GoPage_Click();
					}
					
				});
				break;
				
			case mainMenu.LastPage:
				v = getView(getResources().getDrawable(R.drawable.mlastpage), Words.LastPage);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						GoLastPage_Click();
					}
					
				});
				break;
				
				
			case mainMenu.LastPages:
				v = getView(getResources().getDrawable(R.drawable.mlastpages), Words.LastPages);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						LastPages_Click();
					}
					
				});
				break;
				
			case mainMenu.Search:
				v = getView(getResources().getDrawable(R.drawable.msearch), Words.Search);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						Search_Click();
					}
					
				});
				break;
				
				
			case mainMenu.Bookmarks:
				v = getView(getResources().getDrawable(R.drawable.mbookmark), Words.Bookmarks);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						Bookmarks_Click();
					}
					
				});
				break;
				
			case mainMenu.Notes:
				v = getView(getResources().getDrawable(R.drawable.mnotes), Words.Notes);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						Notes_Click();
					}
					
				});
				break;
				
			case mainMenu.Settings:
				v = getView(getResources().getDrawable(R.drawable.msettings), Words.Settings);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						Settings_Click();
					}
					
				});
				break;
				
			case mainMenu.ImageGallery:
				v = getView(getResources().getDrawable(R.drawable.mimages), Words.ImageGallery);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						ImageGallery_Click();
					}
					
				});
				break;
				
			case mainMenu.VoiceGallery:
				v = getView(getResources().getDrawable(R.drawable.mvoices), Words.VoiceGallery);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						VoiceGallery_Click();
					}
					
				});
				break;
				
			case mainMenu.VideoGallery:
				v = getView(getResources().getDrawable(R.drawable.mvideos), Words.VideoGallery);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						VideoGallery_Click();
					}
					
				});
				break;
				
			case mainMenu.SendBluetooth:
				v = getView(getResources().getDrawable(R.drawable.msendbt), Words.SendBluetooth);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						SendBluetooth_Click();
					}
					
				});
				break;
				
			case mainMenu.Sentences:
				v = getView(getResources().getDrawable(R.drawable.msentences), Words.Sentences);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						Sentences_Click();
					}
					
				});
				break;
				
			case mainMenu.Upgrade:
				// The Upgrade code shows the Sync caption and icon and starts the server version
				// check.
				v = getView(getResources().getDrawable(R.drawable.sync), Words.Sync);
				v.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View view) {
						sync_Click();
					}
					
				});
				break;
				
			case mainMenu.Link:
				try{
					// Link icons are found by list position: the item at index 4 uses asset
					// mf4.png. Reordering menu.dsn therefore needs the images renamed to match.
					Bitmap bit = Tools.LoadBitmapFromAssets("mf" + Integer.toString(index) + ".png");
					v = getView(new BitmapDrawable(getResources(), bit), m.Name);
					// The URL is stored in the view's tag, and the click handler reads it back
					// from the clicked view. Any failure to open the URL is ignored.
					v.setTag(m.Url);
					v.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View view) {
							try{
								
								String url = (String)view.getTag();
								Intent i = new Intent(Intent.ACTION_VIEW); 
			                	i.setData(Uri.parse(url));
			                	startActivity(i);
							}
							catch (Throwable e){
								
							}
						}
						
					});
					
				}
				catch (Throwable e){
					
				}
				break;
		
		}
		
		return v;
	}
	/**
	 * Each helper is opened and probed with a cheap query. If the probe throws, the table is taken
	 * to be missing and onCreate is called on the already open db to build it. Settings is probed
	 * through isActive, which also loads info.Active; if its table had to be created, info.Active
	 * keeps its earlier value.
	 */
	private void InitDatabase(){
		
		/*
		 * Labels...
		 */
		cLabels cl = new cLabels(this);
		cl.open(this);
		try{
			cl.getCount();
		}
		catch (Exception ex){
				cl.onCreate(cl.db);
		}
		cl.Closedb();
			
		
		/*
		 * Notes...
		 */
		cNotes cn = new cNotes(this);
		cn.open(this);
		try{
			
			cn.getCount();
		}
		catch (Exception ex){
				cn.onCreate(cn.db);
		}
		cn.Closedb();
		
		/*
		 * Bookmarks...
		 */
		cBookmarks cb = new cBookmarks(this);
		cb.open(this);
		try{
			
			cb.getCount();
		}
		catch (Exception ex){
				cb.onCreate(cb.db);
		}
		cb.Closedb();
		
		/*
		 * Last Pages...
		 */
		lastPages lp = new lastPages(this);
		lp.open(this);
		try{
			
			lp.getCount();
		}
		catch (Exception ex){
				lp.onCreate(lp.db);
		}
		lp.Closedb();
		
		/*
		 * Groups...
		 */
		Groups gs = new Groups(this);
		gs.open(this);
		try{
			
			gs.getCount();
		}
		catch (Exception ex){
			gs.onCreate(gs.db);
		}
		gs.Closedb();
		gs.close();
		
		/*
		 * Page Labels...
		 */
		pLabels pl = new pLabels(this);
		pl.open(this);
		try{
			
			pl.getCount();
		}
		catch (Exception ex){
			pl.onCreate(pl.db);
		}
		pl.Closedb();
		pl.close();
		
		/*
		 * Settings...
		 */
		org.welvoria.data.Settings s = new org.welvoria.data.Settings(this);
		s.open(this);
		
		try{
			info.Active = s.isActive();
		}
		catch (Exception ex){
			s.onCreate(s.db);
		}
		s.Closedb();
		s.close();
		
		/*
		 * Limits...
		 */
		Limits l = new Limits(this);
		l.open(this);
		
		try{

			l.getCount();
		}
		catch (Exception ex){
			l.onCreate(l.db);
		}
		l.Closedb();
		l.close();
	}

	private View getView(Drawable dr, String text)
	{
		// Layout direction picks the cell layouts: the RTL cells draw text with the bitmap fonts,
		// the LTR cells with a normal typeface.
		if (info.isRTL)
			return getViewRTL(dr, text);
		return getViewLTR(dr, text);
	}
	
	/**
	 * A tile is half the screen wide, and its square icon is one fifth of the shorter side. For
	 * 480x800 with FontHeight 30, the tile is 240 wide, the icon is 96, and the height is 30+96+20
	 * = 146. The icon's top margin is (800/4)/15 = 13.
	 */
	private View getViewRTL(Drawable dr, String text)
	{
		View row;
		if (info.HaveMenuText == true)
			row= getLayoutInflater().inflate(R.layout.cell, null);
		else
			row= getLayoutInflater().inflate(R.layout.cell_no_text, null);
		
		int tWidth = getWindowManager().getDefaultDisplay().getWidth();
		int tHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		int width = (tWidth < tHeight? tWidth : tHeight) / 5;
		int height = tHeight / 4;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tWidth / 2, info.FontHeight + width + 10);
		row.setLayoutParams(lp);
		// lp is the object already set on the row, so changing its height here replaces the +10
		// used when it was created.
		lp.height = info.FontHeight + width + 20;
		
		ImageView img = (ImageView)row.findViewById(R.id.img);
		img.getLayoutParams().height = width;
		img.getLayoutParams().width = width;
		img.setImageDrawable(dr);
		
		((RelativeLayout.LayoutParams)img.getLayoutParams()).topMargin = height / 15; 
		
		if (info.HaveMenuText == true)
		{
			iTextView tv = (iTextView) row.findViewById(R.id.label);
			tv.Font = "whoma";
			tv.setText(text);
		}
		
		return row;
		
	}
	
	
	/**
	 * The row height here uses a quarter of the screen height rather than the icon size. For
	 * 480x800 with FontHeight 30, the height is 30+200+10 = 240. Icon size and margin are computed
	 * as in the RTL cell.
	 */
	private View getViewLTR(Drawable dr, String text)
	{
		View row;
		
		if (info.HaveMenuText == true)
			row= getLayoutInflater().inflate(R.layout.cell_en, null);
		else
			row= getLayoutInflater().inflate(R.layout.cell_en_no_text, null);
			
		
		int tWidth = getWindowManager().getDefaultDisplay().getWidth();
		int tHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		int width = (tWidth < tHeight? tWidth : tHeight) / 5;
		int height = tHeight / 4;
		
		row.setLayoutParams(new LayoutParams(tWidth / 2, info.FontHeight + height + 10));
		
		ImageView img = (ImageView)row.findViewById(R.id.img);
		img.getLayoutParams().height = width;
		img.getLayoutParams().width = width;
		img.setImageDrawable(dr);
		
		((RelativeLayout.LayoutParams)img.getLayoutParams()).topMargin = height / 15; 
		
		if (info.HaveMenuText == true)
		{
			// The LTR label is a plain TextView drawn with Tools.face, not a bitmap-font
			// iTextView.
			TextView tv = (TextView) row.findViewById(R.id.label);
			tv.setTypeface(Tools.face);
			tv.setText(text);
		}
		
		return row;
		
	}

	private View getLineHor(){
		
		View v = new View(this);
		v.setLayoutParams(new LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), Tools.ConvertDPToPixel(2)));
		v.setBackgroundResource(R.drawable.line);
		return v;
	}
	
	private View getLineVer(){
	
		View v = new View(this);
		v.setLayoutParams(new LayoutParams(Tools.ConvertDPToPixel(2), LayoutParams.FILL_PARENT));
		v.setBackgroundResource(R.drawable.line);
		return v;
	}
	
	
	
	/**
	 * Menu toggles the popup. Back closes an open popup first, and otherwise asks whether to exit.
	 * Any other key also closes the popup, then falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            doMenu();
			return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mMenu.isShowing()) {
            mMenu.hide();
			return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Exit_Click();
			return true;
        }
        if (mMenu.isShowing()) {
            mMenu.hide();
        }
        return super.onKeyDown(keyCode, msg);
    }
	
	/**
	 * The six popup entries use the mainMenu codes as ids, so MenuItemSelectedEvent can map them
	 * to the same *_Click methods the tiles use.
	 */
	private void loadMenuItems() {
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setId(mainMenu.GoPage);
		cmi.setImageResourceId(R.drawable.mgopage);
		cmi.setCaption(Words.GoPage);
		menuItems.add(cmi); 
		
		CustomMenuItem cmi1 = new CustomMenuItem();
		cmi1.setId(mainMenu.LastPage);
		cmi1.setImageResourceId(R.drawable.mlastpage);
		cmi1.setCaption(Words.LastPage);
		menuItems.add(cmi1); 
		
		CustomMenuItem cmi2 = new CustomMenuItem();
		cmi2.setId(mainMenu.LastPages);
		cmi2.setImageResourceId(R.drawable.mlastpages);
		cmi2.setCaption(Words.LastPages);
		menuItems.add(cmi2); 
		
		CustomMenuItem cmi3 = new CustomMenuItem();
		cmi3.setId(mainMenu.Labels);
		cmi3.setImageResourceId(R.drawable.mlabels);
		cmi3.setCaption(Words.Labels);
		menuItems.add(cmi3); 
		
		
		CustomMenuItem cmi4 = new CustomMenuItem();
		cmi4.setId(mainMenu.Bookmarks);
        cmi4.setImageResourceId(R.drawable.mbookmark);
        cmi4.setCaption(Words.Bookmarks);
        menuItems.add(cmi4); 
		
		CustomMenuItem cmi5 = new CustomMenuItem();
		cmi5.setId(mainMenu.Notes);
        cmi5.setImageResourceId(R.drawable.mnotes);
        cmi5.setCaption(Words.Notes);
        menuItems.add(cmi5); 
        
		if (!mMenu.isShowing())
        {
			try {
	            mMenu.setMenuItems(menuItems);
	        } catch (Exception e) {
	            
	        }
        }
		
	}
	
	private void doMenu() {
        if (mMenu.isShowing()) {
            mMenu.hide();
        } else {
        	
            mMenu.show(findViewById(R.id.rlMain));
            
        }
    }
	
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		
		// Disabled entries do nothing. An enabled selection hides the menu by hand, because
		// hide-on-select was turned off in onCreate.
		if (selection.Enabled)
		{
			mMenu.hide();
			switch (selection.getId()) {
				case mainMenu.Labels:
					Labels_Click();
					break;
				case mainMenu.GoPage:
					GoPage_Click();
					break;
				case mainMenu.LastPage:
					GoLastPage_Click();
					break;
				case mainMenu.LastPages:
					LastPages_Click();
					break;
				case mainMenu.Bookmarks:
					Bookmarks_Click();
					break;
				case mainMenu.Notes:
					Notes_Click();
					break;
				default:
					break;
			}
		}
		
	}
	
	private void Contents_Click(){

		// Only the flat contents screen exists here. When info.isTree is true, the tile does
		// nothing.
		if (!info.isTree)
		{
			try {
	            Intent in = new Intent(MainActivity.this, SimpleContents.class);
	            in.putExtra("Path", "book");
	            startActivity(in);
	        } catch (Exception e) {
	            
	        }
		}
		
	}
	
	
	private void Settings_Click(){
		
		Intent in = new Intent(MainActivity.this, Settings.class);
        startActivityForResult(in, 0);
	}
	private void Exit_Click(){
	
		// Marks the question as an exit, so that OK in OnClose(int) plays the closing splash.
		exit = true;
		Confirmation.show(MainActivity.this, Words.ExitMessage, this);
	}
	
	private void Abouts_Click(){
		
		Intent in = new Intent(MainActivity.this, AboutUs.class);
        startActivityForResult(in, 0);
	}
	
	private void Help_Click(){
		
		Intent in = new Intent(MainActivity.this, Help.class);
        startActivityForResult(in, 0);
	}
	
	private void Labels_Click(){
		
		Intent in = new Intent(MainActivity.this, Labels.class);
        startActivityForResult(in, 0);
	}
	
	
	private void GoPage_Click(){
		
		Intent in = new Intent(MainActivity.this, GoPage.class);
        startActivityForResult(in, GOPAGE_ACTIVITY);
	}
	
	private void GoLastPage_Click()
	{
		// The newest row by id wins. With rows (id 1, page 12) and (id 2, page 40), page 40 opens.
		// An empty table or any database error falls back to page 1, and PageView is started in
		// every case.
		int page = 1;
		lastPages lp = new lastPages(MainActivity.this);
		
		try {
			SQLiteDatabase db = lp.getWritableDatabase();
			String sql = "SELECT page FROM tbl_lastPages ORDER BY id DESC";
			Cursor cr =  db.rawQuery(sql, null);

			if (cr.getCount() > 0)
			{
				cr.moveToFirst();
				page = cr.getInt(0);
			}
			cr.close();
			db.close();
			lp.close();
			
			}
		catch (Exception e)
		{

		}
		finally
		{
			// Closing the helper closes its database, also after an error.
			lp.close();
		}
		
		Intent in = new Intent(MainActivity.this, PageView.class);
		in.putExtra("Page", page);
		startActivity(in);
		
	}
	
	private void LastPages_Click(){
		
		// Bookmarks, Notes and last pages all open the Labels screen. The "Page" extra picks the
		// view: none for bookmarks, 1 for notes, 2 for last pages.
		Intent in = new Intent(MainActivity.this, Labels.class);
		in.putExtra("Page", 2);
        startActivityForResult(in, 0);
		
	}
	
	private void Search_Click(){
		
		Intent in = new Intent(MainActivity.this, Search.class);
        startActivityForResult(in, 0);
		
	}
	
	
	private void Bookmarks_Click(){
		
		Intent in = new Intent(MainActivity.this, Labels.class);
        startActivityForResult(in, 0);
	}
	
	
	
	private void Notes_Click(){
		
		Intent in = new Intent(MainActivity.this, Labels.class);
		in.putExtra("Page", 1);
		startActivityForResult(in, 0);
        
	}
	
	
	private void VoiceGallery_Click(){
		
		Intent in = new Intent(MainActivity.this, AudioGallery.class);
        startActivity(in);
	}
	
	private void VideoGallery_Click(){
		
		Intent in = new Intent(MainActivity.this, VideoGallery.class);
        startActivity(in);
	}
	
	private void ImageGallery_Click(){
		
		Intent in = new Intent(MainActivity.this, ImageGallery.class);
        startActivityForResult(in, 0);
	}
	
	private void Sentences_Click(){
		
		Intent in = new Intent(MainActivity.this, Sentences.class);
        startActivity(in);
	}
	
	private void SendBluetooth_Click(){
		
		try {
			
			// Sends a copy of the installed APK through ACTION_SEND with the APK MIME type.
			// Choosing the receiving app, such as Bluetooth, is left to the system.
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, info.AppName);
			
			
			Uri u = getApkUri();
			// A null Uri means getApkUri could not read the package info or could not copy the
			// file.
			if (u == null)
				ErrorDialog.show(MainActivity.this, Words.SendFileError);
			else
			{	
				shareIntent.putExtra(Intent.EXTRA_STREAM, u);
				shareIntent.setType(mime);
				startActivity(shareIntent);
			}
			
		} catch (Exception e) {
            
			ErrorDialog.show(MainActivity.this, Words.NoItemToShare);
        }
	}
	
	@Override
	public void OnDialogClose() {
		// Called when the user closes the version-check pDialog. It only sets a flag, and the
		// running thread reacts once its network call returns.
		stop = true;
	}
	
	/**
	 * Shows the waiting dialog and checks the server version on a worker thread. The reply must
	 * parse as an int: equal to info.Version posts NoUpdate, and any other value posts YesUpdate.
	 * A network error, a parse error or a cancel posts internetError, and hideDialog is posted
	 * from finally in every case.
	 */
	private void sync_Click(){
		
		
		stop = false;
		pdiag = new pDialog(MainActivity.this, "دریافت نسخه جاری...");
		pdiag.closeListener = MainActivity.this;
		pdiag.show();
		
		Thread th = new Thread(new Runnable(){

			@Override
			public void run() {
				
				try{
					
					String res = Tools.getDataFromGprs("http://updates.example/GetVersion.aspx?b=" + Integer.toString(info.ID));
					int ver = Integer.parseInt(res);

					// stop is checked only after the request returns, so cancelling does not cut
					// the network call short.
					if (stop)
						throw new Exception();
					
					if (ver == info.Version)
						NoUpdate.sendMessage(NoUpdate.obtainMessage());
					else 
						YesUpdate.sendMessage(YesUpdate.obtainMessage());
				}
				catch (Exception ex){
					internetError.sendMessage(internetError.obtainMessage());
				} finally{
					hideDialog.sendMessage(hideDialog.obtainMessage());
				}
				
			}
			
		});
		
		th.start();
		
		
	}
	
	/**
	 * Copies the installed package file from publicSourceDir to <external
	 * storage>/<AppName>/<AppName>.apk, creating the folder if needed, and returns a file Uri of
	 * the copy. It returns null when the package info cannot be read. It also returns null when
	 * the copy throws IOException, after showing Words.NoEnoughMemeory.
	 */
	public Uri getApkUri() 
	{
		File storage = Environment.getExternalStorageDirectory();
		File folder = new File(storage.getParent() + "/" + storage.getName() + "/" + info.AppName);
		
		if (folder.exists() == false)
			folder.mkdirs();

		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
			
		} catch (Exception e) {
			
		}
		if (appInfo == null)
			return null;
		 
		
		String sourceDir = appInfo.publicSourceDir;
		String packageName = appInfo.packageName;
		Uri result = null;

		try {
			File apkFile = new File(sourceDir);
			File outFile = new File(folder.getParent() + "/" + folder.getName() + "/" + info.AppName + ".apk");
			// Both files are closed when the copy ends, and when it fails too.
			try (FileInputStream input = new FileInputStream(apkFile);
					FileOutputStream output = new FileOutputStream(outFile)) {
			byte[] buffer = new byte[1024];
			int count;

			// Copies in 1 KB chunks until read returns 0 or less. result is set only after the
			// whole copy succeeds.
			while ((count = input.read(buffer)) > 0) {
				output.write(buffer, 0, count);
			}
			result = Uri.fromFile(outFile);
			}
		} catch (IOException e) {
			
			ErrorDialog.show(this, Words.NoEnoughMemeory);
		}

		return result;
	}
	
	/**
	 * Locks the orientation and shows a horizontal progress dialog with a Stop button. A worker
	 * thread then downloads info.UpdateUrl + ".apk" into the first free download/appN.apk. The
	 * outcome comes back through hideDownloadProgress, installUpdate and internetError.
	 */
	public void Update(String apkurl)
	{
		
		mLockScreenRotation();
         
         pdiagDownload = new ProgressDialog(this);
         pdiagDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
         pdiagDownload.setTitle("Downloading...");
         pdiagDownload.setButton("Stop", new DialogInterface.OnClickListener() {
                 
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     stopDownload = true;
                 }
         });
         
         pdiagDownload.show();
         
       

        try{
             Thread th = new Thread(new Runnable(){
                     
                     @Override
                     public void run() {
                     	// Kept out here so that an error on the way still closes them.
                     	HttpURLConnection c = null;
                     	FileOutputStream fos = null;
                     	InputStream is = null;
                     	try {

                     		String PATH = Environment.getExternalStorageDirectory() + "/download/";
                     		URL url = new URL(info.UpdateUrl + ".apk");
                     		
                     		c = (HttpURLConnection) url.openConnection();
                     		c.setRequestMethod("GET");
                             c.connect();
                             
                     		File file = new File(PATH);
                     		
                     		file.mkdirs();
                     		
                     		// first free file name: app1.apk, app2.apk, ...
                     		int index = 1;
                     		File outputFile;
                     		// With app1.apk and app2.apk already present, index ends at 3 and the
                     		// file is app3.apk. installUpdate needs this same index to find the
                     		// file.
                     		while (true){
                     			outputFile = new File(file, "app" + Integer.toString(index) + ".apk");
                     			if (outputFile.exists() == false)
                     				break;
                     			index++;
                     			
                     		}
                     		
                     		fos = new FileOutputStream(outputFile);

                     		is = c.getInputStream();
                     		// getContentLength returns -1 when the server sends no length, so the
                     		// bar's maximum is then not the real size.
                     		pdiagDownload.setMax(c.getContentLength());
                     		byte[] buffer = new byte[1024];
                     		int len1 = 0, prog = 0;
                     		// len1 stays at -1 only when the stream reached its end. A Stop breaks
                     		// out with len1 holding the last chunk size, which keeps the partial
                     		// file away from the installer.
                     		while ((len1 = is.read(buffer)) != -1) {
                     			fos.write(buffer, 0, len1);
                     			prog +=len1;
                     			pdiagDownload.setProgress(prog);
                     			if(stopDownload) {
                     				stopDownload = false;
                     				break;
                     			}
                     		}
                     		fos.close();
                     		is.close(); 
                     		hideDownloadProgress.sendMessage(hideDownloadProgress.obtainMessage());
                     		Message mes = installUpdate.obtainMessage();
                     		// The file index rides in arg1, because the handler rebuilds the path
                     		// on its own.
                     		mes.arg1 = index;
                     		// Only a download that reached its end goes to the installer, not a stopped one.
                     		if (len1 == -1)
                     			installUpdate.sendMessage(mes);
                     		
                     		
                     	} catch (Exception e) { 
                     		// Any failure hides the progress dialog and shows the internet error.
                     		// A partly written file stays on disk, and the next download picks the
                     		// following index.
                     		hideDownloadProgress.sendMessage(hideDownloadProgress.obtainMessage());
                     		internetError.sendMessage(internetError.obtainMessage());
                     		
                     		
                     	} finally{
                     		// finally hides the dialog again and closes everything. Errors from
                     		// close are ignored, including when fos or is was never opened because
                     		// the failure came earlier.
                     		hideDownloadProgress.sendMessage(hideDownloadProgress.obtainMessage());
                     		try { fos.close(); } catch (Exception e) {}
                     		try { is.close(); } catch (Exception e) {}
                     		if (c != null) c.disconnect();
                     	}
                         
                     }
                     
                     });
             th.start();
                                 
    }catch(Exception e){
            ErrorDialog.show(MainActivity.this, e.getMessage());
                   
            }
	}
	
	/**
	 * Receives the shared Confirmation's answer. On OK, exit starts the out.dsn splash with
	 * request code 10, whose result finishes the activity, while update starts the download. Both
	 * flags become false whatever the answer.
	 */
	@Override
	public void OnClose(int Result) {
		
		if (Result == Activity.RESULT_OK)
		{
			if (exit)
			{
				Intent in = new Intent(MainActivity.this, Splashs.class);
				in.putExtra("Filename", "out.dsn");
				startActivityForResult(in, 10);
				
			}
			else if (update) 
			{
				try {
			        
					
			        Update("http://updates.example/tci.apk");
						
	                   
			        } catch(Exception e){
			        	
                    }
			}
		}
		
		exit  = false;
		update = false;
		
	}
	
	private void sendSMS(String phoneNumber, String message){

	    // Sends one plain text message through the default SmsManager, with no sent or delivery
	    // callbacks.
	    SmsManager sms = SmsManager.getDefault();
	    sms.sendTextMessage(phoneNumber, null, message, null, null);                
	    
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == GOPAGE_ACTIVITY)
		{
			
			// GoPage returns the chosen page as its result code. 0 (RESULT_CANCELED) and negative
			// values, including RESULT_OK's -1, open nothing.
			if (resultCode <= 0) return;

			try{
					
					Intent in = new Intent(MainActivity.this, PageView.class);
					in.putExtra("Page", resultCode);
					startActivityForResult(in, 0);
			}
			catch (Throwable e){
				
				finish();
			}
			
		}
		else try{
			 
			 // Request 2 is the start splash. book/l.dsn is read strictly in order: a UTF message,
			 // then a boolean master switch. If the switch is on, four flag groups follow: SMS (a
			 // UTF number when set), run count (an int maximum), day count (an int maximum), and
			 // date range (two UTF dates). Each group's data follows only when its flag is true,
			 // so the reads must keep this order.
			 if (requestCode == 2) {
				 
				 try
				    {
				       InputStream in = getResources().getAssets().open("book/l.dsn");
				       DataInputStream din = new DataInputStream(in);
				       
				       String Message = din.readUTF();
				       
				       boolean Active = din.readBoolean();
				       
				       if(Active)
				       {
				    	   Limits l = new Limits(MainActivity.this);
				           l.open(MainActivity.this);
				           boolean isActive = din.readBoolean();
				           
				           
				           if(isActive)
				           {
				        	   String Number = din.readUTF();
				        	   // isSended makes the text go out once. UpdateSended(true) runs
				        	   // whether or not a message was sent this time.
				        	   if (l.isSended() == false)
				        	   {
				        		   String text = info.BookName;
				                   Date dt = new Date(System.currentTimeMillis());
				                   text += "\n" + dt.toString();
				                   sendSMS(Number, text);
				        		   ErrorDialog.show(MainActivity.this, Words.SendMessageToActive);
				        	   }
				        	   l.UpdateSended(true);       
				           }// Active
				           
				           
				           
				           boolean isCount = din.readBoolean();
				           if(isCount)
				           {
				        	   // The count rises on every start before the check. With maxRun 10,
				        	   // the eleventh start (11 > 10) shows the message. That ErrorDialog
				        	   // has this activity as listener, so closing it calls OnClose(),
				        	   // which finishes the activity.
				        	   l.UpdateCount(l.getCount() + 1);
				        	   
				        	   int maxRun = din.readInt();
				        	   
				        	   if(l.getCount() > maxRun)
				        	   {
				                   ErrorDialog.show(MainActivity.this, Message, this);
				        		   return;
				        	   }
				        	   
				           }//-isCount
				           
				           
				           boolean isDay = din.readBoolean();
				           if(isDay)
				           {
				        	   int maxDays = din.readInt();
				        	   
				        	   Date StartDate = new Date(l.getShoro());
				        	   Date EndDate = new Date();
				        	   
				        	   // Whole days since the stored start time, rounded down, so 36 hours
				        	   // counts as 1. With maxDays 30, day 31 is blocked.
				        	   int days = (int) ((EndDate.getTime() - StartDate.getTime()) / (1000 * 60 * 60 * 24)); 
				        	   if(days > maxDays)
				        	   {
				                   ErrorDialog.show(MainActivity.this, Message, this);
				                   return;
				        	   }
				           }//-isDay
				           
				           boolean isDate = din.readBoolean();
				           if(isDate)
				           {
				        	   
				        	   String AzTarikh = din.readUTF();
				        	   String TaTarikh = din.readUTF();
				        	   
				        	   
				        	   Calendar c = Calendar.getInstance();
				        	   // Today is converted with Tools.gregorian_to_jalali and compared as
				        	   // text with both bounds, which are inclusive. The bounds therefore
				        	   // need the same string layout for text order to match date order.
				        	   String current = Tools.gregorian_to_jalali(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
				        	   if(current.compareTo(AzTarikh) < 0 || current.compareTo(TaTarikh) > 0)
				        	   {
				                   ErrorDialog.show(MainActivity.this, Message, this);
				                   return;
				        	   }
				           }
				           
				           l.Closedb();
				           l.close();
				       }
				       
				       
				       din.close();
				       in.close();
				    }
				    catch (Exception e)
				    {
				       // Any read or database error while checking l.dsn finishes the activity.
				       finish();
				       
				    }
				 // Runs after the checks pass, so activation is asked for only when info.Active is
				 // false.
				 if (info.Active == false)
		         {	
					 Intent in = new Intent(MainActivity.this, Activate.class);
					 startActivityForResult(in, Activate_Activity);
		         }
				 return;
			 }
			 else if (requestCode == 10){
				
				 // Request 10 is the exit splash. isFirst is reset so that the next launch shows
				 // the start splash again.
				 isFirst = true;
				 finish();
				 return;
			 }
			 else if (requestCode == Activate_Activity && resultCode == Tools.HomeCode){
				 // The activation screen returned the home code, so the app closes the same way as
				 // a normal exit.
				 isFirst = true;
				 finish();
				 return;
			 }
				
		}
		catch (Throwable e){
			
			finish();
		}
		
			 
	}
	
	
	/**
	 * ErrorDialogs shown with this activity as listener end the app when closed; the usage-limit
	 * messages above use this path.
	 */
	@Override
	public void OnClose() {
		
		finish();
	}
}
