/*
 * Searches the book pages stored in the app's assets for the key passed in the launching Intent,
 * and lists the matching pages grouped by where the key was found: page title, page text, or the
 * separate pp file that some pages have. When the static res is null, onCreate starts run on a
 * background thread behind a progress dialog. run fills res with one Vector per enabled area and
 * then posts to handler, which closes the dialog and binds MyExpandableListAdapter to the list.
 * The adapter reads res and the cTitle, cContent and cPavaraghi counters directly, so groups
 * appear in the fixed order title, text, pp, and disabled areas are left out. Tapping a hit opens
 * PageView at that page, and a HomeCode result from it is passed back up so this screen closes
 * too.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class SearchResult extends ExpandableListActivity  implements Runnable 
{
	
	ExpandableListAdapter mAdapter;
	String PrePage="ص ";
	/**
	 * Which areas to search, read from the InTitle, InPav and InText extras, defaulting to true;
	 * they decide how many groups res gets and in what order.
	 */
	boolean Title=true,Content=true,Pavaraghi=true;
	/**
	 * Hit counts per area, shown in the group labels; run resets them to zero before scanning.
	 */
	int cTitle=0,cContent=0,cPavaraghi=0;
	/**
	 * Set only by the Stop button, so run knows Stop will post the result message itself.
	 */
	boolean finished=false;
	
    ExpandableListView lview;
    ProgressDialog pdiag;
    
    
    /**
     * Static, so it outlives this activity; a non-null value makes onCreate show the stored
     * results instead of searching again. Outer index is the group, inner Vectors hold hits in
     * ascending page order.
     */
    @SuppressWarnings("unchecked")
	public static Vector<Vector<find>> res;
	/**
	 * One hit: the page number, starting at 1, and that page's title, used for the child row text.
	 */
	class find {int page;String Title;}
 	Thread th;
 	/**
 	 * Created while the activity is built on the main thread, so handleMessage runs there and may
 	 * touch views even when run posts from the search thread.
 	 */
 	Handler handler=new Handler()
	 {
		 @Override
		public void handleMessage(Message msg) 
		 {
			 // pdiag is null when results came from an earlier search, so the exception from
			 // cancel is caught and ignored here.
			 try {pdiag.cancel();} 			 
 	        catch (Exception e) {}

			 try
			 {
		            lview = getExpandableListView();
		            mAdapter = new MyExpandableListAdapter();
				 
			 
			        // Set up our adapter
			    setListAdapter(mAdapter);
			    
			    // Releases the orientation lock set before the search, so rotation works again
			    // once results are showing.
			    mUnLockScreenRotation();
			 
			 }
				 catch (Exception e) {}
	        
		 }
	 };
    @Override
    public void onCreate(Bundle icicle) 
    {
    	
        super.onCreate(icicle);

        setContentView(R.layout.search_result);
        
        info.totalWidth=this.getWindowManager().getDefaultDisplay().getWidth();
        
    	this.getWindow().setFormat(PixelFormat.RGBA_8888);
		
		RelativeLayout rl1=(RelativeLayout) this.findViewById(R.id.rlMain);	
		rl1.setBackgroundDrawable(Tools.getBackground());
   	

		iTextView itv=(iTextView) findViewById(R.id.lblTitle);
		itv.getLayoutParams().width=this.getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
		itv.Font="titr";
		itv.setTypeface(Tools.face);
		itv.setText(Words.SearchResult);
		
		// Page prefix for child rows; for a left-to-right book page 12 becomes "p 12 - ".
		if (!info.isRTL) PrePage="p "; 
		
		ImageView img=(ImageView) findViewById(R.id.imgHome);
		img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				setResult(Tools.HomeCode);
				finish();

			}
			
		});		
		Title=this.getIntent().getBooleanExtra("InTitle", true);
		Pavaraghi=this.getIntent().getBooleanExtra("InPav", true);
		Content=this.getIntent().getBooleanExtra("InText", true);		
		
		
		
		// A null res means no search has run yet; otherwise only the list is rebuilt from res.
		if (res==null)
		{
		 // Fixing the orientation keeps a rotation from recreating the activity while the search
		 // thread and dialog are running.
		 mLockScreenRotation();
			pdiag=new ProgressDialog(this);
			pdiag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
			// Placeholder maximum; run replaces it with info.pageCount before it scans.
			pdiag.setMax(46);
		
			pdiag.setTitle(Words.Searching);
			iTextView tv=new iTextView(pdiag.getContext());
			tv.Font="titr";
			tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	        tv.setTextSize(24);
			tv.setTypeface(Tools.face);
			tv.setText(Words.Searching);
			
			LinearLayout ll=new LinearLayout(pdiag.getContext());
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.addView(tv);
			ImageView im=new ImageView(pdiag.getContext());
			im.setImageResource(R.drawable.line);
			ll.addView(im);
			
			
			pdiag.setCustomTitle(ll);
			pdiag.setButton(Words.Stop, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {

			   		 // After stopping, the handler shows whatever partial results res already
			   		 // holds. finished is set first, so the scan that ends here posts nothing.
				     		 finished=true;
			   		 if (th!=null)
			   		 {
			   			 
			   				try
			   				   {
			   					// The scan checks for the interrupt before each page; join waits
			   					// for the page it is on, so nothing is added once the list shows.
			   					th.interrupt();
			   					th.join();
			   				   }
			   				   catch (Exception e) {}
			   			 
			   		 }
			   		 handler.sendMessage(handler.obtainMessage());
				}
			});
			// res must exist before the thread starts, because run adds its group Vectors to it.
			res=new Vector<Vector<find>> ();
			pdiag.show();
			th=new Thread(this);
			th.start();
				
		}
		else
		{	
			// Shows the stored results at once through the same handler path, without starting a
			// thread.
			handler.sendMessage(handler.obtainMessage());
		}
		
		 try 
		    {   
		    	RelativeLayout rl=(RelativeLayout) this.findViewById(R.id.titleHeader);
		    	rl.getLayoutParams().height = info.TitrHeight;
		    
		    	 img=(ImageView) this.findViewById(R.id.imgHome);
				img.getLayoutParams().width=info.HomeWidth;
		    	
		    	
		    }
		    catch (Throwable e) { }
			
    }
    /**
     * Locks to whichever of portrait or landscape is current; any other orientation value leaves
     * the setting unchanged.
     */
    private void mLockScreenRotation() {
        // Stop the screen orientation changing during an event
        switch (this.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	break;
        case Configuration.ORIENTATION_LANDSCAPE:
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	break;
    }}
    private void mUnLockScreenRotation() {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    
    /**
     * Serves res straight to the list; it never copies it, so it shows whatever run has added so
     * far.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        public Object getChild(int groupPosition, int childPosition) {
            return res.elementAt(groupPosition).elementAt(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return (groupPosition + childPosition + 1);
        }

        /**
         * Number of hits in one group, which is the size of that group's Vector.
         */
        public int getChildrenCount(int groupPosition) {
            return res.elementAt(groupPosition).size();
        }

        
        /**
         * Builds a fresh row each time; convertView is never reused. Rows are 64 pixels high, with
         * 20dip text aligned to the reading side given by info.isRTL.
         */
        public iTextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 64);

            iTextView textView = new iTextView(SearchResult.this);
            textView.setLayoutParams(lp);
            textView.setTypeface(Tools.face);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            textView.setTextColor(Color.BLACK);

            // Set the text starting position
           textView.Font="homa";
             if (info.isRTL) textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            else textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            return textView;
        }
        

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
        	iTextView textView = getGenericView();
            textView.setId((int) getChildId(groupPosition, childPosition));
                                

       	 // Even and odd rows get alternating backgrounds.
       	 if ((childPosition % 2)==0)
             textView.setBackgroundResource(R.drawable.bggr);
       	else
             textView.setBackgroundResource(R.drawable.bggr1);
       	 
            find f=(find) getChild(groupPosition, childPosition);
            
            
            textView.tWidth=getWindowManager().getDefaultDisplay().getWidth()-Tools.ConvertDPToPixel(30);
            textView.sub=Tools.ConvertDPToPixel(25);
	
            // The page label and the title go to iTextView as separate pieces, with the label
            // first.
            textView.setText(PrePage +Integer.toString(f.page) + " - ",f.Title,"homa"
           		 ,iTextView.RTL,iTextView.RIGHT);
       	

            return textView;
        }

        public Object getGroup(int groupPosition) {
            // Maps a position to its area by counting only the enabled areas. For example, with
            // titles off and text and pp on, position 0 is text and position 1 is pp, which
            // matches the indexes run gives the Vectors.
            String res="";
            switch (groupPosition)
            {
            case 0:
            	if (Title)
            		res=Words.SearchResultTitle+" - "+Integer.toString(cTitle);
            	else if (Content)
            		res=Words.SearchResultText+" - "+Integer.toString(cContent);
            	else
            		res=Words.SearchResultPavaraghi+ " - "+Integer.toString(cPavaraghi);
            		
            break;
            case 1:
            	if (Title)
            	if (Content)
            		res=Words.SearchResultText+" - "+Integer.toString(cContent);
            	else
            		res=Words.SearchResultPavaraghi+ " - "+Integer.toString(cPavaraghi);
            	else 
            		res=Words.SearchResultPavaraghi+ " - "+Integer.toString(cPavaraghi);
            break;
            case 2:
            	res=Words.SearchResultPavaraghi+ " - "+Integer.toString(cPavaraghi);
            break;
            		
            }
            
            return res;
        }

        /**
         * One group per enabled area, so this ranges from 0 to 3.
         */
        public int getGroupCount() {
            return res.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
           iTextView textView = getGenericView();
            
  
          	 if ((groupPosition % 2)==0)
                textView.setBackgroundResource(R.drawable.bggr);
          	else
                textView.setBackgroundResource(R.drawable.bggr1);
            
            textView.setId((int) getGroupId(groupPosition));
           // Right alignment is set first and then replaced for left-to-right books, which also
           // get 60 pixels of left padding.
           textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            textView.sub=5;
            textView.setText(getGroup(groupPosition).toString());
            
            if(!info.isRTL)
            {
            	textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            	textView.setPadding(60, 0, 0, 0);
            }
            return textView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public boolean hasStableIds() {
            return true;
        }

    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
    		int childPosition, long id) 
    {
    	find f;
    	int page=0;
    	
    	try{
      f=res.elementAt(groupPosition).elementAt(childPosition);     
      page=f.page;
    	}
    	catch (Exception e) {}
    	// Pages start at 1, so 0 means no hit was found at that position and nothing is opened.
    	if (page!=0)
    	{
        	Intent in =new Intent(this,PageView.class);
        	in.putExtra("Page", page);
        	in.putExtra("SearchText", this.getIntent().getStringExtra("Key"));
        	// The key is passed along as SearchText together with the page number; the result
        	// comes back in onActivityResult.
        	this.startActivityForResult(in, 2);
    		
    	}
        return true;
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) 
    {
    	
       // HomeCode from PageView is passed on before this screen closes, so each screen in the
       // chain back to home closes in turn.
       if (resultCode==Tools.HomeCode)
       {
       setResult(resultCode);
       finish();
       }
       
       
 
 }

	/**
	 * Runs on the search thread. It reads every page in order, collects the text of each enabled
	 * area, and records at most one hit per page per area.
	 */
	public void run() {
	
	
		try
		{

			 String key=this.getIntent().getStringExtra("Key");
			 int pavaraghi;
			 int content,title;
			 
    		   	int count;
				count=info.pageCount;
				pdiag.setMax(count);
				// Group indexes: title is 0, content counts the title group, and pavaraghi counts
				// the title and content groups. With titles and pp on and text off, title=0 and
				// pavaraghi=1.
				title=0;
				content=0;
				pavaraghi=0;
			
				// group indexes follow the order of the enabled search areas
				if (Title) {res.add(new Vector<find>());content++;pavaraghi++;}
				if (Content) {res.add(new Vector<find>());pavaraghi++;}
				if (Pavaraghi) {res.add(new Vector<find>());}
			
				cTitle=cContent=cPavaraghi=0;
				
			
	    		
				
				// Stops early when Stop interrupts the thread; hits already stored stay in res.
				for (int i=1;i<=count && !Thread.currentThread().isInterrupted();i++)
				
				{
					System.gc();
					// These locals hide the Title and Pavaraghi fields, so the flag checks below
					// must use this.Title and this.Pavaraghi.
					String Title="";
					String Text="";
					String Pavaraghi="";
					InputStream in=null;
					
					try
					{
						   in=getResources().getAssets().open("book/p"+Integer.toString(i)+".dsn");
						   DataInputStream din=new DataInputStream(in);
						   
						   // skip the page header
						   int len=din.readInt();len=din.readInt();
						   len=din.readInt();len=din.readInt();
						   len=din.readInt();len=din.readInt();
						   len=din.readInt();len=din.readInt();
						   len=din.readInt();

						   // The page title comes right after the nine header ints.
						   Title=din.readUTF();
						   int type;
						   String te;
						   boolean ended=false;
						   // Reads records until type 0. Type 1 is a text run whose string is
						   // kept. Type 3 is a table of cells, each of which adds a string. Types
						   // 2 and 4 are read and discarded. Any other type reads nothing and goes
						   // on to the next int.
						   do
						   {
							   type=din.readInt();
							   switch (type)
							   {
							   case 0:ended=true;break;
							   case 1:
						    	te=din.readUTF();
						    	 din.readInt();
						    	 din.readInt();
						    	 din.readBoolean();
						    	 din.readInt();
						    	 din.readInt();
						    	 din.readInt();
						    	 Text+=" "+te;
						    	break;
							   case 2: din.readUTF(); len=din.readInt();break;
							   case 3:
							    din.readInt(); //Height
								len=din.readInt();//Cols
							
							   
								for (int j1=0;j1<len;j1++)
								{   
							    	din.readInt();
							    	
							    	
									te=din.readUTF();
									din.readInt();
									  din.readInt();
							    	 din.readBoolean();
							    	 din.readInt();
							    	 din.readInt();
							    	 din.readInt();
							    	 Text+=" "+te;
									
		
								   
							   }
							   break;	
							   case 4: te=din.readUTF();break;
							   }
						   }
						   while (!ended);
						
						   	   // A flag after the records says whether a pp file exists for this
						   	   // page; it is opened only when pp search is on.
						   	   boolean haspp=din.readBoolean();
							   
							   din.close();
							   in.close();
							   
							   if (haspp && this.Pavaraghi)
							   {
								   
							   in=getResources().getAssets().open("book/pp"+Integer.toString(i)+".dsn");
							   
							  din=new DataInputStream(in);
							   
							   // The pp file starts with a string that is not searched, followed
							   // by records in the same layout as the page file.
							   te=din.readUTF();
							   ended=false;
							   do
							   {
								   type=din.readInt();
								   switch (type)
								   {
								   case 0:ended=true;break;
								   case 1:
							    	te=din.readUTF();
							    	 din.readInt();
							    	 din.readInt();
							    	 din.readBoolean();
							    	 din.readInt();
							    	 din.readInt();
							    	 din.readInt();
							    	 Pavaraghi+=" "+te;
							    	break;
								   case 2: din.readUTF(); len=din.readInt();break;
								   case 3:
								    din.readInt(); //Height
									len=din.readInt();//Cols
								
								   
									for (int j1=0;j1<len;j1++)
									{   
								    	din.readInt();
								    	
								    	
										te=din.readUTF();
										din.readInt();
								    	 din.readInt();
								    	 din.readBoolean();
								    	 din.readInt();
								    	 din.readInt();
								    	 din.readInt();
								    	 Pavaraghi+=" "+te;
			
			
									   
								   }
								break;
								   
								   }
								   
								   
							   }
							   while (!ended);
							din.close();
							   in.close();

							   
							   }
							   // Progress is advanced only after both files have been read without
							   // error.
							   pdiag.setProgress(i);
							   
							   

					}
					catch (Exception e4)
					{
						// Any read failure drops the whole page: it is not searched and its
						// progress step is skipped. Its open file is closed.
						try{in.close();}catch(Exception e){}
						continue;
					}
					
					
					try
					 {
					
						int index = 0;
						if (Content)
						try
						{
						index=0;
	    		        	// Plain substring search, which is case-sensitive. A null key throws
	    		        	// here, and the catch treats that as no match.
	    		        	index = Text.indexOf(key,index);
	    		        
	    		        	if (index != -1) 
							{
								find f=new find();
								f.page=i;f.Title=Title;
							res.elementAt(content).addElement(f);
							index=index+1;cContent++;
							}
						}
						catch (Exception e) {}
			
					
						// The field is needed here because the local Title hides the flag of the
						// same name.
						if (this.Title)
						try
						{
						
						index=0;
						index = Title.indexOf(key);
						if (index != -1) 
						{
							find f=new find();
							f.page=i;f.Title=Title;
							res.elementAt(title).addElement(f);
							cTitle++;
						}
						}
						catch (Exception e) {}
						
						
						
						// The pp text is empty when the page has no pp file, so no hit is possible
						// then.
						if (this.Pavaraghi)
						try
						{
						
						index=0;
						index = Pavaraghi.indexOf(key);
						if (index != -1) 
						{
							find f=new find();
							f.page=i;f.Title=Title;
							res.elementAt(pavaraghi).addElement(f);
							cPavaraghi++;
						}
						}
						catch (Exception e) {}
						
						
						try
						{
							Runtime.getRuntime().gc();
						
						}
						catch (Exception e) {}
					
					}
					
					catch (Exception e)
					{}
				
			}
		// finished is set only by Stop, which posts the message itself. This keeps the
		// results from being built twice.
		if (!finished)
			handler.sendMessage(handler.obtainMessage());
		
		}
		catch (Exception e) 
		{
			

		}
		
		
	}
}
