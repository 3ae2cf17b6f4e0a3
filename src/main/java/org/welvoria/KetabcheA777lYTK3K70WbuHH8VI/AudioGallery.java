/*
 * Lists audio titles read from the asset book/audios.dsn, stored as an int count followed by UTF
 * strings. Tapping row n looks up the raw resource "a<n>" and starts AudioPlayer with its id, an
 * Audio flag, the title and the index as a string. A HomeCode result from the player, or a tap on
 * the home icon, finishes this screen with HomeCode so the result passes back down the stack.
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

public class AudioGallery extends Activity {
	String[] Items = null;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.help);
		// Updates the shared info.totalWidth to the current display width.
		info.totalWidth=getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.rlMain);
		rl.setBackgroundDrawable(Tools.getBackground());


		iTextView itv=(iTextView)findViewById(R.id.lblTitle);
		// The title spans the display width minus the width of the home icon.
		itv.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
		itv.Font="titr";
		itv.setTypeface(Tools.face);
		itv.setText(Words.VoiceGallery);

		ImageView img=(ImageView)findViewById(R.id.imgHome);
		img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				setResult(Tools.HomeCode);
				finish();
				
			}
			
		});
		
		
		// Must run before the adapter is built, because the adapter constructor takes Items.
		Load();
		
		
		ListView lv=(ListView)findViewById(R.id.list);
		lv.setAdapter(new IConicAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> av, View view,
					int position, long arg3) {
				// Any failure while resolving the resource or starting the player is swallowed,
				// and the tap does nothing.
				try {
					// audio files are raw resources named a0, a1, ...
					String name="a"+Integer.toString(position);
					// getIdentifier returns 0 when no such resource exists, and the player is
					// still started with res_id 0.
					int resId = getResources().getIdentifier(name, "raw", getPackageName());

					Intent in = new Intent(av.getContext(),
							AudioPlayer.class);
					in.putExtra("res_id", resId);
					in.putExtra("Audio", true);
					in.putExtra("Filename", Items[position]);
					// The index is passed as a String; row 3 sends "3".
					in.putExtra("Index", Integer.toString(position));

					startActivityForResult(in, 0);
					
				} catch (Exception e) {
					 
				}

				
			}});
		// Any failure while sizing the header or icon is ignored and leaves the layout's own
		// sizes.
		try {
			RelativeLayout rl1=(RelativeLayout)findViewById(R.id.titleHeader);
			rl1.getLayoutParams().height=info.TitrHeight;
			img=(ImageView)findViewById(R.id.imgHome);
			img.getLayoutParams().width=info.HomeWidth;
			
		} catch (Throwable e) {
		}
		
	}

	/**
	 * Fills Items from the asset. On any exception Items stays null, or keeps null entries after
	 * the last string that was read.
	 */
	private void Load() {
		try
		{
			InputStream in = getResources().getAssets().open("book/audios.dsn");
			DataInputStream din = new DataInputStream(in);
			Items = new String[din.readInt()];
			for (int i = 0; i < Items.length; i++) {
				Items[i] = din.readUTF();
			}
			din.close();
			in.close();
			
		}
		catch(Exception ex)
		{
			
		}
			

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Passes HomeCode on so that every screen down to home closes.
		if(resultCode==Tools.HomeCode)
		{
			setResult(Tools.HomeCode);
			finish();
		}
		
	}



	/**
	 * Builds a new row on each call without reusing convertView. Even and odd rows get different
	 * backgrounds.
	 */
	class IConicAdapter extends ArrayAdapter {
		IConicAdapter() {
			super(AudioGallery.this, R.layout.row, Items);
			
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=getLayoutInflater();
			int layout=R.layout.row;
			// Left-to-right languages use the mirrored row layout.
			if (!info.isRTL)
				layout=R.layout.row_en;
			View row=inflater.inflate(layout, parent, false);

			
			
			iTextView itv=(iTextView)row.findViewById(R.id.label);
			// The label width is the display width minus 20dp.
			itv.tWidth=getWindowManager().getDefaultDisplay().getWidth()-Tools.ConvertDPToPixel(20);
			itv.setTypeface(Tools.face);
			itv.setText(Items[position]);
			// alternate row backgrounds
			if ((position % 2) == 0) {
				row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back);
			} else {
				row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back1);
			}
			return (row);
		}
	}
	
	
}
