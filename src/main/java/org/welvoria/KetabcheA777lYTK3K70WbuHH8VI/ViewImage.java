/*
 * Shows one picture of the book's image list and moves through that list. Load reads every entry
 * into Items, onCreate takes the position id from the "id" extra, and ShowImage draws Items[id]
 * and keeps the decoded bitmap in bit. The wallpaper and share handlers both act on bit, and the
 * menu handler changes id and then calls ShowImage again. These three fields are the state all the
 * handlers share. Load has to run before the first ShowImage, because ShowImage indexes Items.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

/**
 * Shows entry "id" of book/images.dsn, fitted to the screen, with its title in the header. The
 * bottom strips set the picture as wallpaper or share it. The menu key opens first, previous,
 * next and last image.
 */
public class ViewImage extends Activity implements CustomMenu.OnMenuItemSelectedListener {

	/**
	 * Ids given to the menu items in loadMenuItems and matched again by the switch in
	 * MenuItemSelectedEvent.
	 */
	public static final int MENU_ITEM_FIRST = 1;
	public static final int MENU_ITEM_PREV = 2;
	public static final int MENU_ITEM_NEXT = 3;
	public static final int MENU_ITEM_END = 4;

	/**
	 * Filled by Load. It stays null if the count at the head of the asset cannot be read.
	 */
	Item[] Items = null;
	/**
	 * Index into Items of the picture on screen. It is set from the intent extra and afterwards
	 * changed only by the menu handler.
	 */
	int id = 0;
	/**
	 * The last bitmap ShowImage loaded. Setting the wallpaper and sharing use it as is, so both
	 * act on the picture currently shown.
	 */
	Bitmap bit = null;
	ImageView imageView;
	iTextView lblTitle;
	private CustomMenu mMenu;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.imageview);

		info.totalWidth = getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setFormat(PixelFormat.RGBA_8888);

		lblTitle = (iTextView) findViewById(R.id.lblTitle);
		// The title takes the display width less the home icon; a 480 px display with HomeWidth 60
		// leaves 420.
		lblTitle.getLayoutParams().width = getWindowManager().getDefaultDisplay()
				.getWidth() - info.HomeWidth;
		lblTitle.Font = "titr";
		lblTitle.setTypeface(Tools.face);

		ImageView img = (ImageView) findViewById(R.id.imgHome);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes with Tools.HomeCode as the result code, not the default code that BACK
				// would leave.
				setResult(Tools.HomeCode);
				finish();
			}
		});

		imageView = (ImageView) findViewById(R.id.imageView);

		// The two strips share the width, e.g. 480 px gives 240 each.
		RelativeLayout rlSet = (RelativeLayout) findViewById(R.id.rlSet);
		RelativeLayout rlShare = (RelativeLayout) findViewById(R.id.rlShare);
		rlSet.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		rlShare.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		ImageView imgSetBack = (ImageView) findViewById(R.id.imgSetBack);
		// Both strip icons are square, with ImageWidth on each side.
		imgSetBack.getLayoutParams().width = info.ImageWidth;
		imgSetBack.getLayoutParams().height = info.ImageWidth;
		ImageView imgShare = (ImageView) findViewById(R.id.imgShare);
		imgShare.getLayoutParams().width = info.ImageWidth;
		imgShare.getLayoutParams().height = info.ImageWidth;
		iTextView tv = (iTextView) findViewById(R.id.lblSetBack);
		tv.Font = "whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.SetBackground);
		tv = (iTextView) findViewById(R.id.lblShare);
		tv.Font = "whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.Share);

		rlSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					// Any exception from the wallpaper service ends in the error message instead
					// of the success message.
					WallpaperManager.getInstance(ViewImage.this).setBitmap(bit);
					ErrorDialog.show(view.getContext(), Words.SetBackgroundSucces);
				} catch (Exception e) {
					ErrorDialog.show(view.getContext(), Words.SetBackgroundError);
				}
			}
		});

		rlShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					// The picture is written to the private files directory, then copied into
					// MediaStore; the receiving app gets the content URI.
					File imageFile = getApplicationContext().getFileStreamPath("image.png");
					FileOutputStream fout = new FileOutputStream(imageFile);
					// The quality argument has no effect for PNG, which is lossless.
					bit.compress(Bitmap.CompressFormat.PNG, 100, fout);
					fout.flush();
					fout.close();

					String url = MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), imageFile.getName());
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					// Lets the receiving app read the MediaStore URI that is passed in
					// EXTRA_STREAM.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
					shareIntent.setType("image/*");
					startActivity(shareIntent);
				} catch (Exception e) {
					ErrorDialog.show(view.getContext(), Words.ShareError);
				}
			}
		});

		mMenu = new CustomMenu(this, this, getLayoutInflater());
		// The popup does not close itself on a tap. MenuItemSelectedEvent hides it, and only for
		// an enabled item.
		mMenu.setHideOnSelect(false);
		// Four items a line in both orientations puts all four navigation items in a single row.
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(4);
		loadMenuItems();

		// Items must exist before ShowImage indexes it. The start position defaults to 0 when the
		// extra is absent.
		Load();
		id = getIntent().getIntExtra("id", 0);
		ShowImage();

		// Errors while sizing the header are swallowed, and the layout's own sizes are kept.
		try {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.titleHeader);
			rl.getLayoutParams().height = info.TitrHeight;
			img = (ImageView) findViewById(R.id.imgHome);
			img.getLayoutParams().width = info.HomeWidth;
		} catch (Throwable thr) {
		}
	}

	/**
	 * Shows Items[id] and its title. The picture is scaled down to fit the screen.
	 */
	private void ShowImage() {
		// Cleared so that each title is measured afresh, as PageView does.
		lblTitle.tWidth = 0;
		lblTitle.setText(Items[id].Title);
		// The display size is passed as the bound for the picture, and the result replaces bit, so
		// the strips follow the new picture.
		bit = Tools.LoadBitmapFromAssets(Items[id].Name,
				getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());
		imageView.setImageBitmap(bit);
	}

	private void loadMenuItems() {
		List<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setId(MENU_ITEM_FIRST);
		cmi.setImageResourceId(R.drawable.firstimage);
		cmi.setCaption(Words.First);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setId(MENU_ITEM_PREV);
		cmi.setImageResourceId(R.drawable.backimage);
		cmi.setCaption(Words.Prev);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setId(MENU_ITEM_NEXT);
		cmi.setImageResourceId(R.drawable.nextimage);
		cmi.setCaption(Words.Next);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setId(MENU_ITEM_END);
		cmi.setImageResourceId(R.drawable.lastimage);
		cmi.setCaption(Words.End);
		menuItems.add(cmi);

		mMenu.setMenuItems(menuItems);
	}

	private void doMenu() {
		// MENU toggles the popup: the first press shows it over imageView and the next one hides
		// it.
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(imageView);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
			return true;
		}
		// While the popup is open, BACK only closes it. A second BACK reaches the default handling
		// and finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mMenu.isShowing()) {
			mMenu.hide();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// All four items here keep Enabled true, so every selection is acted on.
		if (selection.Enabled)
		{
			mMenu.hide();
			// The position stays within 0..count-1.
			switch (selection.getId()) {
				case MENU_ITEM_FIRST:
					id = 0;
					break;
				case MENU_ITEM_PREV:
					if (id > 0)
						id--;
					break;
				case MENU_ITEM_NEXT:
					// With 5 entries, NEXT at id 4 leaves id at 4 and PREV at id 0 leaves it at 0.
					if (id < Items.length - 1)
						id++;
					break;
				case MENU_ITEM_END:
					id = Items.length - 1;
					break;
				default:
					break;
			}
			// The picture is reloaded even when id did not change, for example FIRST while already
			// on entry 0.
			ShowImage();
		}
	}

	/**
	 * Same file layout as ImageGallery reads: an int count, then Name and Title (DataInput UTF)
	 * for each entry. Read errors are ignored.
	 */
	private void Load() {
		try {
			InputStream in = getResources().getAssets().open("book/images.dsn");
			DataInputStream din = new DataInputStream(in);

			// The leading int sets the array length, and exactly that many Name/Title pairs
			// follow.
			Items = new Item[din.readInt()];
			for (int i = 0; i < Items.length; i++) {
				Items[i] = new Item();
				Items[i].Name = din.readUTF();
				Items[i].Title = din.readUTF();
			}

			din.close();
			in.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Name is the asset passed to Tools.LoadBitmapFromAssets, and Title is the text shown in the
	 * header.
	 */
	class Item {
		public String Name = "";
		public String Title = "";
	}
}
