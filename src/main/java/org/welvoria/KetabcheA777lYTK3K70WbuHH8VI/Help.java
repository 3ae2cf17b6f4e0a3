/*
 * Lists seven help topics and opens the chosen one in ViewText, passing the asset file name under
 * the "Path" extra. The labels come from Words in the same order as the switch in the click
 * listener, so positions 0 to 6 match the files in step. A Tools.HomeCode result from the topic
 * screen is passed back to this screen's caller, so the home button closes both screens.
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

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class Help extends Activity {

	String[] Items = null;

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
		itv.setText(Words.Help);

		ImageView img = (ImageView) findViewById(R.id.imgHome);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(Tools.HomeCode);
				finish();
			}
		});

		// The order here must match the switch in the click listener; swapping two entries would
		// open the wrong help file for each.
		Items = new String[7];
		Items[0] = Words.HelpMainMenu;
		Items[1] = Words.HelpContents;
		Items[2] = Words.HelpViewText;
		Items[3] = Words.HelpTools;
		Items[4] = Words.HelpSearch;
		Items[5] = Words.HelpSettings;
		Items[6] = Words.HelpAbout;

		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(new IConicAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list holds exactly these seven items, so every click position reaches one of
				// the cases and path is never left empty.
				String path = "";
				switch (position) {
				case 0:
					path = "mhelp.dsn";
					break;
				case 1:
					path = "chelp.dsn";
					break;
				case 2:
					path = "nhelp.dsn";
					break;
				case 3:
					path = "thelp.dsn";
					break;
				case 4:
					path = "shelp.dsn";
					break;
				case 5:
					path = "sthelp.dsn";
					break;
				case 6:
					path = "ahelp.dsn";
					break;
				}

				Intent in = new Intent(parent.getContext(), ViewText.class);
				in.putExtra("Path", path);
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

	/**
	 * An adapter backed by Items that builds its own row views.
	 */
	class IConicAdapter extends ArrayAdapter {
		IConicAdapter() {
			super(Help.this, R.layout.row, Items);
		}

		/**
		 * Inflates a new row on each call, using the right-to-left row layout unless info.isRTL is
		 * false. Backgrounds alternate: even positions 0, 2, 4 get content_row_back, and odd ones
		 * get content_row_back1.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			int layout = R.layout.row;
			if (!info.isRTL)
				layout = R.layout.row_en;
			View row = inflater.inflate(layout, parent, false);
			iTextView itv = (iTextView) row.findViewById(R.id.label);
			itv.setTypeface(Tools.face);
			itv.setText(Items[position]);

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
	 * Only HomeCode is acted on; any other result, such as pressing back in the topic, leaves this
	 * list open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Tools.HomeCode) {
			setResult(Tools.HomeCode);
			finish();
		}
	}

}
