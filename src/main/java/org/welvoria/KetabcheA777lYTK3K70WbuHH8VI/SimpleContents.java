/*
 * Shows one level of a book's table of contents as a list of page rows and folder rows, read from
 * the asset file "<Path>/c.dsn". onCreate takes Path from the intent and calls Load to fill Items
 * and Title before the title label and the list adapter use them. It then sizes the header, the
 * bottom bar and the row columns from the display width. Tapping a page row opens PageView on that
 * page, and tapping a folder row starts another SimpleContents on the joined path, so nested
 * levels stack up as activities. A Tools.HomeCode result from any child finishes this screen with
 * the same code, which unwinds the whole stack.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.content.Intent;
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

import java.io.DataInputStream;
import java.util.ArrayList;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iImageView;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.Contents;
import org.welvoria.book.info;

public class SimpleContents extends Activity implements CustomMenu.OnMenuItemSelectedListener
{
	/**
	 * Asset folder whose c.dsn is read; it is also the prefix of every child folder's path.
	 */
	String Path = "";
	/**
	 * Filled by Load from the file's first UTF string; it stays empty if the file cannot be
	 * opened.
	 */
	String Title = "";
	/**
	 * Rows in file order; the adapter, the row click listener and the bookmark and note listeners
	 * all index this list by list position.
	 */
	ArrayList<ContentItem> Items;
	ListView lv;
	/**
	 * Request code for EditNote; onActivityResult redraws the rows for this result and for every
	 * other non-home result alike.
	 */
	static final int NOTE_ACTIVITY = 1;
	private CustomMenu mMenu;
	
	/**
	 * These ids are matched by the switch in MenuItemSelectedEvent.
	 */
	final int MENU_ITEM_SEARCH = 1;
	final int MENU_ITEM_LABLES = 2;
	final int MENU_ITEM_SETTINGS = 3;
	final int MENU_ITEM_HELP = 4;
	
	/**
	 * Pixel widths computed once in onCreate and read by getView for every row.
	 */
	int pageTextWidth = 0;
	int folderTextWidth = 0;
	int imageWidths = 0;
	int contentSize = 0;
	
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.simplecontents);
		// Stored globally; with RowWithDesc it is used below for folderTextWidth.
		info.totalWidth = getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setFormat(PixelFormat.RGBA_8888);
        ((RelativeLayout)findViewById(R.id.rlMain)).setBackgroundDrawable(Tools.getBackground());
        Items = new ArrayList<ContentItem>();
        Path = getIntent().getStringExtra("Path");
        // Load must run before Title is shown and before the adapter wraps Items, or both would
        // stay empty.
        Load();
        
	    mMenu = new CustomMenu(this, this, getLayoutInflater());
	    // The menu does not hide itself on selection; MenuItemSelectedEvent hides it only for
	    // enabled items.
	    mMenu.setHideOnSelect(false);
	    mMenu.setItemsPerLineInPortraitOrientation(4);
	    mMenu.setItemsPerLineInLandscapeOrientation(4);
	    loadMenuItems();
        
	    ImageView img = (ImageView)findViewById(R.id.imgLabels);
		// Each of the four bar icons is made square with side info.ImageWidth.
		img.getLayoutParams().width=info.ImageWidth;
		img.getLayoutParams().height=info.ImageWidth;
        img = (ImageView)findViewById(R.id.imgSettings);
		img.getLayoutParams().width=info.ImageWidth;
		img.getLayoutParams().height=info.ImageWidth;
        img = (ImageView)findViewById(R.id.imgSearch);
		img.getLayoutParams().width=info.ImageWidth;
		img.getLayoutParams().height=info.ImageWidth;
        img = (ImageView)findViewById(R.id.imgHelp);
		img.getLayoutParams().width=info.ImageWidth;
		img.getLayoutParams().height=info.ImageWidth;
        iTextView tv = (iTextView) findViewById(R.id.lblTitle);
        // The title takes the display width minus the home button width.
        tv.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() - info.HomeWidth;
        tv.Font = "titr";
        tv.setTypeface(Tools.face);
        tv.setText(Title);
        
        iTextView txt = (iTextView) findViewById(R.id.lblSearch);
        txt.Font = "whoma";
        txt.setTypeface(Tools.face);
        txt.setText(Words.Search);
        iTextView txt1 = (iTextView) findViewById(R.id.lblLabels);
        txt1.Font = "whoma";
        txt1.setTypeface(Tools.face);
        txt1.setText(Words.Labels);
        iTextView txt2 = (iTextView) findViewById(R.id.lblSettings);
        txt2.Font = "whoma";
        txt2.setTypeface(Tools.face);
        txt2.setText(Words.Settings);
        iTextView txt3 = (iTextView) findViewById(R.id.lblHelp);
        txt3.Font = "whoma";
        txt3.setTypeface(Tools.face);
        txt3.setText(Words.Help);
        
        lv = (ListView)findViewById(R.id.list);
        lv.setAdapter(new IConicAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
           public void onItemClick(AdapterView<?> parent,
               View view,
               int position,
               long id)
           {
             	// The row position indexes Items directly.
             	if (Items.get(position).isPage)
            	{
            		Intent in = new Intent(view.getContext(),PageView.class);
            		in.putExtra("Page", Items.get(position).Page);
                    startActivityForResult(in, 0);
	        	}
            	else
            	{
            		Intent in = new Intent(view.getContext(),SimpleContents.class);
                    // For example, Path "a" and item Path "b" give "a/b", so the child reads
                    // "a/b/c.dsn".
                    in.putExtra("Path", Path + "/" + Items.get(position).Path);
            		startActivityForResult(in, 0);
            	}
           }
        });
		
        // Picture column is info.ImageSize percent of the shorter display side; for example,
        // 480x800 with ImageSize 15 gives 72.
        contentSize = (int)(Math.min(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()) * info.ImageSize / 100.0f);
        // Bookmark and note icon columns are a tenth of the width, capped at 48: 480 gives 48 and
        // 320 gives 32.
        imageWidths = (getWindowManager().getDefaultDisplay().getWidth()/10);
        if(imageWidths > 48)
        	imageWidths = 48;
        // Page text leaves room for two icon columns, the picture column, 6dp and 20 px; with
        // width 480, contentSize 72 and the 6dp taken as 9 px, that is 480 - 96 - 72 - 9 - 20 =
        // 283.
        pageTextWidth = getWindowManager().getDefaultDisplay().getWidth() - imageWidths * 2 - contentSize - Tools.ConvertDPToPixel(6) - 20;
        folderTextWidth = getWindowManager().getDefaultDisplay().getWidth() - contentSize - Tools.ConvertDPToPixel(6) - 20;
        if(info.RowWithDesc)
        {
        	folderTextWidth = info.totalWidth - contentSize - Tools.ConvertDPToPixel(6) - 20;
        	pageTextWidth = getWindowManager().getDefaultDisplay().getWidth() - imageWidths * 2 - contentSize - Tools.ConvertDPToPixel(6) - 20;
        }
        // Each hidden icon column gives its width back to the page text; with both hidden, 283
        // becomes 379.
        if(!info.ContentsHaveBookmark)
        	pageTextWidth += imageWidths;
        if(!info.ContentsHaveNotes)
        	pageTextWidth += imageWidths;
        
    	ImageView img4 = (ImageView)findViewById(R.id.imgHome);
    	img4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				// The parent sees HomeCode in onActivityResult and finishes in turn.
				setResult(Tools.HomeCode);
				finish();
			}
		});
    	
    	RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlHelp);
    	// Each of the four bottom buttons gets a quarter of the display width.
    	rl.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
    	rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				Help();
			}
		});
    	
    	RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.rlLabels);
    	rl1.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
    	rl1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				Lables();
			}
		});
    	
    	RelativeLayout rl2 = (RelativeLayout)findViewById(R.id.rlSearch);
    	rl2.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
    	rl2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				Search();
			}
		});
    	
    	RelativeLayout rl3 = (RelativeLayout)findViewById(R.id.rlSettings);
    	rl3.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()/4;
    	rl3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				Settings();
			}
		});
    	
    	// With the bottom bar gone, the four actions are reachable only through the menu key
    	// (doMenu).
    	if(info.ContentsNoBottom)
    		findViewById(R.id.llBottom).setVisibility(View.GONE);
    	
    	// Any Throwable while resizing the header is swallowed, leaving the layout's own sizes.
    	try
    	{
	    	rl3 = (RelativeLayout)findViewById(R.id.titleHeader);
	    	rl3.getLayoutParams().height = info.TitrHeight;
	    	img4 = (ImageView)findViewById(R.id.imgHome);
	    	img4.getLayoutParams().width = info.HomeWidth;
    	}
		catch (Throwable e) {
		}
    }
	
	private void Search() {
		Intent in = new Intent(this,Search.class);
        startActivityForResult(in, 0);
	}
	
	private void Lables() {
		Intent in = new Intent(this,Labels.class);
        startActivityForResult(in, 0);
	}

	private void Settings() {
		Intent in = new Intent(this,Settings.class);
        startActivityForResult(in, 0);
	}
	
	private void Help() {
		// Help always shows the fixed asset "chelp.dsn" through ViewText.
		Intent in = new Intent(this,ViewText.class);
		in.putExtra("Path", "chelp.dsn");
        startActivityForResult(in, 0);
	}

	/**
	 * The menu key is always consumed; back first closes an open menu and otherwise falls through
	 * to the default back handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_MENU) {
	        doMenu();
	        return true;
	    } else if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(mMenu.isShowing())
	    	{
	    		mMenu.hide();
	    		return true;	
	    	}
	    	else
	    		return super.onKeyDown(keyCode, event);
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds the four menu entries in a fixed order; they are handed to the menu only while it is
	 * not showing, and any exception from setMenuItems is ignored.
	 */
	private void loadMenuItems() {
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setId(MENU_ITEM_SEARCH);
		cmi.setImageResourceId(R.drawable.msearch);
		cmi.setCaption(Words.Search);
		menuItems.add(cmi);
		
		CustomMenuItem cmi1 = new CustomMenuItem();
		cmi1.setId(MENU_ITEM_LABLES);
		cmi1.setImageResourceId(R.drawable.mlabels);
		cmi1.setCaption(Words.Labels);
		menuItems.add(cmi1);
		
		CustomMenuItem cmi2 = new CustomMenuItem();
		cmi2.setId(MENU_ITEM_SETTINGS);
		cmi2.setImageResourceId(R.drawable.msettings);
		cmi2.setCaption(Words.Settings);
		menuItems.add(cmi2);
		
		CustomMenuItem cmi3 = new CustomMenuItem();
		cmi3.setId(MENU_ITEM_HELP);
		cmi3.setImageResourceId(R.drawable.mhelp);
		cmi3.setCaption(Words.Help);
		menuItems.add(cmi3);
		
		if (!mMenu.isShowing()) {
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The menu toggles only when the bottom bar is hidden; otherwise the consumed menu key has no
	 * effect.
	 */
	private void doMenu() {
		if(info.ContentsNoBottom)
		{
			if(mMenu.isShowing())
				mMenu.hide();
			else
				mMenu.show(lv);
		}
	}

	/**
	 * Selecting a disabled item does nothing and leaves the menu open.
	 */
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		if(selection.Enabled)
		{
			mMenu.hide();
			switch (selection.getId()) {			
				case MENU_ITEM_SEARCH:
					Search();
					break;
					
				case MENU_ITEM_LABLES:
					Lables();
					break;
					
				case MENU_ITEM_SETTINGS:
					Settings();
					break;
					
				case MENU_ITEM_HELP:
					Help();
					break;
					
				default:
					break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// HomeCode is checked first, so it wins for any request code; every other result redraws
		// the visible rows so bookmark and note icons match changes made in child screens.
		if(resultCode == Tools.HomeCode)
		{
			setResult(Tools.HomeCode);
			finish();
		}
		else if(requestCode==NOTE_ACTIVITY && resultCode==RESULT_OK)
		{
			lv.invalidateViews();
        }
		else
			lv.invalidateViews();
	}
	
    /**
     * Reads a UTF title, an int count, then for each item a boolean isPage, a UTF title, then an
     * int page number (page) or a UTF path (folder), then a UTF description, a boolean picture
     * flag and, if set, an int picture number; any exception stops reading silently and keeps the
     * rows already added.
     */
    private void Load() {
        try
        {
        	DataInputStream din = new DataInputStream(getResources().getAssets().open(Path + "/c.dsn"));
        	Title = din.readUTF();
        	int len = din.readInt();
        	for(int i=0;i<len;i++)
        	{
        		if(din.readBoolean())
        		{
        			ContentItem ci = new ContentItem();
            		ci.isPage = true;
            		ci.Title = din.readUTF();
            		ci.Page = din.readInt();
            		ci.Desc = din.readUTF();
            		if(din.readBoolean())
            		{
            			ci.iPic = din.readInt();
                		// For example, iPic 7 loads "ci7.png" from the assets.
                		ci.Pic = Tools.LoadBitmapFromAssets("ci" + Integer.toString(ci.iPic) + ".png");
            		}
            		Items.add(ci);
        		}
        		else
        		{
        			ContentItem ci = new ContentItem();
            		ci.isPage = false;
            		ci.Title = din.readUTF();
            		ci.Path = din.readUTF();
            		ci.Desc = din.readUTF();
            		if(din.readBoolean())
            		{
            			ci.iPic = din.readInt();
                		ci.Pic = Tools.LoadBitmapFromAssets("ci" + Integer.toString(ci.iPic) + ".png");
            		}
            		Items.add(ci);
        		}
        	}
        	din.close();
        } catch (Exception e) {}
    }
    
    /**
     * Backed by Items; getView inflates a fresh row every time and does not reuse convertView.
     */
    class IConicAdapter extends ArrayAdapter 
    {
    	IConicAdapter() 
    	{
    		super(SimpleContents.this, R.layout.content_row_page, Items);
    	}
    	
    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
        	LayoutInflater inflater=getLayoutInflater();
        	View row=null;
        	ContentItem item=Items.get(position);
        	
        	// Three flags pick one of eight row layouts: page or folder, right-to-left or not,
        	// with or without description.
        	if(item.isPage)
        	{
	        	if(info.isRTL)
	        	{
	        		if(info.RowWithDesc)
	        			row=inflater.inflate(R.layout.content_row_page_with_desc, parent, false);
	        		else
	        			row=inflater.inflate(R.layout.content_row_page, parent, false);
	        	}
	        	else
	        	{
	        		if(info.RowWithDesc)
	        			row=inflater.inflate(R.layout.content_row_page_with_desc_en, parent, false);
	        		else
	        			row=inflater.inflate(R.layout.content_row_page_en, parent, false);
	        	}
        	}
        	else
        	{
        		if(info.isRTL)
        		{
        			if(info.RowWithDesc)
	        			row=inflater.inflate(R.layout.content_row_folder_with_desc, parent, false);
	        		else
	        			row=inflater.inflate(R.layout.content_row_folder, parent, false);
        		}
	        	else
	        	{
	        		if(info.RowWithDesc)
	        			row=inflater.inflate(R.layout.content_row_folder_with_desc_en, parent, false);
	        		else
	        			row=inflater.inflate(R.layout.content_row_folder_en, parent, false);
	        	}
        	}
			
			ImageView img = (ImageView)row.findViewById(R.id.imgType);
			// The picture is 10 px smaller than its contentSize column on each side.
			img.getLayoutParams().width = contentSize - 10;
			img.getLayoutParams().height = contentSize - 10;
        	if(item.Pic!=null)
        		img.setImageBitmap(item.Pic);
			
			iTextView label = (iTextView)row.findViewById(R.id.lblText);
			if(item.isPage)
        		label.getLayoutParams().width = pageTextWidth;
			else
				label.getLayoutParams().width = folderTextWidth;
			// tWidth is given the same width as the label's layout width.
			label.tWidth = label.getLayoutParams().width;
			label.setTypeface(Tools.face);
			label.setText(item.Title);
			
        	((LinearLayout)row.findViewById(R.id.llMain)).getLayoutParams().height = Math.max(label.getLayoutParams().height, contentSize + Tools.ConvertDPToPixel(5));
			((RelativeLayout)row.findViewById(R.id.img)).getLayoutParams().width = contentSize;
			
			if(info.RowWithDesc)
			{
				((RelativeLayout)row.findViewById(R.id.img)).getLayoutParams().height = contentSize;
			}
			
        	// With descriptions, the row is as tall as title plus description, but never less than
        	// contentSize plus 5dp.
        	if(info.RowWithDesc)
        	{
    			// Keeps the title height before label is reused for the description view.
    			int h = label.getLayoutParams().height;
        		label = (iTextView)row.findViewById(R.id.lblDesc);
        		if(item.isPage)
        			label.getLayoutParams().width = pageTextWidth;
    			else
    				label.getLayoutParams().width = folderTextWidth;
    			label.tWidth = label.getLayoutParams().width;
    			label.setTypeface(Tools.face);
    			label.Font = info.DescFontName;
    			label.setText(item.Desc);
    			((LinearLayout)row.findViewById(R.id.llMain)).getLayoutParams().height = Math.max(label.getLayoutParams().height+ h, contentSize + Tools.ConvertDPToPixel(5));
        	}
					
			if(item.isPage)
			{
				iImageView img2 = (iImageView)row.findViewById(R.id.imgBookmark);
				// The row position is stored on the icon so its click listener can find the item
				// in Items.
				img2.ID = position;
				img2.getLayoutParams().width = imageWidths - 10;
				img2.getLayoutParams().height = imageWidths - 10;
				img2.setMinimumHeight(imageWidths - 10);
				// Contents.haveLabel is indexed by the page number and decides which bookmark icon
				// is shown.
				if(Contents.haveLabel[item.Page] )
				{
					img2.setImageResource(R.drawable.bookmark);
				}
				else
					img2.setImageResource(R.drawable.notbookmark);
				RelativeLayout rl = (RelativeLayout)row.findViewById(R.id.rlBookmark);
				rl.getLayoutParams().width = imageWidths;
				// A hidden bookmark column still gets the listener but, being GONE, cannot be
				// tapped.
				if(!info.ContentsHaveBookmark)
					rl.setVisibility(View.GONE);
				rl.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) 
					{
						iImageView img = (iImageView)((RelativeLayout)arg0).findViewById(R.id.imgBookmark);
						// Items with page number 0 ignore bookmark and note taps.
						if(Items.get(img.ID).Page != 0)
						{
							// Toggles the label: it removes an existing one, or adds one with the
							// item's title, description and picture number, swapping the icon
							// directly without redrawing the list.
							if(Contents.haveLabel[Items.get(img.ID).Page])
							{
								img.setImageResource(R.drawable.notbookmark);
								Contents.removeLabel(Items.get(img.ID).Page);
							}
							else
							{
								img.setImageResource(R.drawable.bookmark);
								Contents.addLabel(Items.get(img.ID).Page,Items.get(img.ID).Title,Items.get(img.ID).Desc,Items.get(img.ID).iPic);
							}
						}
					}
				});
				iImageView img3 = (iImageView)row.findViewById(R.id.imgNote);
				img3.setMinimumHeight(imageWidths - 10);
				img3.ID = position;
				img3.getLayoutParams().width = imageWidths - 10;
				img3.getLayoutParams().height = imageWidths - 10;
				// Contents.Notes is indexed by the page number and decides which note icon is
				// shown.
				if(Contents.Notes[item.Page])
				{
					img3.setImageResource(R.drawable.note);
				}
				else
					img3.setImageResource(R.drawable.notnote);
				RelativeLayout rl2 = (RelativeLayout)row.findViewById(R.id.rlNote);
				rl2.getLayoutParams().width = imageWidths;
				if(!info.ContentsHaveNotes)
					rl2.setVisibility(View.GONE);
				rl2.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) 
					{
						iImageView img = (iImageView)((RelativeLayout)arg0).findViewById(R.id.imgNote);
						if(Items.get(img.ID).Page != 0)
						{
		            		Intent in = new Intent(arg0.getContext(),EditNote.class);
		            		in.putExtra("Page", Items.get(img.ID).Page);
		            		in.putExtra("ID", img.ID);
		            		// Passes the page and row position; the result comes back through
		            		// onActivityResult, which redraws the rows.
		            		startActivityForResult(in,NOTE_ACTIVITY);
						}
					}
				});
			}
			
        	// Even and odd positions get alternating row backgrounds.
        	if(position%2==0)
    			row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back);
        	else
        		row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back1);
        	
			return(row);
    	}
    }
}
