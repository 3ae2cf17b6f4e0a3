/*
 * Shows a list of about-page titles read from the asset book/abouts.dsn, stored as an int count
 * followed by that many UTF strings. Tapping row n opens ViewText with the path "about<n>.dsn". A
 * HomeCode result from a child, or a tap on the home icon, finishes this screen with HomeCode, so
 * the result passes back down the activity stack.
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

public class AboutUs extends Activity {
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
		itv.setText(Words.About);
		
		ImageView img=(ImageView)findViewById(R.id.imgHome);
		img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				setResult(Tools.HomeCode);
				finish();
				
			}
			
		});
		// Any read failure is swallowed. Items then stays null, or keeps null entries after the
		// last string that was read.
		try
		{
			InputStream in = getResources().getAssets().open("book/abouts.dsn");
			DataInputStream dis = new DataInputStream(in);
			Items = new String[dis.readInt()];
			for (int i = 0; i < Items.length; i++) {
				Items[i] = dis.readUTF();
			}
			dis.close();
			in.close();
			
		}
		catch(Exception ex)
		{
			
		}
		
		ListView lv=(ListView)findViewById(R.id.list);
		lv.setAdapter(new IConicAdapter());
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
				
				@Override
				public void onItemClick(AdapterView<?> av, View current, int position,
						long id) {
					 
					 // Row 2 gives "about2.dsn", passed under the extra key "Path".
					 String path="about"+Integer.toString(position)+".dsn";
					 Intent in=new Intent(av.getContext(),ViewText.class);
					 in.putExtra("Path", path);
						startActivityForResult(in, 0);
					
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
	 * Builds a new row on each call without reusing convertView. It picks the row layout from
	 * info.isRTL and sets the label width to the display width minus 20dp.
	 */
	class IConicAdapter extends ArrayAdapter {
		IConicAdapter() {
			super(AboutUs.this, R.layout.row, Items);
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=getLayoutInflater();
			int layout=R.layout.row;
			if (!info.isRTL)
				layout=R.layout.row_en;
			View row=inflater.inflate(layout, parent, false);

			
			
			iTextView itv=(iTextView)row.findViewById(R.id.label);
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
