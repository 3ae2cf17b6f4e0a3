/*
 * Search form screen that collects a key and which of three areas to search, then opens
 * SearchResult with those choices as intent extras. The layout and widths come from static
 * settings in info and Tools. Before launching, it checks that at least one area is ticked and
 * that the key is not blank. A HomeCode result, from its own home icon or coming back from
 * SearchResult, closes this screen and passes the same code on to its caller.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class Search extends Activity {

	/**
	 * The continue handler reads these boxes, and at least one must be ticked before a search
	 * starts.
	 */
	CheckBox chbInPav,chbInText,chbInTitle;
	EditText edtKey;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if(info.isRTL)
			this.setContentView(R.layout.search);
		else
			this.setContentView(R.layout.search_en);
		// Stores the display width in the static info.totalWidth, so it is refreshed each time
		// this screen is created.
		info.totalWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.rlMain);
		rl.setBackgroundDrawable(Tools.getBackground());
		iTextView itv=(iTextView)this.findViewById(R.id.lblTitle);
		// The title takes the screen width left over after the home icon; for example, 720 - 100
		// gives a 620-pixel title.
		itv.getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
		itv.Font="titr";
		itv.setTypeface(Tools.face);
		itv.setText(Words.Search);
		ImageView img = (ImageView)this.findViewById(R.id.imgHome);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing with HomeCode tells the caller to close as well.
				setResult(Tools.HomeCode);
				finish();
				
			}
		});
 
		chbInPav=(CheckBox)this.findViewById(R.id.chbInPav);
		chbInText=(CheckBox)this.findViewById(R.id.chbInText);
		chbInTitle=(CheckBox)this.findViewById(R.id.chbInTitle);
		iTextView tv=(iTextView)this.findViewById(R.id.lblSearchKey);
		tv.Font="whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.KeyTitle);
		tv=(iTextView)this.findViewById(R.id.lblInPav);
		tv.Font="whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.SearchPavaraghi);
		tv=(iTextView)this.findViewById(R.id.lblInTitle);
		tv.Font="whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.SearchTitle);
		tv=(iTextView)this.findViewById(R.id.lblInText);
		tv.Font="whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.SearchText);
		tv=(iTextView)this.findViewById(R.id.lblContinue);
		tv.Font="whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.Search);
		
		edtKey=(EditText)this.findViewById(R.id.edtKey);
		edtKey.setTypeface(Tools.face);
		
		rl = (RelativeLayout) this.findViewById(R.id.rlContinue);
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The area check runs first, so with nothing ticked and an empty key only the
				// select-one message appears.
				if(!chbInPav.isChecked() && 
						!chbInText.isChecked() &&
						!chbInTitle.isChecked())
				{
					
						ErrorDialog.show(v.getContext(),Words.SelectOneItemMessage);
				}
				else if(edtKey.getText().toString().trim().length()==0)
				{
					ErrorDialog.show(v.getContext(),Words.EnterKeyMessage);
				}
				else
				{
					Intent in=new Intent(v.getContext(),SearchResult.class);
					// Clears the static SearchResult.res before each launch.
					SearchResult.res=null;
					// The key is sent untrimmed, including any leading or trailing spaces.
					in.putExtra("Key", edtKey.getText().toString());
					in.putExtra("InTitle", chbInTitle.isChecked());
					in.putExtra("InText", chbInText.isChecked());
					in.putExtra("InPav", chbInPav.isChecked());
					// Request code 0 is never checked; onActivityResult looks only at the result
					// code.
					startActivityForResult(in,0);
				}

				
			}
		});
		
		// Any failure in this sizing is ignored, so the screen still opens with the layout's
		// default sizes.
		try
		{
			rl = (RelativeLayout) this.findViewById(R.id.titleHeader);
			rl.getLayoutParams().height=info.TitrHeight;
			img = (ImageView)this.findViewById(R.id.imgHome);
			img.getLayoutParams().width=info.HomeWidth;
			img = (ImageView)this.findViewById(R.id.imgSend);
			// The send icon is made square, with both sides set to ImageWidth.
			img.getLayoutParams().width=info.ImageWidth;
			img.getLayoutParams().height=info.ImageWidth;
		}
		catch (Throwable e) {
		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Passing HomeCode on closes every screen in the chain back to the start; any other code
		// leaves this form open.
		if(resultCode==Tools.HomeCode)
		{
			setResult(resultCode);
			finish();
		}
	}

}
