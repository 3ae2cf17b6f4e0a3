/*
 * Shows three swipeable lists: bookmarks, notes and recently visited pages. Each list is read from
 * its own database helper into an array that a matching ArrayAdapter renders row by row. Page
 * changes from the SwipeView or the three tab areas call updateView, which marks the active tab
 * and title, and load each list the first time it is shown, guarded by the three loaded flags.
 * Deleting takes two steps: a row's delete area or the menu's delete-selected item records the
 * target in id, isBookmark, isNote and isMulti, then shows a confirmation whose OnClose callback
 * reads those fields, deletes and reloads. A child activity's result triggers Load, which clears
 * all flags and reloads only the current page, unless the result is Tools.HomeCode, which is
 * passed back as this screen's result and closes it.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.welvoria.Tools.SwipeView;
import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iCheckBox;
import org.welvoria.Tools.iImageView;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;
import org.welvoria.data.cBookmarks;
import org.welvoria.data.cNotes;
import org.welvoria.data.lastPages;

/**
 * Implements Confirmation.OnCloseListener so delete confirmations call back into OnClose, and
 * CustomMenu.OnMenuItemSelectedListener so menu choices arrive in MenuItemSelectedEvent.
 */
public class Labels extends Activity implements Confirmation.OnCloseListener,CustomMenu.OnMenuItemSelectedListener {
	
	
    /**
     * Pages are indexed 0 for bookmarks, 1 for notes and 2 for last pages; every switch on
     * getCurrentPage and every tab listener relies on this order.
     */
    SwipeView sw;
    
    /**
     * Set true once the matching list has been read and its adapter attached; each Load method
     * returns at once while its flag is true, so anything that must force a reload clears the flag
     * first.
     */
    boolean bookmarksLoaded =false;
    boolean notesLoaded =false;
    boolean lastLoaded =false;
    
    ListView lvBookmarks;
    ListView lvNotes;
    ListView lvLastPages;
    
    iTextView lblTitleBookmark;
    iTextView lblTitleNotes;
    iTextView lblTitleLast;
    
    RelativeLayout rlBookmarks;
    RelativeLayout rlLastPages;
    RelativeLayout rlNotes;
    
    /**
     * Rebuilt on every reload. Row views store their position in their ID fields and click
     * handlers index these arrays with it, so the arrays must match what the current adapter
     * shows. Checkboxes write into the items' Selected field, so checks last only until the next
     * reload replaces the items.
     */
    Bookmark[] Bookmarks = null;
    Bookmark[] LastPages = null;
    Note[] Notes = null;
    
  
    /**
     * Row position of the item picked by a single-row delete; OnClose reads it only when isMulti
     * is false.
     */
    int id = -1;
    
    /**
     * Describe the pending delete until OnClose runs: isBookmark or isNote picks the list, and
     * isMulti chooses between the one row at id and every row whose Selected is set.
     */
    boolean isBookmark = false;
    boolean isNote = false;
    boolean isMulti = false;
    /**
     * Pixel widths for row text areas, computed once in onCreate from the display width and
     * applied by the adapters to every row.
     */
    int notetext = 0;
    int bookmarktext = 0;
    int lastpagetext = 0;
    
    /**
     * Pixel width of the page-number column in last-page rows, also subtracted when sizing
     * lastpagetext.
     */
    int lastpagenumber = 0;
    
    
    
