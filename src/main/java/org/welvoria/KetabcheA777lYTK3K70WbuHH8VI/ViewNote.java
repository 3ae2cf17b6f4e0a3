/*
 * Displays one saved note with delete, edit, go-to-page and send actions. The note, held in n, is
 * loaded in onCreate from either an ID or a Page extra, and every click handler and OnClose reads
 * it. Delete goes through a Confirmation dialog whose OnClose callback removes the note from the
 * cNotes store and finishes. When a started activity returns without HomeCode, the note is
 * reloaded by id and its title and text are redrawn; a HomeCode result is passed back up instead.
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
import org.welvoria.book.Contents;
import org.welvoria.book.info;
import org.welvoria.data.cNotes;

public class ViewNote extends Activity implements Confirmation.OnCloseListener
{
		/**
		 * Null until onCreate loads it. The click handlers, OnClose and onActivityResult all
		 * dereference it.
		 */
		Note n=null;
		public void onCreate(Bundle icicle) {
		    super.onCreate(icicle);
		    setContentView(R.layout.viewnote);
		    info.totalWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		    
		    this.getWindow().setFormat(PixelFormat.RGBA_8888);
	        RelativeLayout rl=(RelativeLayout)this.findViewById(R.id.rlMain);
	        rl.setBackgroundDrawable(Tools.getBackground());        
	        
	        ImageView img=(ImageView)this.findViewById(R.id.imgHome);
	        
	        img.setOnClickListener(
		        		new View.OnClickListener() { 
							public void onClick(View v) { 
								ViewNote.this.setResult(Tools.HomeCode);
								ViewNote.this.finish();
							} 
		        		} 
	        		);
	        
	        // Extras default to 0, which is treated as absent. Page is checked after ID, so when
	        // both are non-zero the note found by page replaces the one found by id.
	        int id=getIntent().getIntExtra("ID", 0);
	        if(id!=0)
	        	n=Contents.getNoteID(id);
	        
	        id=getIntent().getIntExtra("Page", 0);
	        if(id!=0)
	        	n=Contents.getNotePage(id);
	        
	        iTextView itv=(iTextView)this.findViewById(R.id.lblTitle);
	        itv.getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
	        itv.Font="titr";
	        itv.setTypeface(Tools.face);
	        itv.setText(n.Title);
	        
	        jTextView jtv=(jTextView)this.findViewById(R.id.lblText);
	        jtv.Font=info.Textfontname;
	        jtv.tWidth=this.getWindowManager().getDefaultDisplay().getWidth()-Tools.ConvertDPToPixel(10);
	        jtv.sub=0;
	        jtv.setText(n.Text);
	        
	        iTextView tv=(iTextView)this.findViewById(R.id.lblDelete);
	        tv.Font="whoma";
	        tv.setTypeface(Tools.face);
	        tv.setText(Words.Delete);
	        
	        tv=(iTextView)this.findViewById(R.id.lblEdit);
	        tv.Font="whoma";
	        tv.setTypeface(Tools.face);
	        tv.setText(Words.Edit);
	        
	        tv=(iTextView)this.findViewById(R.id.lblGoPage);
	        tv.Font="whoma";
	        tv.setTypeface(Tools.face);
	        tv.setText(Words.ViewPage);
	        
	        tv=(iTextView)this.findViewById(R.id.lblSend);
	        tv.Font="whoma";
	        tv.setTypeface(Tools.face);
	        tv.setText(Words.Send);
	        
	        RelativeLayout rl1;
	        rl1=(RelativeLayout)this.findViewById(R.id.rlDelete);
	        // Each of the four action buttons takes a quarter of the display width, for example
	        // 270 pixels on a 1080-pixel display.
	        rl1.getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()/4;
	        rl1.setOnClickListener(
	        		new View.OnClickListener() { 
						public void onClick(View v) { 
							// The dialog reports the user's choice back through OnClose on this
							// activity.
							Confirmation.show(v.getContext(), Words.DeleteMessage, ViewNote.this); 
						} 
	        		} 
        		);
	        rl1=(RelativeLayout)this.findViewById(R.id.rlEdit);
	        rl1.getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()/4;
	        rl1.setOnClickListener(
	        		new View.OnClickListener() { 
						public void onClick(View v) { 
							Intent in=new Intent(v.getContext(),EditNote.class);
							// The id is cast to int because the "ID" extra is read back with
							// getIntExtra.
							in.putExtra("ID", (int)n.id);
			 	   	        ViewNote.this.startActivityForResult(in,0); 
						} 
	        		} 
        		);
	        
	        final RelativeLayout rl2=(RelativeLayout)this.findViewById(R.id.rlGoPage);
	        rl2.getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()/4;
	        rl2.setOnClickListener(
	        		new View.OnClickListener() { 
						public void onClick(View v) { 
							Intent in=new Intent(v.getContext(),PageView.class);
							in.putExtra("Page", n.Page);
							ViewNote.this.startActivityForResult(in,0);
						} 
	        		} 
        		);
	        // A note with no page (Page 0) cannot open PageView, so its button is disabled and
	        // shown with the disabled background.
	        if(n.Page==0)
      	    {
      		  rl2.setEnabled(false);
      		  rl2.setBackgroundResource(R.drawable.imagedisabled);
      	    }
	        
	        rl1=(RelativeLayout)this.findViewById(R.id.rlSend);
	        rl1.getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()/4;
	        rl1.setOnClickListener(
	        		new View.OnClickListener() { 
						public void onClick(View v) { 
							Intent in=new Intent(v.getContext(),SelectSendType.class);
							// Only the note text is handed to SelectSendType; the title is not
							// included.
							in.putExtra("Text", n.Text);
							ViewNote.this.startActivityForResult(in,0); 
						} 
	        		} 
        		);
	        
	        // Sizing runs inside a Throwable catch, so a missing view skips the remaining resizes
	        // and leaves their XML sizes in effect.
	        try{
	        	rl1=(RelativeLayout)findViewById(R.id.titleHeader);	        	
	        	rl1.getLayoutParams().height=info.TitrHeight;
	        	
	        	img=(ImageView)this.findViewById(R.id.imgHome);
	        	img.getLayoutParams().width=info.HomeWidth;
	        	
	        	img=(ImageView)this.findViewById(R.id.imgDelete);
	        	img.getLayoutParams().width=info.ImageWidth;
	        	img.getLayoutParams().height=info.ImageWidth;
	        	
	        	img=(ImageView)this.findViewById(R.id.imgEdit);
	        	img.getLayoutParams().width=info.ImageWidth;
	        	img.getLayoutParams().height=info.ImageWidth;
	        	
	        	img=(ImageView)this.findViewById(R.id.imgGoPage);
	        	img.getLayoutParams().width=info.ImageWidth;
	        	img.getLayoutParams().height=info.ImageWidth;
	        	
	        	img=(ImageView)this.findViewById(R.id.imgSend);
	        	img.getLayoutParams().width=info.ImageWidth;
	        	img.getLayoutParams().height=info.ImageWidth;
	        	}
	        	catch(Throwable e){}
		}
		
		/**
		 * Callback from the delete Confirmation. Any result other than RESULT_OK leaves both the
		 * note and this screen unchanged.
		 */
		@Override
		public void OnClose(int Result) {
			// RESULT_OK: the delete was confirmed
			if(Result==RESULT_OK)
			{
				// The store is opened, used for one removal and then closed. finish is called
				// without setResult, so the caller receives the default RESULT_CANCELED.
				cNotes cn=new cNotes(this);
				cn.open(this);
				cn.remove(n.id);
				cn.Closedb();
				cn.close();
				this.finish();
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			if(resultCode==Tools.HomeCode)
			{
				this.setResult(resultCode);
				this.finish();
			}
			else
			{
				// Any non-HomeCode result, whether from EditNote, PageView or SelectSendType,
				// reloads the note by its id so that edits show here. invalidate makes the custom
				// text views redraw with the new text.
				this.n=Contents.getNoteID((int)n.id);
					
				iTextView itv=(iTextView)this.findViewById(R.id.lblTitle);
				itv.setText(n.Title);
				itv.invalidate();
				
				jTextView jtv=(jTextView)this.findViewById(R.id.lblText);
				jtv.setText(n.Text);
				jtv.invalidate();
			}
		}
}
