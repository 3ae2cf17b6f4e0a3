/*
 * Shows a title and text passed in as the Title and Text extras, with one button that opens
 * PageView at the Page extra. The screen keeps no state of its own; the page number is read again
 * from the intent on each click. A HomeCode result, from the home image or from PageView, closes
 * this screen and passes HomeCode on to its caller.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.Tools.jTextView;
import org.welvoria.book.info;

public class ViewSentence extends Activity 
{
		public void onCreate(Bundle icicle) {
		    super.onCreate(icicle);
		    setContentView(R.layout.view_sentence);
		    info.totalWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		    
		    this.getWindow().setFormat(PixelFormat.RGBA_8888);
	        RelativeLayout rl=(RelativeLayout)this.findViewById(R.id.rlMain);
	        rl.setBackgroundDrawable(Tools.getBackground());        
	        
	        ImageView img=(ImageView)this.findViewById(R.id.imgHome);
	        
	        img.setOnClickListener(
		        		new View.OnClickListener() { 
							public void onClick(View v) { 
								ViewSentence.this.setResult(Tools.HomeCode);
								ViewSentence.this.finish();
							} 
		        		} 
	        		);
	        
	        iTextView itv=(iTextView)this.findViewById(R.id.lblTitle);
	        itv.getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
	        itv.Font="titr";
	        itv.setTypeface(Tools.face);
	        itv.setText(getIntent().getStringExtra("Title"));
	        
	        jTextView jtv=(jTextView)this.findViewById(R.id.lblText);
	        jtv.Font=info.Textfontname;
	        // Text width is the display width less 10dp of margin.
	        jtv.tWidth=this.getWindowManager().getDefaultDisplay().getWidth()-Tools.ConvertDPToPixel(10);
	        jtv.setText(getIntent().getStringExtra("Text"));
	        
	        iTextView tv=(iTextView)this.findViewById(R.id.lblGoPage);
	        tv.Font="whoma";
	        tv.setTypeface(Tools.face);
	        tv.setText(Words.ViewPage);
	        
	        rl=(RelativeLayout)this.findViewById(R.id.rlGoPage);
	        rl.setOnClickListener(
	        		new View.OnClickListener() { 
						public void onClick(View v) { 
							// Page defaults to 0, and only a positive page opens PageView. A click
							// with no page does nothing, yet the button stays enabled.
							int page=getIntent().getIntExtra("Page", 0);
							if(page>0)
							{
								Intent in=new Intent(v.getContext(),PageView.class);
								in.putExtra("Page", page);
								ViewSentence.this.startActivityForResult(in,0);
							}
						} 
	        		} 
        		);
	        // Sizing runs inside a Throwable catch, so a missing view skips the remaining resizes
	        // and leaves their XML sizes in effect.
	        try{
	        	rl=(RelativeLayout)findViewById(R.id.titleHeader);	        	
	        	rl.getLayoutParams().height=info.TitrHeight;
	        	
	        	img=(ImageView)this.findViewById(R.id.imgHome);
	        	img.getLayoutParams().width=info.HomeWidth;
	        	
	        	img=(ImageView)this.findViewById(R.id.imgGoPage);
	        	img.getLayoutParams().width=info.ImageWidth;
	        	img.getLayoutParams().height=info.ImageWidth;
	        	}
	        	catch(Throwable e){}
		}
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// Results other than HomeCode are ignored, and this screen stays open.
			if(resultCode==Tools.HomeCode)
			{
				this.setResult(resultCode);
				this.finish();
			}
		}
}
