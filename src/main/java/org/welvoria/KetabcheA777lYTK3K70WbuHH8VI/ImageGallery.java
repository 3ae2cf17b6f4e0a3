/*
 * Lists the images described in the book/images.dsn asset and opens the tapped one in ViewImage,
 * passing its list position as the "id" extra. Load fills Items before the adapter is created,
 * because the adapter takes the array in its constructor. The screen reuses the help layout and
 * row styling. A Tools.HomeCode result from the image screen is passed back to this screen's
 * caller.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.DataInputStream;
import java.io.InputStream;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class ImageGallery extends Activity {

	Item[] Items = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.help);

		info.totalWidth = getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setFormat(PixelFormat.RGBA_8888);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlMain);
		rl.setBackgroundDrawable(Tools.getBackground());

		iTextView itv = (iTextView) findViewById(R.id.lblTitle);
		itv.getLayoutParams().width = getWindowManager().getDefaultDisplay()
				.getWidth() - info.HomeWidth;
		itv.Font = "titr";
		itv.setTypeface(Tools.face);
		itv.setText(Words.ImageGallery);

		ImageView img = (ImageView) findViewById(R.id.imgHome);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(Tools.HomeCode);
				finish();
			}
		});

		// This must run before the adapter below is built, because IConicAdapter hands Items to
		// ArrayAdapter at construction.
		Load();

		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(new IConicAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent in = new Intent(parent.getContext(), ViewImage.class);
				// The position equals the record's index in the asset file, since Items is filled
				// in file order.
				in.putExtra("id", position);
				startActivityForResult(in, 0);
			}
		});

		try {
			rl = (RelativeLayout) findViewById(R.id.titleHeader);
			rl.getLayoutParams().height = info.TitrHeight;
			img = (ImageView) findViewById(R.id.imgHome);
			img.getLayoutParams().width = info.HomeWidth;
		} catch (Throwable thr) {
		}
	}

	class IConicAdapter extends ArrayAdapter {
		IConicAdapter() {
			super(ImageGallery.this, R.layout.row, Items);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			int layout = R.layout.row;
			if (!info.isRTL)
				layout = R.layout.row_en;
			View row = inflater.inflate(layout, parent, false);
			iTextView itv = (iTextView) row.findViewById(R.id.label);
			// Caps the label width at the screen width less 20 dp, converted to pixels by
			// Tools.ConvertDPToPixel.
			itv.tWidth = getWindowManager().getDefaultDisplay().getWidth()
					- Tools.ConvertDPToPixel(20);

			itv.setText(Items[position].Title);

			if (position % 2 == 0) {
				View ll = row.findViewById(R.id.llMain);
				ll.setBackgroundResource(R.drawable.content_row_back);
			} else {
				View ll = row.findViewById(R.id.llMain);
				ll.setBackgroundResource(R.drawable.content_row_back1);
			}

			return (row);
		}
	}

	/**
	 * The asset holds a big-endian int count, then two modified-UTF-8 strings per image, Name then
	 * Title; for example, a count of 3 is followed by six strings.
	 */
	private void Load() {
		// Any read error is swallowed. If the count could not be read, Items stays null; otherwise
		// it keeps the entries read so far, and the later slots are null.
		try {
			InputStream in = getResources().getAssets().open("book/images.dsn");
			DataInputStream din = new DataInputStream(in);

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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Tools.HomeCode) {
			setResult(Tools.HomeCode);
			finish();
		}
	}

	/**
	 * One record from the asset; both fields stay empty strings until read.
	 */
	class Item {
		public String Name = "";
		public String Title = "";
	}

}
