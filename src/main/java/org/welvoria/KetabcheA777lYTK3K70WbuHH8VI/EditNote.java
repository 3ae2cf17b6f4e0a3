/*
 * Shows a form for adding or editing one note and saves it through Contents. onCreate styles the
 * labels and picks the note from the intent extras, by page or by ID. It then fills the two
 * fields, wires the home and save buttons, and sizes the header from info. Saving needs a
 * non-blank title and returns RESULT_OK; the home button returns Tools.HomeCode, and leaving any
 * other way returns RESULT_CANCELED.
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
import org.welvoria.book.Contents;
import org.welvoria.book.info;

public class EditNote extends Activity {
	
	EditText edtTitle;
    EditText edtText;
    Note note;
    int Page = 0;
    int ID = 0;

	public void onCreate(Bundle icicle){
		 super.onCreate(icicle);
		 setContentView(R.layout.note);
		 getWindow().setFormat(PixelFormat.RGBA_8888);
		 info.totalWidth = getWindowManager().getDefaultDisplay().getWidth();

	 	 RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlMain); 
		 rl.setBackgroundDrawable(Tools.getBackground());
	 	 
		 iTextView tv = (iTextView) findViewById(R.id.lblNoteTitle);
    	 tv.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
	 	 tv.Font = "whoma";
		 tv.setTypeface(Tools.face);
		 tv.setText(Words.Title);
		 if (!info.isRTL)
				tv.setGravity(Gravity.LEFT);

	 	 tv = (iTextView) findViewById(R.id.lblNote);
		 tv.Font = "whoma";
		 tv.setTypeface(Tools.face);
		 tv.setText(Words.NoteText);
		 if (!info.isRTL)
				tv.setGravity(Gravity.LEFT);
		 
	 	 tv = (iTextView) findViewById(R.id.lblSave);
		 tv.Font = "whoma";
		 tv.setTypeface(Tools.face);
		 tv.setText(Words.Save);
		 
	 	// A nonzero Page takes priority: the note is looked up by page and its id is copied into
	 	// ID, so the save call carries both. With Page 0, an ID of 0 means a new note (note stays
	 	// null), and any other ID is looked up directly.
	 	Page = getIntent().getIntExtra("Page", 0);
	    if (Page == 0)
	    {
	 	ID = getIntent().getIntExtra("ID", 0);
    	    if (ID == 0)
    	    	note = null;
    	    else
    	        note = Contents.getNoteID(ID);
	    }
	    else
	    {
	    	note = Contents.getNotePage(Page);
	        if (note != null)
        	    ID = (int)note.id;
	    }
		 	 
		 edtTitle = (EditText) findViewById(R.id.edtTitle);
		 edtTitle.setTypeface(Tools.face);
		 edtText = (EditText) findViewById(R.id.edtNote);
		 edtText.setTypeface(Tools.face);
    	
		 // A null note means add mode, so the fields start empty and the header reads AddNote.
		 // Otherwise the header reads EditNote and the fields get the stored title and text.
		 if (note == null)
		 {
		       iTextView itv = (iTextView) findViewById(R.id.lblTitle);
			   itv.Font = "titr";
			   itv.setTypeface(Tools.face);
			   itv.setText(Words.AddNote);
		 }
		 else
		 {
		       iTextView itv = (iTextView) findViewById(R.id.lblTitle);
			   itv.Font = "titr";
			   itv.setTypeface(Tools.face);
			   itv.setText(Words.EditNote);

    	       edtTitle.setText(note.Title);
    	       edtText.setText(note.Text);
		 }

		 ImageView img = (ImageView)findViewById(R.id.imgHome);
	     img.setOnClickListener(new View.OnClickListener(){
		 public void onClick(View v){
				setResult(Tools.HomeCode);
			    finish();
			}});
		 
		 rl = (RelativeLayout)findViewById(R.id.rlSave);
		 rl.setOnClickListener(new View.OnClickListener(){
		 public void onClick(View v){
				try {
           	 		       // Only the title is checked: after trimming, a title of spaces counts
           	 		       // as empty and blocks the save, while an empty body is accepted. Any
           	 		       // exception from setNote shows SaveError and keeps the screen open.
           	 		       if (edtTitle.getText().toString().trim().length() == 0)
           		               ErrorDialog.show(v.getContext(), Words.EnterNoteTitle);
           		           else
           		           {
           		        	   Contents.setNote(ID, Page, edtTitle.getText().toString(), edtText.getText().toString());
           		        	   setResult(RESULT_OK);
           		        	   finish();
           		           }
					}
				catch (Exception e) {
					ErrorDialog.show(v.getContext(), Words.SaveError);
					}
    			}});
		 
		 // This runs after the listeners are registered but before any click can run, so it is the
		 // default result. The save and home handlers overwrite it before finishing.
		 setResult(RESULT_CANCELED);

		 // Any failure while sizing these views is swallowed, and the views keep the sizes from
		 // the layout.
		 try {
		 rl = (RelativeLayout)findViewById(R.id.titleHeader);
		 rl.getLayoutParams().height = info.TitrHeight;
		 img = (ImageView)findViewById(R.id.imgHome);
		 img.getLayoutParams().width = info.HomeWidth;
		 img = (ImageView)findViewById(R.id.imgSave);
		 img.getLayoutParams().width = info.ImageWidth;
		 img.getLayoutParams().height = info.ImageWidth;
		 } catch(Throwable thr){}

		 // Optional text to add: for a new note it becomes the whole body, and for an existing one
		 // it goes on a new line. For example, body "abc" with Extra "def" becomes "abc\ndef".
		 String str = getIntent().getStringExtra("Extra");
		    if (str != null)
		    {
    	        if (note == null)
    	              edtText.setText(str);
    	        else
    	              edtText.setText(edtText.getText() + "\n" + str);
		    }
		 
	}
}
