/*
 * Shows a list of sentence titles read from the asset book/sen.dsn and opens ViewSentence for the
 * tapped one, passing its Title, its Page and its Text. The text comes from a separate asset per
 * list position. onActivityResult passes Tools.HomeCode back up, so a home tap on a later screen
 * closes this one too.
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

public class Sentences extends Activity {
	
	Item[] Items=null;
	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);    
		setContentView(R.layout.help);
		 info.totalWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		 getWindow().setFormat(PixelFormat.RGBA_8888);

	    	 RelativeLayout rlMain= (RelativeLayout) findViewById(R.id.rlMain);
	    	 rlMain.setBackgroundDrawable(Tools.getBackground());
		 
    	 iTextView itv = (iTextView) findViewById(R.id.lblTitle);
    	 itv.getLayoutParams().width= this.getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
    	 itv.Font="titr";
    	 itv.setTypeface(Tools.face);
    	 itv.setText(Words.Sentences);
    	 
    	 ImageView img = (ImageView) findViewById(R.id.imgHome);
    	 img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(Tools.HomeCode);
				finish();
			}
    	 });
		
    	 // Load must fill Items before the adapter below is built, because the constructor hands
    	 // the array to ArrayAdapter.
    	 Load();
    	 
		    ListView lv = (ListView)findViewById(R.id.list);
	    	lv.setAdapter(new IConicAdapter());
	    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    			// The sentence text is stored in its own asset file per position
	    			 Intent in =new Intent(parent.getContext(),ViewSentence.class);
	     			in.putExtra("Title",Items[position].Title);
	     			in.putExtra("Page",Items[position].Page);
	     			
	     			try{
	     				// The file name comes from the list position, so the third row (position
	     				// 2) reads book/s2.dsn; each file holds one writeUTF string.
	     				InputStream ins=getResources().getAssets().open("book/s"+Integer.toString(position)+".dsn");
	     				DataInputStream din=new DataInputStream(ins);
	     				in.putExtra("Text",din.readUTF());
	     				din.close();
	     				ins.close();
	     			}catch(Exception e){
	     				// If the asset is missing or unreadable, ViewSentence still opens, with
	     				// empty text.
	     				in.putExtra("Text","");
	     			}
	     			
	     		    startActivityForResult(in,0);
	    		}
	    	});
	    	
	    	// Header height and home icon width come from values in info; any failure here is
	    	// caught and the sizes set by the layout stay.
	    	try {
		    	RelativeLayout rl = ( RelativeLayout) findViewById(R.id.titleHeader);
		   		rl.getLayoutParams().height = info.TitrHeight;
		        
		        img = (ImageView) findViewById(R.id.imgHome);
				img.getLayoutParams().width = info.HomeWidth;
			} catch (Throwable th) {
				
			}
	}
	/**
	 * The asset is laid out as an int count followed by that many pairs of a UTF title and an int
	 * page. Any read error is caught and not reported.
	 */
	private void Load()
	{
		try{
			InputStream in=getResources().getAssets().open("book/sen.dsn");
			DataInputStream din=new DataInputStream(in);
			Items=new Item[din.readInt()];
			for (int i=0; i < Items.length;i++)
			{
				Items[i]=new Item();
				Items[i].Title=din.readUTF();
				Items[i].Page=din.readInt();
			}
			din.close();
			in.close();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Only Tools.HomeCode is acted on: this screen sets the same result and finishes, so the home
	 * request moves down the stack of screens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		 if (resultCode==Tools.HomeCode)
		 {
			    setResult(Tools.HomeCode);
	    		finish();
	   	 }
	}
	class IConicAdapter extends ArrayAdapter<Object> 
	{
		IConicAdapter() {
			super(Sentences.this, R.layout.row, Items);
	    }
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
			      itv.setText(Items[position].Title);
			      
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

	/**
	 * One list entry: the title shown and the page sent to ViewSentence, with defaults of "" and
	 * 0.
	 */
	class Item {
		public int Page=0;
		public String Title="";
	}
}