    /**
     * Pixel width of one icon column (35 dp); note rows reserve three such columns and bookmark
     * rows two.
     */
    int image = 0;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.labels);
        
        // Publishes the display width through the static info.totalWidth field.
        info.totalWidth = getWindowManager().getDefaultDisplay().getWidth();
        
        getWindow().setFormat(PixelFormat.RGBA_8888);
        ((RelativeLayout) findViewById(R.id.rlMain)).setBackgroundDrawable(Tools.getBackground());
        
        image = Tools.ConvertDPToPixel(35);
        // Example: on a 480-pixel display where 70 dp converts to 105 px and 24 dp to 36 px,
        // lastpagetext = 480 - 105 - 36 = 339.
        lastpagenumber = Tools.ConvertDPToPixel(70);
        lastpagetext = getWindowManager().getDefaultDisplay().getWidth() - lastpagenumber -  Tools.ConvertDPToPixel(24);
        // RTL rows leave 24 dp of margin beside the text, others 16 dp. Example with 35 dp as 53
        // px and 16 dp as 24 px on a 480-pixel display: notetext = 480 - 159 - 24 = 297 and
        // bookmarktext = 480 - 106 - 24 = 350.
        if(info.isRTL){
       	 notetext = getWindowManager().getDefaultDisplay().getWidth() - image * 3 - Tools.ConvertDPToPixel(24);
         bookmarktext = getWindowManager().getDefaultDisplay().getWidth() - image * 2 - Tools.ConvertDPToPixel(24);
        
        }else{
        	 notetext = getWindowManager().getDefaultDisplay().getWidth() - image * 3 - Tools.ConvertDPToPixel(16);
             bookmarktext = getWindowManager().getDefaultDisplay().getWidth() - image * 2 - Tools.ConvertDPToPixel(16);
            
        
        
        }
        
        ImageView img = (ImageView)findViewById(R.id.imgHome);
        // The home button ends this screen with Tools.HomeCode, the same code onActivityResult
        // below forwards when a child returns it.
        img.setOnClickListener(new View.OnClickListener(){
       	 public void onClick(View arg0) {
       		 setResult(Tools.HomeCode);
       		 finish();
       	 }
        });
        
        // The menu must exist before loadMenuItems, onKeyDown and updateView, which all call into
        // mMenu; with hide-on-select off, MenuItemSelectedEvent hides it itself.
        mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(false);
		mMenu.setItemsPerLineInPortraitOrientation(1);
		mMenu.setItemsPerLineInLandscapeOrientation(1);
		
		loadMenuItems();
        
        lvBookmarks = (ListView)findViewById(R.id.listBookmarks);
        // Each list is as wide as the display, matching the SwipeView page width set below.
        lvBookmarks.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();
        
        lvNotes = (ListView)findViewById(R.id.listNotes);
        lvNotes.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();
        
        lvLastPages = (ListView)findViewById(R.id.listLastPages);
        lvLastPages.getLayoutParams().width =getWindowManager().getDefaultDisplay().getWidth();
       
        
        lblTitleBookmark = (iTextView)findViewById(R.id.lblTitleBookmark);
        // Titles take the width left after the home button; only the bookmarks title starts
        // visible, and updateView corrects visibility for the actual start page.
        lblTitleBookmark.getLayoutParams().width =getWindowManager().getDefaultDisplay().getWidth() - info.HomeWidth;
        lblTitleBookmark.setTypeface(Tools.face);
        lblTitleBookmark.Font = "titr";
        lblTitleBookmark.setText(org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.Words.Bookmarks);
        
        lblTitleNotes = (iTextView)findViewById(R.id.lblTitleNotes);
        lblTitleNotes.getLayoutParams().width =getWindowManager().getDefaultDisplay().getWidth() - info.HomeWidth;
        lblTitleNotes.setTypeface(Tools.face);
        lblTitleNotes.Font = "titr";
        lblTitleNotes.setText(org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.Words.Notes);
        lblTitleNotes.setVisibility(View.INVISIBLE);
        
        lblTitleLast = (iTextView)findViewById(R.id.lblTitleLast);
        lblTitleLast.getLayoutParams().width =getWindowManager().getDefaultDisplay().getWidth() - info.HomeWidth;
        lblTitleLast.setTypeface(Tools.face);
        lblTitleLast.Font = "titr";
        lblTitleLast.setText(org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.Words.LastPages);
        lblTitleLast.setVisibility(View.INVISIBLE);
        
        
        rlBookmarks = (RelativeLayout)findViewById(R.id.rlBookmarks);
        // Each tab area takes a third of the display width (160 px on 480) and jumps the SwipeView
        // to pages 0, 2 and 1 in turn; sw is assigned further down, which works because these
        // handlers run only when clicked, after onCreate.
        rlBookmarks.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/3;
        rlBookmarks.setOnClickListener(new View.OnClickListener() {
         	 public void onClick(View arg0) {
         	
         		 sw.smoothScrollToPage(0);
         		 
         	 }
		});
        
        rlLastPages = (RelativeLayout)findViewById(R.id.rlLastPages);
        rlLastPages.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/3;
        rlLastPages.setOnClickListener(new View.OnClickListener() {
         	 public void onClick(View arg0) {
         	
         		 sw.smoothScrollToPage(2);
         		 
         	 }
		});
        
        rlNotes = (RelativeLayout)findViewById(R.id.rlNotes);
        rlNotes.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/3;
        rlNotes.setOnClickListener(new View.OnClickListener() {
         	 public void onClick(View arg0) {
          		 sw.smoothScrollToPage(1);
         	 }
		});
        
    	sw = (SwipeView) findViewById(R.id.sw);
    	// Page width equals the display width and the swipe threshold is half of it, e.g. 240 px
    	// on a 480-pixel display.
    	sw.SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
        sw.mPageWidth = getWindowManager().getDefaultDisplay().getWidth();
        sw.setSwipeThreshold(getWindowManager().getDefaultDisplay().getWidth()/2);
        sw.setPadding(0, 0, 0, 0); 
        sw.setOnPageChangedListener(new SwipeView.OnPageChangedListener() {			
			@Override
			public void onPageChanged(int oldPage, int newPage) {
				 // load each list lazily the first time its page is shown
				 switch(newPage){
				 case 0:
					 if(!bookmarksLoaded){
						 LoadBookmarks();
						 bookmarksLoaded = true;
					 }
					 break;
				 case 1:
					 if(!notesLoaded){
						 LoadNotes();
						 notesLoaded = true;
					 }
						break;
				 case 2:
					 if(!lastLoaded){
						 LoadLastPages();
						 lastLoaded = true;
					 }
						break;
				 }
				// updateView runs on every page change, loaded or not, to move the title and the
				// tab marker.
				updateView();
			}
		});
        
	   // The caller may pick the start page with the "Page" extra, 0 when absent. scrollToPage
	   // must come before Load, because Load reads only the list for getCurrentPage; updateView
	   // then sets the title and tab backgrounds for that page.
	   int page = getIntent().getIntExtra("Page", 0);
	   sw.scrollToPage(page);
	   updateView();
       
	   Load();
		 // Tapping a last-page or bookmark row opens PageView at that row's page; the child's
		 // result comes back through onActivityResult.
		 lvLastPages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent in = new Intent(arg0.getContext(), PageView.class);
					 in.putExtra("Page", LastPages[arg2].Page);
					 startActivityForResult(in, 0);
				}
       });
		 
		 lvBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent in = new Intent(arg0.getContext(), PageView.class);
					 in.putExtra("Page", Bookmarks[arg2].Page);
					 startActivityForResult(in, 0);
				}
  });
		 
		 lvNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// a note row passes its id under "ID", as the note's title does, so that a note
					// with no page (page 0) opens too.
					Intent in = new Intent(arg1.getContext(), ViewNote.class);
					
					 in.putExtra("ID", (int) Notes[arg2].id);
					 startActivityForResult(in, 0);
				}
  });
        
        
        
    
         // Header sizes come from shared info values; any Throwable here is ignored, so a failed
         // lookup or cast leaves the layout's sizes and the screen still opens.
         try
	        {
	        	RelativeLayout rl = (RelativeLayout) findViewById(R.id.titleHeader);
	        	rl.getLayoutParams().height = info.TitrHeight;
	        	
	        	 img = (ImageView)findViewById(R.id.imgHome);
	        	 img.getLayoutParams().width = info.HomeWidth;
	        	 
	        	 img = (ImageView)findViewById(R.id.imgBookmark);
	        	 img.getLayoutParams().width = info.ImageWidth;
	        	 img.getLayoutParams().height = info.ImageWidth;
	        	 
	        	 img = (ImageView)findViewById(R.id.imgNotes);
	        	 img.getLayoutParams().width = info.ImageWidth;
	        	 img.getLayoutParams().height = info.ImageWidth;
	        	 
	        	 img = (ImageView)findViewById(R.id.imgSettings);
	        	 img.getLayoutParams().width = info.ImageWidth;
	        	 img.getLayoutParams().height = info.ImageWidth;
	        	 
	        	 	        }
	        catch(Throwable ex)
	        {
	        	
	        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU toggles the custom menu. BACK is consumed only to close a showing menu, so a second
		// BACK leaves the screen. Any other key closes the menu before default handling.
		boolean handled = false;
		
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			
			doMenu();
			handled = true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK && mMenu.isShowing()) {
			mMenu.hide();
			handled = true;
		} else {
			if(mMenu.isShowing()) {
				mMenu.hide();
			}
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
    
    private CustomMenu mMenu;
	public static final int MENU_ITEM_DELETE = 1;
   
	/**
	 * Builds the single delete-selected item; items are set only while the menu is hidden, and an
	 * exception from setMenuItems is ignored, leaving the menu without items.
	 */
	private void loadMenuItems() {
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		CustomMenuItem cmi;
		
		cmi = new CustomMenuItem();
		cmi.setId(MENU_ITEM_DELETE);
		cmi.setImageResourceId(R.drawable.trash);
		cmi.setCaption(org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.Words.DeleteSelected);
		menuItems.add(cmi);
       
		if(!mMenu.isShowing()) {
			try {
			mMenu.setMenuItems(menuItems);
			} catch(Exception e) {				
			}
		}
	}
	
	/**
	 * The menu opens only on the bookmarks and notes pages and is anchored to lvBookmarks on both.
	 */
	private void doMenu() {
		if(mMenu.isShowing()) {
			
			mMenu.hide();
		} else {
			if(sw.getCurrentPage() == 0 || sw.getCurrentPage() == 1)
				mMenu.show(lvBookmarks);
			
		}

	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// Disabled items are ignored. For delete, the target list follows the current page; on
		// page 2 neither flag is set, so confirming there deletes nothing.
		if(selection.Enabled) {
			mMenu.hide();
			
			switch(selection.getId()) {
			
			 case MENU_ITEM_DELETE :
				 
				 // isMulti makes OnClose delete every row with Selected set instead of the row at
				 // id.
				 isMulti = true;
				 isBookmark = false;
				 isNote = false;
				 switch(sw.getCurrentPage()){
				 case 0:
					 isBookmark = true;
					 break;
				 case 1:
					 isNote = true;
					 break;
				 }
	            	 
	            	 Confirmation.show(Labels.this, org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.Words.DeleteMessage  , Labels.this);
	            	 
	                 break;
	            
			}
		}
		
	}
    
	
	@Override
	public void OnClose(int Result) {
		// Any result other than Activity.RESULT_OK leaves the data and flags untouched.
		if(Result == Activity.RESULT_OK){
			
			if(!isMulti){
				if(isBookmark){
					// Bookmarks are removed by page number through Contents.removeLabel, not by
					// their ID; the loaded flag is cleared first because LoadBookmarks returns
					// early while it is true.
					org.welvoria.book.Contents.removeLabel( Bookmarks[id].Page);
					bookmarksLoaded = false;
					LoadBookmarks();
			    	 isBookmark = false;
				}else if(isNote){
					// Notes are removed by database id inside one open/close session of the
					// helper, then the list is rebuilt so positions stored in rows match the new
					// array.
					cNotes cn = new cNotes(this);
					cn.open(this);
					cn.remove(Notes[id].id);
					cn.Closedb();
					cn.close();
					isNote = false;
					notesLoaded = false;
					LoadNotes();
				}
			}else{
				if(isBookmark){
					// Each selected bookmark's page is removed; with none selected nothing is
					// removed, but the list is still reloaded.
					for(int i =0;i<Bookmarks.length;i++ ){
						if(Bookmarks[i].Selected){
							org.welvoria.book.Contents.removeLabel( Bookmarks[i].Page);
						}
					}
					bookmarksLoaded = false;
					LoadBookmarks();
					
				}else if(isNote){
					cNotes cn = new cNotes(this);
					cn.open(this);
					// All selected notes are removed in a single database session before one
					// reload.
					for(int i =0;i<Notes.length;i++ ){
						if(Notes[i].Selected){
							cn.remove(Notes[i].id);
						}
					}
					cn.Closedb();
					cn.close();
					notesLoaded = false;
					LoadNotes();
				}
				
			}
		}
		
	}



	/**
	 * Reads every bookmark row by column position (0 ID, 2 page, 4 title, 5 description, 6
	 * picture) into a new array sized by the cursor count, so an empty table gives an empty array
	 * and no column reads.
	 */
	private void LoadBookmarks(){
		if(!bookmarksLoaded){
		cBookmarks b = new cBookmarks(this);
	    b.open(this);
	    Cursor cr = b.getAllData();
       	cr.moveToFirst();
       	Bookmarks = new Bookmark[cr.getCount()];
       	for (int i =0;i <Bookmarks.length ;i++){
       		Bookmark bk = new Bookmark();
     		bk.ID =  cr.getInt(0);
     		bk.Page =  cr.getInt(2);
     		bk.Title=  cr.getString(4);
     		bk.Desc = cr.getString(5);
     		bk.Pic = cr.getInt(6);
     		
     		Bookmarks[i] = bk;
     		cr.moveToNext();
       	}
       	// Helper and cursor are closed once the array is filled; from then on the adapter reads
       	// only the array.
       	b.Closedb();
		b.close();
		cr.deactivate();
		cr.close();
       	
		lvBookmarks.setAdapter(new BookmarksIConicAdapter());
		bookmarksLoaded = true;
		}
	}
	
	/**
	 * Same pattern for notes, reading columns 0 id, 2 page, 3 title and 4 text.
	 */
	private void LoadNotes(){
		if(!notesLoaded){
			cNotes cn = new cNotes(this);
			cn.open(this);
       	Cursor cr = cn.getAllData();
       	cr.moveToFirst();
       	Notes = new Note[cr.getCount()];
       	for (int i =0;i <Notes.length ;i++){
       		Note n = new Note();
       		n.Text =  cr.getString(4);
       		n.Title=  cr.getString(3);
       		n.id =  cr.getInt(0);
       		n.Page =  cr.getInt(2);
     		Notes[i] = n;
     		cr.moveToNext();
       	}
       	
       	cn.Closedb();
		cn.close();
		cr.close();
		lvNotes.setAdapter(new NotesIConicAdapter());
		notesLoaded = true;
		}
	
	}
	
	/**
	 * Last pages reuse Bookmark objects, filling only ID (column 0), Page (2) and Title (3).
	 */
	private void LoadLastPages(){
		if(!lastLoaded){
		  lastPages lp = new lastPages(this);
    	 lp.open(this);
    	 Cursor cr = lp.getAllData();
       	cr.moveToFirst();
       	LastPages = new Bookmark[cr.getCount()];
       	for (int i =0;i <LastPages.length ;i++){
       		Bookmark bk = new Bookmark();
     		bk.Page =  cr.getInt(2);
     		bk.Title =cr.getString(3);
     		bk.ID =  cr.getInt(0);
       		LastPages[i] = bk;
       		cr.moveToNext();
       	}
       	cr.close();
       	lp.Closedb();
   		lp.close();
       	
		lvLastPages.setAdapter(new LastPagesIConicAdapter());
		lastLoaded = true;
		}
		
		
	}
	
	/**
	 * Clears all three flags so every list is reread when next shown, but reads only the current
	 * page's list now; the other pages reload through onPageChanged.
	 */
	private void Load(){
		bookmarksLoaded =false;
	    notesLoaded =false;
	    lastLoaded =false;
		switch(sw.getCurrentPage()){
		case 0:
			 LoadBookmarks();
			break;
		case 1:
			 LoadNotes();
			break;
		case 2:
			 LoadLastPages();
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// HomeCode from a child is forwarded as this screen's result and the screen closes; any
		// other result reloads, since the child may have changed notes or bookmarks.
		if(resultCode == Tools.HomeCode){
			 setResult(resultCode);
    		 finish();
		}else{
			Load();
		}
	}
	
	private void updateView(){
		// Hides an open menu first, so a menu opened on one page does not stay open after a page
		// change.
		if(mMenu.isShowing()) {
			mMenu.hide();
		}
		// show the title of the current page and mark its tab
		switch(sw.getCurrentPage()){
		case 0:
			lblTitleBookmark.setVisibility(View.VISIBLE);
			lblTitleNotes.setVisibility(View.INVISIBLE);
			lblTitleLast.setVisibility(View.INVISIBLE);
			// imagedisabled marks the active tab, imageback the other two.
			rlBookmarks.setBackgroundResource(R.drawable.imagedisabled);
			rlNotes.setBackgroundResource(R.drawable.imageback);
			rlLastPages.setBackgroundResource(R.drawable.imageback);
			break;
		case 1:
			lblTitleBookmark.setVisibility(View.INVISIBLE);
			lblTitleNotes.setVisibility(View.VISIBLE);
			lblTitleLast.setVisibility(View.INVISIBLE);
			rlBookmarks.setBackgroundResource(R.drawable.imageback);
			rlNotes.setBackgroundResource(R.drawable.imagedisabled);
			rlLastPages.setBackgroundResource(R.drawable.imageback);
			break;
		case 2:
			lblTitleBookmark.setVisibility(View.INVISIBLE);
			lblTitleNotes.setVisibility(View.INVISIBLE);
			lblTitleLast.setVisibility(View.VISIBLE);
			rlBookmarks.setBackgroundResource(R.drawable.imageback);
			rlNotes.setBackgroundResource(R.drawable.imageback);
			rlLastPages.setBackgroundResource(R.drawable.imagedisabled);
			break;
		}
	}
	
	
	/**
	 * Builds each note row from Notes by position and inflates a new row on every call instead of
	 * reusing convertView.
	 */
	class NotesIConicAdapter extends ArrayAdapter {
        NotesIConicAdapter() {
               super(Labels.this, R.layout.list_note_row, Notes);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
               LayoutInflater inflater = getLayoutInflater();
               int layout = R.layout.list_note_row;
               // The RTL layout is the default and non-RTL uses the _en variant; RowWithDesc
               // switches to the with-description pair, again picked by direction.
               if(!info.isRTL)layout = R.layout.list_note_row_en;
               if(info.RowWithDesc){
            	   layout = R.layout.list_note_row_with_desc;
            	   if(!info.isRTL)layout = R.layout.list_note_row_with_desc_en;
               }
               View row=inflater.inflate(layout, parent, false);
               iTextView itv = (iTextView)row.findViewById(R.id.lblText);
               itv.getLayoutParams().width = notetext;
               itv.tWidth = itv.getLayoutParams().width;
               itv.setText( Notes[position].Title);
               // Position is stored on the view so the click handler can find which note was
               // tapped.
               itv.ID = position;
               itv.setTypeface(Tools.face);
               itv.setOnClickListener(new View.OnClickListener() {
            		
            		public void onClick(View arg0) {
            			iTextView tv = (iTextView) arg0.findViewById(R.id.lblText);
            			
            			Intent in = new Intent(arg0.getContext(), ViewNote.class);
            			in.putExtra("ID",(int) Notes[tv.ID].id);
            			startActivityForResult(in, 0);
            		}
            		
            	});
               
               iImageView img = (iImageView)row.findViewById(R.id.imgDelete);
               img.ID = position;
               RelativeLayout rl = (RelativeLayout)row.findViewById(R.id.rlDelete);
               rl.getLayoutParams().width = image;
               // The delete area records a single-note delete at this position; OnClose performs
               // it after confirmation.
               rl.setOnClickListener(new View.OnClickListener() {
	               	 public void onClick(View arg0) {
	               		isNote = true;
               		    isBookmark = false;
               		    isMulti = false;
               		    
	               		 iImageView img = (iImageView) arg0.findViewById(R.id.imgDelete);
 	            	  id = img.ID;
 	            	  

 	          
 	            	 Confirmation.show(Labels.this, org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.Words.DeleteMessage , Labels.this);
 	            	
	               	 }
            });
               
               
               
               iImageView img1 = (iImageView)row.findViewById(R.id.imgEdit);
               img1.ID = position;
               iCheckBox chb = (iCheckBox) row.findViewById(R.id.chb);
               chb.ID = position;
               chb.setChecked( Notes[position].Selected);
               // Checking a box only marks the note; deletion waits for the menu's delete-selected
               // item.
               chb.setOnClickListener(new View.OnClickListener() {
   				
   				@Override
   				public void onClick(View arg0) {

   					iCheckBox ic = (iCheckBox) arg0.findViewById(R.id.chb);
   					Notes[ic.ID].Selected = ic.isChecked();
   	   			
   				}
   			});
               
               RelativeLayout rl1  =(RelativeLayout)row.findViewById(R.id.rlEdit);
               rl1.getLayoutParams().width = image;
               // Edit opens EditNote with the note's id; on return, onActivityResult reloads the
               // list.
               rl1.setOnClickListener(new View.OnClickListener() {
            	   
            	   public void onClick(View arg0) {
            		   iImageView img = (iImageView) arg0.findViewById(R.id.imgEdit);
            		
            		   Intent in = new Intent(arg0.getContext(), EditNote.class);
               			in.putExtra("ID", (int)Notes[img.ID].id);
               			startActivityForResult(in, 0);
	            	
            		
            	   }
               });
               
               
               RelativeLayout rl2 = (RelativeLayout)row.findViewById(R.id.rlchb);
               rl2.getLayoutParams().width = image;
               
               
               
               // Rows alternate backgrounds: even positions (0, 2, ...) use content_row_back, odd
               // ones content_row_back1.
               if(position %2 == 0){
            		 row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back);
            	 }else{
            		row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back1);
            	 }
               return(row);
        }
    	
    	
    
  }
	
	
	
	/**
	 * In bookmark rows the title opens the page, the checkbox marks the row for group delete and
	 * the delete area asks to remove this one bookmark; the description layout adds an icon and
	 * description text.
	 */
	class BookmarksIConicAdapter extends ArrayAdapter {
        BookmarksIConicAdapter() {
               super(Labels.this, R.layout.list_bookmark_row, Bookmarks);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
               LayoutInflater inflater = getLayoutInflater();
               int layout = R.layout.list_bookmark_row;
               if(!info.isRTL)layout = R.layout.list_bookmark_row_en;
               if(info.RowWithDesc){
            	   layout = R.layout.list_bookmark_row_with_desc;
            	   if(!info.isRTL)layout = R.layout.list_bookmark_row_with_desc_en;
               }
               View row=inflater.inflate(layout, parent, false);
               iTextView itv = (iTextView)row.findViewById(R.id.lblText);
               itv.getLayoutParams().width = bookmarktext;
               
               // With descriptions, the text narrows by 32 dp to leave room for the 32 dp icon
               // column; e.g. 350 px minus 48 px gives 302 px when 32 dp converts to 48 px.
               if(info.RowWithDesc){
           		itv.getLayoutParams().width = bookmarktext - Tools.ConvertDPToPixel(32);
           	  }
               
               itv.tWidth = itv.getLayoutParams().width;
               itv.setText( Bookmarks[position].Title);
               itv.ID = position;
               itv.setTypeface(Tools.face);
               itv.setOnClickListener(new View.OnClickListener() {
           		
           		public void onClick(View arg0) {
           			iTextView itv = (iTextView) arg0.findViewById(R.id.lblText);
           			Intent in = new Intent(arg0.getContext(), PageView.class);
           			
           			 in.putExtra("Page", Bookmarks[itv.ID].Page);
           			 startActivityForResult(in, 0);
           		}
           		
           	});
               
              
               iImageView img = (iImageView)row.findViewById(R.id.imgDelete);
               img.ID = position;
               
              
  				
               iCheckBox chb = (iCheckBox) row.findViewById(R.id.chb);
               chb.ID = position;
               chb.setChecked( Bookmarks[position].Selected);
               chb.setOnClickListener(new View.OnClickListener() {
   				
   				@Override
   				public void onClick(View arg0) {

   					iCheckBox ic = (iCheckBox) arg0.findViewById(R.id.chb);
   					Bookmarks[ic.ID].Selected = ic.isChecked();
   	   			
   				}
   			});
               
               
               RelativeLayout rl = (RelativeLayout)row.findViewById(R.id.rlDelete);
               rl.getLayoutParams().width = image;
               
               // id and the flags are set before Confirmation.show, since OnClose reads them when
               // the dialog closes.
               rl.setOnClickListener(new View.OnClickListener() {
            	   public void onClick(View arg0) {
	            	   iImageView img = (iImageView) arg0.findViewById(R.id.imgDelete);
	            	   
	            		  id = img.ID;
	            		  
	            		  isBookmark = true;
	            		  isNote = false;
	            		  isMulti = false;
	            		 
	            	 Confirmation.show(arg0.getContext(), org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.Words.DeleteMessage , Labels.this);
	            	 
	             }
               });
               RelativeLayout rl1 = (RelativeLayout)row.findViewById(R.id.rlchb);
               rl1.getLayoutParams().width = image;
               
               
               
              	if(info.RowWithDesc){
              		
              		
               	ImageView im = (ImageView)row.findViewById(R.id.img);
               	im.getLayoutParams().width = Tools.ConvertDPToPixel(32);
               	im.getLayoutParams().height = Tools.ConvertDPToPixel(32);
               	// A Pic of -1 means no icon; otherwise the asset named ci plus the number plus
               	// .png is loaded, e.g. Pic 3 gives ci3.png, and a failed load leaves the icon
               	// empty.
               	if(Bookmarks[position].Pic != -1){
               		
               		try
               		{
               			im.setImageBitmap(Tools.LoadBitmapFromAssets("ci"+Integer.toString(Bookmarks[position].Pic)+".png"));	
               		}
               		catch(Throwable ex)
               		{
               			
               		}
               	}
               	RelativeLayout rl2 = (RelativeLayout)row.findViewById(R.id.rlimg);
               	
               	rl2.getLayoutParams().width = Tools.ConvertDPToPixel(32);
               	
               	
               	iTextView itv1 = (iTextView)row.findViewById(R.id.lblDesc);
        	    itv1.getLayoutParams().width = bookmarktext;
        	    if(info.RowWithDesc){
        	    	itv1.getLayoutParams().width = bookmarktext - Tools.ConvertDPToPixel(32);
        	    }
        	    itv1.tWidth = itv1.getLayoutParams().width;
        	    itv1.Font = info.DescFontName;
        	    itv1.setText( Bookmarks[position].Desc);
        	    itv1.ID = position;
        	    itv1.setTypeface(Tools.face);
        	    // Tapping the description opens the same page as tapping the title.
        	    itv1.setOnClickListener(new View.OnClickListener() {
        	    		
        	    		public void onClick(View arg0) {
        	    			iTextView itv = (iTextView) arg0.findViewById(R.id.lblDesc);
        	    			Intent in = new Intent(arg0.getContext(), PageView.class);
        	    			 in.putExtra("Page", Bookmarks[itv.ID].Page);
        	    			 startActivityForResult(in, 0);
        	    			
        	    		}
        	    		
        	    	});
        	    LinearLayout ll = (LinearLayout)row.findViewById(R.id.llText);
        	    // The text block is 10 dp narrower than bookmarktext.
        	    ll.getLayoutParams().width = bookmarktext - Tools.ConvertDPToPixel(10);
               }
            if(position %2 == 0){
           		 row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back);
           	 }else{
           		row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back1);
           	 }
        	 
               return(row);
        }
    	
    	
    
  }
	
	
	
	/**
	 * Last-page rows show only title and page number; taps are handled by the item click listener
	 * on lvLastPages set in onCreate.
	 */
	class LastPagesIConicAdapter extends ArrayAdapter {
        LastPagesIConicAdapter() {
               super(Labels.this, R.layout.list_lastpage, LastPages);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
               LayoutInflater inflater = getLayoutInflater();
               int layout = R.layout.list_lastpage;
               if(!info.isRTL)layout = R.layout.list_lastpage_en;
               View row=inflater.inflate(layout, parent, false);
               iTextView itv = (iTextView)row.findViewById(R.id.lblText);
              
               
               // Title width lastpagetext plus the page column lastpagenumber add up to the
               // display width less 24 dp.
               itv.getLayoutParams().width =lastpagetext;
               itv.tWidth = itv.getLayoutParams().width;
               itv.setTypeface(Tools.face);
               itv.setText( LastPages[position].Title);
               TextView tv = (TextView)row.findViewById(R.id.lblPage);
               tv.setTypeface(Tools.face);
               tv.setText(Integer.toString(LastPages[position].Page) );
               RelativeLayout rl2 = (RelativeLayout)row.findViewById(R.id.rlchb);
               rl2.getLayoutParams().width = lastpagenumber;
               
               
               if(position %2 == 0){
            		 row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back);
            	 }else{
            		row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back1);
            	 }
               return(row);
        }
    	
    	
    
  }
	
}
