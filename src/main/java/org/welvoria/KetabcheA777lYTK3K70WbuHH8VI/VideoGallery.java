/*
 * Shows a list of video titles read from a bundled asset and opens the chosen one in the
 * AudioPlayer activity. onCreate styles the screen, calls Load to fill Items, then hands Items to
 * IConicAdapter. A click at list position p looks up the raw resource named "v" plus p and sends
 * its id and title to the player. A HomeCode result, whether from the home image here or from an
 * activity started from here, is passed back to the caller by finishing with that same code.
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

public class VideoGallery extends Activity 
{
	/**
	 * Starts as an empty array so the adapter still gets a valid array when Load cannot read the
	 * asset. Load replaces it, and list positions are indexes into it.
	 */
	String[] Items=new String[0];
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.help);
	    // Stores the display width in the shared static info field, which other screens also set
	    // and read.
	    info.totalWidth=this.getWindowManager().getDefaultDisplay().getWidth();
	    
	    this.getWindow().setFormat(PixelFormat.RGBA_8888);
        RelativeLayout rl=(RelativeLayout)this.findViewById(R.id.rlMain);
        rl.setBackgroundDrawable(Tools.getBackground());        
        
        iTextView itv=(iTextView)this.findViewById(R.id.lblTitle);
        // The title fills the width left beside the home image; for example, a 720-pixel display
        // with HomeWidth 100 gives 620.
        itv.getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
        itv.Font="titr";
        itv.setTypeface(Tools.face);
        itv.setText(Words.VideoGallery);
        
        ImageView img=(ImageView)this.findViewById(R.id.imgHome);
        
        img.setOnClickListener(
	        		new View.OnClickListener() { 
						public void onClick(View v) { 
							// HomeCode tells the calling activity to close as well;
							// onActivityResult below passes it further up the chain.
							VideoGallery.this.setResult(Tools.HomeCode);
							VideoGallery.this.finish();
						} 
	        		} 
        		);
        
        // Load must run before the adapter is built, because the adapter's constructor takes
        // Items. If Load fails, Items stays an empty list.
        this.Load();
        ListView lv=(ListView)this.findViewById(R.id.list);
		lv.setAdapter(new IConicAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,final int position, long itemId) {
				try
				{
					// each video is stored as raw resource "v<position>"
					String name="v" + Integer.toString(position);
					// For example, position 3 looks up raw resource "v3". getIdentifier returns 0
					// when no such resource exists, and that 0 is still passed on.
					int id = VideoGallery.this.getResources().getIdentifier(name, "raw", VideoGallery.this.getPackageName() );
					
					Intent in=new Intent(parent.getContext(),AudioPlayer.class);
					in.putExtra("res_id", id);
					// The Audio flag is false for every entry of this list.
					in.putExtra("Audio", false);
					in.putExtra("Filename",VideoGallery.this.Items[position]);
					// Request code 0 is never checked; onActivityResult acts only on the result
					// code.
					VideoGallery.this.startActivityForResult(in,0);
				}
				catch(Exception e)
				{
					
				}
			}
		});
        // Sizing runs inside a Throwable catch. If a view or its layout params are missing, the
        // remaining steps are skipped and the XML sizes stay in effect.
        try{
        	RelativeLayout rl1=(RelativeLayout)findViewById(R.id.titleHeader);	        	
        	rl1.getLayoutParams().height=info.TitrHeight;
        	
        	img=(ImageView)this.findViewById(R.id.imgHome);
        	img.getLayoutParams().width=info.HomeWidth;
        	}catch(Throwable t){}
        
    }
	
	/**
	 * Reads a big-endian int count, then that many readUTF strings, each with a 2-byte length
	 * prefix. For example, 00 00 00 02 is followed by two titles. Errors are swallowed: a missing
	 * file or a negative count leaves Items empty, and a short file leaves the remaining entries
	 * null.
	 */
	private void Load()
	{
		try
		{
			InputStream in=getResources().getAssets().open("book/videos.dsn");
			DataInputStream din=new DataInputStream(in);
			this.Items=new String[din.readInt()];
			for(int i=0;i<this.Items.length;i++)
				this.Items[i]=din.readUTF();
			din.close();
			in.close();
		}
		catch(Exception e){}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Passing HomeCode on makes this screen's caller finish as well; any other result keeps
		// this list open.
		if(resultCode==Tools.HomeCode)
		{
			this.setResult(Tools.HomeCode);
			this.finish();
		}
	}
	
	class IConicAdapter extends ArrayAdapter
    {
           IConicAdapter( ) 
           {
                 super(VideoGallery.this, R.layout.row, VideoGallery.this.Items);
           }

           @Override
           public View getView(int position, View convertView, ViewGroup parent) 
           {
                 LayoutInflater inflater=getLayoutInflater();
                 int res=R.layout.row;
			     // Right-to-left text uses R.layout.row; otherwise the row_en layout is used.
			     if(!info.isRTL)
				  		 res=R.layout.row_en;
                
                 View row= inflater.inflate(res, parent, false);

                 iTextView itv=(iTextView)row.findViewById(R.id.label);
                 // Text width is the display width less 20dp of margin.
                 itv.tWidth=VideoGallery.this.getWindowManager().getDefaultDisplay().getWidth()-Tools.ConvertDPToPixel(20);
                 itv.setText(VideoGallery.this.Items[position]);
                 // Even positions (0, 2, 4…) get content_row_back and odd ones get
                 // content_row_back1, which stripes the list.
                 if(position%2==0)
     		        row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back);
     		     else
     		    	row.findViewById(R.id.llMain).setBackgroundResource(R.drawable.content_row_back1);
                 return(row);
           }
    }
}
