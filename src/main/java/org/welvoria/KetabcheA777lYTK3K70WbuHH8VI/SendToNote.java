/*
 * Lists the stored notes and hands the text this screen received in its "Text" extra to EditNote,
 * either for a new note (the add row) or with the ID of a tapped note. onCreate sets up the header
 * and listeners, fills Items through LoadNotes, then builds the list adapter over that array, so
 * loading must come first. Tapping the home icon ends this screen with Tools.HomeCode as its
 * result.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import org.welvoria.data.cNotes;

public class SendToNote extends Activity {
	
	ListView lv;
	/**
	 * Filled once by LoadNotes; the adapter and the item listener both index it by list position,
	 * so the two stay in step.
	 */
	Note[] Items=null;
	
	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);    
		setContentView(R.layout.send_to_note);
		 info.totalWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		 getWindow().setFormat(PixelFormat.RGBA_8888);

	    	 RelativeLayout rlMain= (RelativeLayout) findViewById(R.id.rlMain);
	    	 rlMain.setBackgroundDrawable(Tools.getBackground());
		 
    	 iTextView itv = (iTextView) findViewById(R.id.lblTitle);
    	 // The title takes the screen width minus info.HomeWidth, leaving room for the home icon;
    	 // for example, 720 - 96 gives a title 624 pixels wide.
    	 itv.getLayoutParams().width= this.getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
    	 itv.Font="titr";
    	 itv.setTypeface(Tools.face);
    	 itv.setText(Words.SendToNote);
    	 
    	 ImageView img = (ImageView) findViewById(R.id.imgHome);
    	 img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(Tools.HomeCode);
				finish();
			}
		});
    	 
    	 RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlAdd);
    	 rl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				 Intent in =new Intent(view.getContext(),EditNote.class);
	        		in.putExtra("Extra",getIntent().getStringExtra("Text"));
	        		startActivityForResult(in,0);
			}
		});

    	 lv = (ListView)findViewById(R.id.list);
 		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			public void onItemClick(AdapterView<?> parent,
 					View view, int position, long id) {
 				// Open the chosen note with the passed text appended
 				Intent in =new Intent(parent.getContext(),EditNote.class);
 				// The ID goes in as an int, so EditNote must read it with an int getter.
 				in.putExtra("ID",(int)Items[position].id );
        		in.putExtra("Extra",getIntent().getStringExtra("Text"));
        		startActivityForResult(in,0);
 			}
 		});
 		
		// The adapter constructor passes Items to ArrayAdapter, so this call has to run before the
		// adapter is built.
		LoadNotes();
		lv.setAdapter(new IConicAdapter());
		
		iTextView tv = (iTextView) findViewById(R.id.lblAdd);
		tv.Font="whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.AddNote);
		
	}
	
	/**
	 * Copies every row of the notes cursor into Items: column 0 becomes the id, column 2 the page
	 * and column 3 the title. With an empty table the array has length 0 and the loop never reads
	 * the cursor.
	 */
	private void LoadNotes()
	{
		cNotes cn=new cNotes(this);
		cn.open(this);
		Cursor cr=cn.getAllData();
		cr.moveToFirst();
		
		Items=new Note[cr.getCount()];
		
		for (int i=0;i< Items.length ;i++ )
		{
			Note n=new Note();
			n.Title=cr.getString(3);
			n.id= cr.getInt(0);
			n.Page=cr.getInt(2);
			Items[i] =n;
			cr.moveToNext();
		}
		
		
		// Both the notes helper and the cursor are closed once the copy is done, so Items holds
		// the only data after this.
		cn.Closedb();
		cn.close();
	    cr.close();
	}
	
	class IConicAdapter extends ArrayAdapter<Object> 
	{
		IConicAdapter() {
			super(SendToNote.this, R.layout.row, Items);
	    }
		/**
		 * A fresh row is inflated for every position and convertView is ignored; row_en replaces
		 * row when info.isRTL is false.
		 */
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {

		    	  LayoutInflater inflater = getLayoutInflater();
		    	  int Id=R.layout.row;
		    	  if (!info.isRTL)
		    	  {
		    		  Id=R.layout.row_en;
		    	  }
				  View row=inflater.inflate(Id, parent, false);
				  iTextView itv = (iTextView) row.findViewById(R.id.label);
				  itv.setTypeface(Tools.face);
			      itv.setText(Items[position].Title);
			      
			      // Rows alternate backgrounds: positions 0, 2, 4 use content_row_back and 1, 3, 5
			      // use content_row_back1.
			      if (position%2==0)
					{
						row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back);
					}else
					{
						row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back1);
					}
	    	  return row;
	    	  
	    }
	}
	
}
