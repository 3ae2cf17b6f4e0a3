/*
 * A TextView that always lays out and paints its text through an MBJFontViewer, with no isRTL
 * check, and scrolls it from a background thread. setText rebuilds the viewer and resizes the
 * layout params. onLayout records margins and gravity. onDraw places the viewer by gravity,
 * shifted by mar, and paints it. Start launches a thread that keeps raising mar and posting to the
 * handler so the view redraws. Stop interrupts it and zeroes mar. mar is shared between that
 * thread and onDraw.
 */
package org.welvoria.Tools;

import ObdeLix.MBJFontViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class jTextView extends TextView 
{	
	Thread thMarquee;
	public MBJFontViewer view=null;
	String Text="";
	short Pos=RIGHT;
	short Dir=RTL;
	/**
	 * Unlike iTextView, setText never fills this in. At zero the viewer gets no line width, and
	 * onDraw places the text as if it had zero width.
	 */
	public int tWidth=0;
	public int Top=0; 
	
	public boolean mSingleLine=true;
	public String Font = "homa" ;
	 
	
	public static final short LTR = (short) 400;
	public static final short RTL = (short) -400;
	
	public String Url="";
	
	public int ID=-1;
	int mar=0;
	
	int mLeft=0;
	int mRight=0;
	int mTop=0;
	int mBottom=0;
	int LeftMargin=0;
	int RightMargin=0;
	int TopMargin=0;
	int BottomMargin=0;
	
	public int firstMar=0;
	
	public static final short CENTER = (short) 2;
	public static final short LEFT = (short) 1;
	public static final short RIGHT = (short) 3;
	
	/**
	 * Field initializers run before the constructor bodies, so the runnable exists when init wraps
	 * it in the thread.
	 */
	manualMarquee mMarquee=new manualMarquee();
	
	
	public jTextView(Context con, AttributeSet attrs, int defStyle ) 
	{ 
		super(con, attrs, defStyle ); 
		init();
	} 
	
	public jTextView(Context con, AttributeSet attrs) 
	{ 
		super(con, attrs); 
		init();
	} 
	
	public jTextView(Context con) 
	{ 
		super(con); 
		init();
	} 
	
	private void init()
	{
		// The thread is created once, and a Thread can run only once. A second Start throws, and
		// the exception is swallowed, also after Stop.
		thMarquee=new Thread(mMarquee);
	}
	
	
	 public void setText(String Text)
	 {
		 // Stored again by the four-argument overload, which always does so here.
		 this.Text=Text;
		 setText(Text,Font,RTL,RIGHT);
	 }
	
	 public int width=0;
	 public int totalWidth=0;
	 public int sub=0;
	 public void setText(String text, String font, short Direction, short Position)
	 {
		 Text=text;
		 Pos=Position;
		 Dir=Direction;
		 view=null;
		 System.gc();
		 view=new MBJFontViewer();
		 view.SetFont(font);
		 view.SetText(text, Pos, Dir);
		 if(tWidth>0)
		 {
			 view.SetFirstLineWidth(tWidth);
			 view.SetOtherLineWidth(tWidth);
		 }
		 
		 // An exception from layout or the missing layout params skips the sizing; invalidate
		 // still runs.
		 try
	 	 {
			 view.UpdateViewer();
			 if(tWidth==0)
				 width=view.GetTotalWidth();
			 else
				 width=tWidth;
			 width+=this.getPaddingLeft()+this.getPaddingRight();
			 this.getLayoutParams().height=view.GetTotalHeight();
			 // The params get the exact text height, and setHeight asks for 5 pixels more.
			 this.setHeight(view.GetTotalHeight()+5);
			 ViewGroup.LayoutParams lp=this.getLayoutParams();
			 // MATCH_PARENT is kept. Any other width becomes text width plus padding
			 // plus 15.
			 if(lp.width!=ViewGroup.LayoutParams.MATCH_PARENT)
				 lp.width=width+15;
			 lp.height=view.GetTotalHeight();
	 	 }
	 	 catch(Exception err)
	 	 {
	 	 }
	 	 
		 this.invalidate();
	 }
	 
	 @Override
	public String getText() {
		return Text;
	}
	 
	private int getVerticalOffset(boolean forceNormal) 
	{
	    return 0;
	}
	
	
	 @Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		 // Gravity.CENTER is narrowed to CENTER_HORIZONTAL; vertical placement is computed in
		 // onDraw from the clip bounds.
		 if(getGravity()==Gravity.CENTER) setGravity(Gravity.CENTER_HORIZONTAL);
		 super.onLayout(changed, left, top, right, bottom);
		 // Exact class match: params of a subclass fall through both branches and keep the
		 // previous margins.
		 if(getLayoutParams().getClass()==RelativeLayout.LayoutParams.class)
		 {
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)getLayoutParams();
			int[] ru=lp.getRules();
			if(ru[RelativeLayout.CENTER_HORIZONTAL]==RelativeLayout.TRUE || ru[RelativeLayout.CENTER_IN_PARENT]==RelativeLayout.TRUE) setGravity(Gravity.CENTER_HORIZONTAL);
			RightMargin=lp.rightMargin;
			LeftMargin=lp.leftMargin;
			TopMargin=lp.topMargin;
			BottomMargin=lp.bottomMargin;
		 }
		 else if(getLayoutParams().getClass()==LinearLayout.LayoutParams.class)
		 {
			 LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)getLayoutParams();
			 if(lp.gravity==Gravity.CENTER || lp.gravity==Gravity.CENTER_HORIZONTAL) setGravity(Gravity.CENTER_HORIZONTAL);
			 RightMargin=lp.rightMargin;
			 LeftMargin=lp.leftMargin;
			 TopMargin=lp.topMargin;
			 BottomMargin=lp.bottomMargin;
		 }
	}
	 
	 @Override
	public void onDraw(Canvas canvas) 
	 {
		 // The canvas is the view's own, so the bounds are taken from the view's own origin.
		 mRight=this.getWidth()-RightMargin;
		 mLeft=LeftMargin;
		 
		 mTop=this.getTop();
		 
		 mBottom=this.getBottom();
		 
		 
		 super.onDraw(canvas);
		 canvas.save();
		 try
	 	{
			if(view!=null)
			{
			 	// Centers within the clip height. Example: clip 60 high, text 40 gives 10;
			 	// negative results are clamped to 0.
			 	int top=(canvas.getClipBounds().bottom-canvas.getClipBounds().top)/2-view.GetTotalHeight()/2;
			 	if(top<0) top=0;
				 
			 	// Nonzero Top pins the text 5 pixels below the clip top.
			 	if(Top!=0) top=canvas.getClipBounds().top+5;
				
				
				// No firstMar step here, so every gravity starts unscrolled, and mar comes only
				// from the thread.
				switch(getGravity()&Gravity.HORIZONTAL_GRAVITY_MASK)
				{
				 	case Gravity.CENTER_HORIZONTAL:
				 		// Example: area 200, tWidth 0, left padding 10, mar 40 gives 100 + 10 + 40
				 		// = 150.
				 		view.SetViewStartPosition(((mRight-mLeft)/2)-(tWidth)/2-sub+this.getPaddingLeft()+mar,top);
				 		break;
				 	case Gravity.LEFT:
				 		view.SetViewStartPosition(mLeft-sub+mar,top);
				 		break;
				 	case Gravity.RIGHT:
				 		view.SetViewStartPosition(mRight-tWidth-this.getPaddingRight()-sub+mar, top);
				 		break;
					default: view.SetViewStartPosition(mRight-tWidth-this.getPaddingRight()-sub+mar, top);
				}
				view.Paint(canvas);
			}
	 	}
	 	 catch(Exception err)
	 	 {
	 	 }
		 
		 canvas.restore();
	}
		 
	
	 // Redraws the view whenever a message is posted
	 Handler handler = new Handler(new Handler.Callback() {
		    @Override
			public boolean handleMessage(Message msg) 
		    {
		    	try
		    	{
		    		jTextView.this.invalidate();
		    	}
		    	catch(Exception e){}
		    	return true;
		    }
		});
	 
	 /**
	  * The thread ends at once when the text is narrower than the view.
	  */
	 public void Start()
	    {
	    	try
			{
	    		thMarquee.start();
			}
			catch(Exception e)
			{
				
			}
			
	    }
	    /**
	     * The interrupt ends the thread at its next sleep. Zeroing mar and redrawing puts the text
	     * back at its aligned position.
	     */
	    public void Stop()
	    {
	    	try
			{
	    		thMarquee.interrupt();
			}
			catch(Exception e)
			{
				
			}
	    	
	    	try
			{
	    		mar=0;
	    		invalidate();
			}
			catch(Exception e){}
			
	    }
	    // Keeps advancing the scroll offset while the text is wider than the view
	    class manualMarquee implements Runnable
	    {
			@Override
			public void run() 
			{
				 try
				 {
					// Text that fits needs no scrolling, so the thread ends here.
					if(view.GetTotalWidth()<getWidth()) return;
						        	
					// Any exception other than an interrupt lands back here, and scrolling resumes
					// after another 100 ms pause.
					while(true)        	
					{
						try
						{
							Thread.sleep(100);
							// Adds 5 every 10 ms, about 500 pixels a second, to the offset that
							// onDraw adds to the start position. The handler belongs to the thread
							// that built the view, so invalidate runs there. An interrupt, from
							// Stop, ends the thread.
							while(true)        	
							{
								mar+=5;
								handler.sendMessage(handler.obtainMessage());
								Thread.sleep(10);
							}
						}catch(InterruptedException e){return;}
						catch(Exception e){}
						
					}
					
				 }catch(Exception e){}
			}
	    }
	    
	   
}
