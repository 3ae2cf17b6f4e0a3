/*
 * Lets the user jump to a page either by its sequence number or by a printed book page number, and
 * returns the choice as the activity's result code. A sequence number is checked against
 * 1..info.pageCount, while a book page is searched for in BookPages.BookNo. Both paths return a
 * 1-based page through setResult. The home button returns Tools.HomeCode, and leaving any other
 * way returns RESULT_OK.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class GoPage extends Activity {
	
	EditText edtPage;

	public void onCreate(Bundle icicle){
		 super.onCreate(icicle);
		 setContentView(R.layout.lgopage);
		 info.totalWidth = getWindowManager().getDefaultDisplay().getWidth();
		 getWindow().setFormat(PixelFormat.RGBA_8888);
	 	 
	 	 RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlMain); 
		 rl.setBackgroundDrawable(Tools.getBackground());
	 	 
	 	 iTextView itv = (iTextView)findViewById(R.id.lblTitle);
    	 itv.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
    	 itv.Font = "titr";
		 itv.setTypeface(Tools.face);
		 itv.setText(Words.GoPage);

		 ImageView img = (ImageView)findViewById(R.id.imgHome);
	     img.setOnClickListener(new View.OnClickListener(){
		 public void onClick(View v){
				setResult(Tools.HomeCode);
			    finish();
			}});
		 
		 edtPage = (EditText) findViewById(R.id.edtPage);
		 edtPage.setTypeface(Tools.face);
		 
	 	 iTextView tv = (iTextView) findViewById(R.id.lblGoPageTitle);
		 tv.Font = "whoma";
		 tv.setTypeface(Tools.face);
		 if (!info.isRTL)
				tv.setGravity(Gravity.LEFT);
		 tv.setText(Words.PageNumber);

		 tv = (iTextView) findViewById(R.id.lblGoPage);
		 tv.Font = "whoma";
		 tv.setTypeface(Tools.face);
		 tv.setText(Words.GoToPage);

		 tv = (iTextView) findViewById(R.id.lblGoBookPage);
		 tv.Font = "whoma";
		 tv.setTypeface(Tools.face);
		 tv.setText(Words.GoToBookPage);

		 rl = (RelativeLayout)findViewById(R.id.rlGoPage);
		 // Each button row takes half the screen width.
		 rl.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		 rl.setOnClickListener(new View.OnClickListener(){
		 public void onClick(View v){
				 // Unparseable or empty input leaves page at 0, which the range check below
				 // rejects with the same message as an out-of-range number.
				 int page = 0;
				 try {
					 page = Integer.parseInt(edtPage.getText().toString().trim());
				 }
				 catch (Exception e2) { }
	        		
	        	 if (page < 1 || page > info.pageCount)
	        	 {
						 String str = Words.LimitPagesMessage;
						 // Every x character in the message is replaced with the page count, for
						 // example 300.
						 str = str.replace("x", Integer.toString(info.pageCount));
		 	     		 ErrorDialog.show(v.getContext(), str);
						 return;
	        	 }
			 
		         // The page number itself is the result code, so callers read page 12 as
		         // resultCode 12.
		         setResult(page);
		         finish();
	    	}});
		 
		 rl = (RelativeLayout)findViewById(R.id.rlGoBookPage);
		 rl.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		 rl.setOnClickListener(new View.OnClickListener(){
		 public void onClick(View v){
			 
			 int page;
		 	 BookPages bp = new BookPages();
		 	 
		 	 int bookPage = 0;
        	 try{
        		 // Unlike the first button, the text is not trimmed here, so surrounding spaces
        		 // make parsing fail and show PageWrongMessage.
        		 bookPage = Integer.parseInt(edtPage.getText().toString());
        		}
        		catch(Exception e){
     	     		 ErrorDialog.show(v.getContext(), Words.PageWrongMessage);
               	 return;
				}

    		 page = -1;
        	 // A linear search for the first index holding the entered book page. With BookNo
        	 // {1,1,2,3}, entering 2 finds index 2 and returns 3 as the 1-based page.
        	 for (int i=0;i<bp.BookNo.length;i++)
        		 if (bp.BookNo[i] == bookPage)
        		 {
        			 page = i;
        			 break;
        		 }
        	
        	 if (page == -1)
				 ErrorDialog.show(v.getContext(), Words.BookPageNotFound);
			 else
        	 {
        	     setResult(page + 1);
        		 finish();
        	 }
    			}});
		 
		 // This is the default result until a button overrides it. RESULT_OK is -1, so it cannot
		 // match a page result, which is always at least 1.
		 setResult(RESULT_OK);

		 try {
		 rl = (RelativeLayout)findViewById(R.id.titleHeader);
		 rl.getLayoutParams().height = info.TitrHeight;
		 img = (ImageView)findViewById(R.id.imgHome);
		 img.getLayoutParams().width = info.HomeWidth;
		 img = (ImageView)findViewById(R.id.imgGoPage);
		 img.getLayoutParams().width = info.ImageWidth;
		 img.getLayoutParams().height = info.ImageWidth;
		 img = (ImageView)findViewById(R.id.imgGoBookPage);
		 img.getLayoutParams().width = info.ImageWidth;
		 img.getLayoutParams().height = info.ImageWidth;
		 } catch(Throwable thr){}
 }
}
