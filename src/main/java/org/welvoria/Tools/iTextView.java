/*
 * A TextView that, while info.isRTL is true, lays out and paints its text through an MBFontViewer
 * instead of TextView's own text drawing, and scrolls text that does not fit. setText rebuilds the
 * viewer, sizes the layout params from the measured text, and starts or stops a Marquee handler.
 * onLayout records margins and turns centering rules into horizontal gravity. onDraw recomputes
 * the start offset after each change, places the viewer by gravity plus the marquee's scroll, and
 * paints it. With info.isRTL false, setText falls through to plain TextView.
 */
package org.welvoria.Tools;

import ObdeLix.MBFontViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.welvoria.book.info;

public class iTextView extends TextView 
{	
	/**
	 * Non-null only while the text overflows. setText creates or clears it, and onDraw copies its
	 * mScroll into mar on every draw.
	 */
	iTextView.Marquee mMarquee;
	public MBFontViewer view=null;
	String Text="";
	/**
	 * Position and direction handed to the viewer, using this class's LEFT/CENTER/RIGHT and
	 * LTR/RTL constants.
	 */
	short Pos=RIGHT;
	short Dir=RTL;
	/**
	 * Line width for the viewer. Zero means unset: the first RTL setText fills it with the
	 * measured text width, so later texts wrap at that width.
	 */
	public int tWidth=0;
	/**
	 * Nonzero pins the text 5 pixels below the top in onDraw instead of centering it vertically.
	 */
	public int Top=0; 
	
	public boolean mSingleLine=true;
	public String Font = "homa" ;
	 
	
	public static final short LTR = (short) 400;
	public static final short RTL = (short) -400;
	
	int right=0;
	public int ID=-1;
	/**
	 * Horizontal offset added to the start position in onDraw. It is zeroed when setText finds the
	 * text fits.
	 */
	int mar=0;
	
	/**
	 * Drawing bounds, recomputed at the start of every onDraw from the view size and the margins
	 * below.
	 */
	int mLeft=0;
	int mRight=0;
	int mTop=0;
	int mBottom=0;
	/**
	 * Margins copied from the layout params in onLayout; they stay 0 for other layout param types.
	 */
	int LeftMargin=0;
	int RightMargin=0;
	int TopMargin=0;
	int BottomMargin=0;
	
	/**
	 * Scroll start chosen in onDraw after a text change, from gravity and overflow. The marquee
	 * begins each pass from it.
	 */
	public int firstMar=0;
	
	public static final short CENTER = (short) 2;
	public static final short LEFT = (short) 1;
	public static final short RIGHT = (short) 3;
	/**
	 * Set by setText and onLayout, cleared by onDraw once firstMar has been recomputed for the new
	 * text or size.
	 */
	boolean textChanged=false;
	
	public int x=0;
	
	// Redraws the view whenever a message is posted
	Handler handler = new Handler(new Handler.Callback() {
		    @Override
			public boolean handleMessage(Message msg) 
		    {
		    	try
		    	{
		    		iTextView.this.invalidate();
		    	}
		    	catch(Exception e){}
		    	return true;
		    }
		});
	
	public iTextView(Context con, AttributeSet attrs, int defStyle ) 
	{ 
		super(con, attrs, defStyle ); 
	    init();
	} 
	
	public iTextView(Context con, AttributeSet attrs) 
	{ 
		super(con, attrs); 
	    init();
	} 
	
	public iTextView(Context con) 
	{ 
		super(con); 
	    init();
	} 
	
	private void init()
	{
		 setSingleLine(false);
	}
	
	
	 public void setText(String Text)
	 {
		 // Needed because the four-argument overload returns before storing Text when info.isRTL
		 // is false, and getText reads only this field.
		 this.Text=Text;
		 setText(Text,Font,RTL,RIGHT);
	 }
	 
	 @Override
	 protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		 // A focus loss is never passed to TextView, so its own focus handling only ever sees
		 // gains.
		 if(focused)
			 super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	 
	 @Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		 // Same rule for the window: losing window focus is not forwarded.
		 if(hasWindowFocus)
			 super.onWindowFocusChanged(hasWindowFocus);
	}
	 
	 // Always reports focus so the marquee keeps running
	 @Override
	public boolean isFocused() {
		 return true;
	}
		 
	 public int width=0;
	 public int sub=0;
	 public void setText(String text, String font, short Direction, short Position)
	 {
		 // Plain TextView path: the viewer, the marquee and Text are left untouched.
		 if(!info.isRTL) 
		 {
	
			 super.setText(text);
			 return;
		 }
		 textChanged=true;
		 Text=text;
		 Pos=Position;
		 Dir=Direction;
		 // The old viewer is dropped before a collection is requested and a fresh one is built, so
		 // no layout state carries over.
		 view=null;
		 System.gc();
		 view=new MBFontViewer();
		 view.SetFont(font);
		 view.SetText(text, Pos, Dir);
		 // A set width fixes both the first-line and the other-line width, so every line wraps at
		 // the same width.
		 if(tWidth>0)
		 {
			 view.SetFirstLineWidth(tWidth);
			 view.SetOtherLineWidth(tWidth);
		 }
		 try
	 	 {
			 // Any exception from here on skips the rest of the sizing and the marquee choice.
			 // requestLayout and invalidate below still run, so the new viewer is drawn with the
			 // old layout params.
			 view.UpdateViewer();
			 if(tWidth==0)
				 width=view.GetTotalWidth();
			 else
				 width=tWidth;
			 // Example: text 200 wide with 10 pixels of padding on each side gives a width of 220.
			 width+=this.getPaddingLeft()+this.getPaddingRight();
			 this.getLayoutParams().height=view.GetTotalHeight();
			 // The params get the exact text height, and setHeight asks for 5 pixels more.
			 this.setHeight(view.GetTotalHeight()+5);
			 ViewGroup.LayoutParams lp=this.getLayoutParams();
			 // Under WRAP_CONTENT the width becomes text width plus padding plus 15, capped at
			 // info.totalWidth. Example: 200 + 10 + 10 + 15 = 235.
			 if(lp.width==ViewGroup.LayoutParams.WRAP_CONTENT)
			 {
				lp.width=width+15;
				if(lp.width>info.totalWidth) lp.width=info.totalWidth;
			 }
			
			 // The first measured width becomes the fixed line width for later calls.
			 if(tWidth==0)
				 tWidth=view.GetTotalWidth();
			 
			 lp.height=view.GetTotalHeight();
			 
			 // Scrolls when the text exceeds a fixed width, or exceeds info.totalWidth under
			 // MATCH_PARENT. A marquee that is already running is kept, not restarted. In
			 // every other case it is stopped and the offset is zeroed.
			 if(view.GetTotalWidth()>lp.width && lp.width!=ViewGroup.LayoutParams.MATCH_PARENT)
			 {
				 if(mMarquee==null)
				 {
					mMarquee=new iTextView.Marquee(this);
					// A limit of -1 is never counted down (only non-negative limits are), so the
					// marquee repeats until it is stopped.
					mMarquee.start(-1);
				 }
			 }
			 else if(view.GetTotalWidth()>info.totalWidth && lp.width==ViewGroup.LayoutParams.MATCH_PARENT)
			 {
				 
				 if(mMarquee==null)
				 {
					mMarquee=new iTextView.Marquee(this);
					mMarquee.start(-1);
				 }
			 }
			 else
			 {
				 if(mMarquee!=null)
					{
						mMarquee.stop();
						mMarquee=null;
					}
				// Drops any leftover scroll so the text returns to its aligned position.
				mar=0;
				 
			 }
	 	 }
	 	 catch(Exception err)
	 	 {
	 	 }
	 	 // Makes the width and height just written into the layout params take effect.
	 	 requestLayout();
		 this.invalidate();
	 }
	 /**
	  * Two-part variant: Text and position are stored even in the plain TextView path, both parts
	  * go to the viewer in order, and any width other than MATCH_PARENT becomes text width plus
	  * padding plus 15 with no cap. tWidth is not filled in, and the marquee and layout request
	  * are not touched.
	  */
	 public void setText(String text1,String text2, String font, short Direction, short Position)
	 {
		 
		 Text=text1+text2;
		 Pos=Position;
		 Dir=Direction;
		 if(!info.isRTL) 
		 {
	
			 super.setText(Text);
			 return;
		 }
		 textChanged=true;
		 view=null;
		 System.gc();
		 view=new MBFontViewer();
		 view.SetFont(font);
		 view.SetText(text1, Pos, Dir);
		 view.SetText(text2, Pos, Dir);
		 if(tWidth>0)
		 {
			 view.SetFirstLineWidth(tWidth);
			 view.SetOtherLineWidth(tWidth);
		 }
		 try
	 	 {
			 view.UpdateViewer();
			 if(tWidth==0)
				 width=view.GetTotalWidth();
			 else
				 width=tWidth;
			 width+=this.getPaddingLeft()+this.getPaddingRight();
			 this.getLayoutParams().height=view.GetTotalHeight();
			 this.setHeight(view.GetTotalHeight()+5);
			 ViewGroup.LayoutParams lp=this.getLayoutParams();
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
		// Returns the stored string, not the TextView's own buffer, which the RTL path never sets.
		return Text;
	}
	
	
	 @Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		 // Gravity.CENTER is narrowed to CENTER_HORIZONTAL. Vertical placement is
		 // computed in onDraw.
		 if(getGravity()==Gravity.CENTER) setGravity(Gravity.CENTER_HORIZONTAL);
		 super.onLayout(changed, left, top, right, bottom);
			// Every layout marks the text as changed, so the next onDraw recomputes firstMar for
			// the new size.
			textChanged=true;
		 // Exact class match: params of a subclass fall through both branches and keep the
		 // previous margins.
		 if(getLayoutParams().getClass()==RelativeLayout.LayoutParams.class)
		 {
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)getLayoutParams();
			int[] ru=lp.getRules();
			// A centering rule turns on horizontal centering.
			if(ru[RelativeLayout.CENTER_HORIZONTAL]==RelativeLayout.TRUE || ru[RelativeLayout.CENTER_IN_PARENT]==RelativeLayout.TRUE) setGravity(Gravity.CENTER_HORIZONTAL);
			RightMargin=lp.rightMargin;
			LeftMargin=lp.leftMargin;
			TopMargin=lp.topMargin;
			BottomMargin=lp.bottomMargin;
		 }
		 else if(getLayoutParams().getClass()==LinearLayout.LayoutParams.class)
		 {
			 LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)getLayoutParams();
			 // Child gravity CENTER or CENTER_HORIZONTAL gives the same horizontal centering as
			 // the relative rules above.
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
		 
		 mTop=0;
		 
		 mBottom=this.getHeight();
		 
		 
		 super.onDraw(canvas);
		
		 if(info.isRTL){
		 // Saved and restored around the viewer paint, so changes the viewer makes to the canvas
		 // do not leak.
		 canvas.save();
		 try
	 	 {
			 if(view!=null)
			 {
				 if(textChanged)
				 {
					 // No default case: any other horizontal gravity keeps the previous firstMar.
					 switch(getGravity()&Gravity.HORIZONTAL_GRAVITY_MASK)
					 {
					 	case Gravity.CENTER_HORIZONTAL:
					 		// Example: text 300 wide in a 200 pixel area gives -50 when centered
					 		// and -100 for LEFT.
					 		firstMar=((view.GetTotalWidth()-(mRight-mLeft))/2)*(-1);
					 		break;
					 	case Gravity.LEFT:
					 		firstMar=(view.GetTotalWidth()-(mRight-mLeft))*(-1);
					 		break;
					 	case Gravity.RIGHT:
					 		firstMar=0;
					 		break;
					 }
					 
					// An existing marquee gets a restart after 1200 ms; it only restarts, from the
					// new firstMar, if it is already running.
					if(mMarquee!=null)
						mMarquee.sendEmptyMessageDelayed(Marquee.MESSAGE_RESTART,Marquee.MARQUEE_DELAY);
					textChanged=false;
				 }
			 	// Centers vertically. Example: view height 60, text height 40 gives 10. Text
			 	// taller than the view gives a negative value, clamped to 0.
			 	int top=(mBottom-mTop)/2-view.GetTotalHeight()/2;
			 	if(top<0) top=0;
				 
			 	if(Top!=0) top=mTop+5;
				// The float scroll is truncated to whole pixels.
				if(mMarquee!=null) mar=(int) mMarquee.mScroll;
				
				switch(getGravity()&Gravity.HORIZONTAL_GRAVITY_MASK)
				{
				 	case Gravity.CENTER_HORIZONTAL:
				 		// Example: area 200, tWidth 150, left padding 10, sub and mar 0 gives 100
				 		// - 75 + 10 = 35.
				 		view.SetViewStartPosition(((mRight-mLeft)/2)-(tWidth)/2-sub+this.getPaddingLeft()+mar,top);
				 		break;
				 	case Gravity.LEFT:
				 		view.SetViewStartPosition(mLeft-sub+mar,top);
				 		break;
				 	case Gravity.RIGHT:
				 		view.SetViewStartPosition(mRight-tWidth-this.getPaddingRight()-sub+mar, top);
				 		break;
					// Any other horizontal gravity is placed as RIGHT.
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
	}
		 
	
	 void spanChange(
		     Spanned buf, Object what, int oldStart, int newStart, int oldEnd, int newEnd) {}
	 
	 private void sendBeforeTextChanged(CharSequence text, int start, int before, int after){}
	 void sendOnTextChanged(CharSequence text, int start, int before, int after){}
	 void sendAfterTextChanged(Editable text){}
	 void handleTextChanged(CharSequence buffer, int start, int before, int after) {}
	 
	 
	 
	 
	 
	 // Scrolls the custom-drawn text horizontally when it does not fit
	 private static final class Marquee extends Handler {
			private static final float MARQUEE_DELTA_MAX = 0.07f;
			private static final int MARQUEE_DELAY = 1200;
			private static final int MARQUEE_RESTART_DELAY = 1200;
			/**
			 * Tick interval in milliseconds: 1000 / 30 in integer math is 33.
			 */
			private static final int MARQUEE_RESOLUTION = 1000 / 30;
			private static final int MARQUEE_PIXELS_PER_SECOND = 30;

			private static final byte MARQUEE_STOPPED = 0x0;
			/**
			 * Set by start; ticks do nothing until MESSAGE_START, sent 1200 ms later, switches to
			 * RUNNING.
			 */
			private static final byte MARQUEE_STARTING = 0x1;
			private static final byte MARQUEE_RUNNING = 0x2;

			private static final int MESSAGE_START = 0x1;
			private static final int MESSAGE_TICK = 0x2;
			private static final int MESSAGE_RESTART = 0x3;

			private byte mStatus = MARQUEE_STOPPED;

			/**
			 * Current scroll, read by onDraw as mar. Each pass starts it at the view's firstMar.
			 */
			float mScroll;
			/**
			 * End point: the tick that passes it clamps mScroll here and schedules a restart
			 * instead of another tick.
			 */
			private float mMaxScroll;
			float mMaxFadeScroll;
			private float mGhostStart;
			private float mGhostOffset;
			private float mFadeStop;
			private int mRepeatLimit;

			private float mScrollUnit;

			/**
			 * Pending messages keep the handler alive. The weak reference does not keep the view
			 * alive, so every use checks get() for null.
			 */
			private final WeakReference<iTextView> mView;

			Marquee(iTextView v) {
				final float density = v.getContext().getResources().getDisplayMetrics().density;
				
				// Pixels per tick. Example: density 2 gives 30 * 2 / 33 ≈ 1.82.
				mScrollUnit=(MARQUEE_PIXELS_PER_SECOND * density) / MARQUEE_RESOLUTION;
				
				mView = new WeakReference<iTextView>(v);
				
			}

			@Override
			public void handleMessage(Message msg) {
				// START marks the marquee running and ticks once. TICK advances the scroll.
				// RESTART starts a new pass only while running.
				switch (msg.what) {
					case MESSAGE_START:
						mStatus = MARQUEE_RUNNING;
						tick();
						break;
					case MESSAGE_TICK:
						tick();
						break;
					case MESSAGE_RESTART:
						if (mStatus == MARQUEE_RUNNING) {
							// A negative limit never counts down, so the marquee repeats without
							// end. A positive limit reaches 0, and start(0) stops.
							if (mRepeatLimit >= 0) {
								mRepeatLimit--;
							}
							start(mRepeatLimit);
						}
						break;
				}
			}

			void tick() {
				if (mStatus != MARQUEE_RUNNING) {
					return;
				}

				// Clears any queued tick, so only the one scheduled below is pending.
				removeMessages(MESSAGE_TICK);

				final iTextView textView = mView.get();
				// isFocused is overridden to always return true, so every tick advances while the
				// view still exists.
				if (textView != null && (textView.isFocused() || textView.isSelected())) {
					mScroll += mScrollUnit;
					// Example: with max 150 and unit 1.82, the tick that passes 150 sets 150 and
					// waits 1200 ms before restarting.
					if (mScroll > mMaxScroll) {
						mScroll = mMaxScroll;
						sendEmptyMessageDelayed(MESSAGE_RESTART, MARQUEE_RESTART_DELAY);
					} else {
						sendEmptyMessageDelayed(MESSAGE_TICK, MARQUEE_RESOLUTION);
					}
					textView.invalidate();
				}
			}

			void stop() {
				mStatus = MARQUEE_STOPPED;
				removeMessages(MESSAGE_START);
				removeMessages(MESSAGE_RESTART);
				removeMessages(MESSAGE_TICK);
				// Zeroes the scroll and redraws, so the text snaps back.
				resetScroll();
			}

			private void resetScroll() {
				mScroll = 0.0f;
				final iTextView textView = mView.get();
				if (textView != null) textView.invalidate();
			}

			void start(int repeatLimit) {
				// A zero limit ends the marquee instead of starting a pass.
				if (repeatLimit == 0) {
					stop();
					return;
				}
				mRepeatLimit = repeatLimit;
				final iTextView textView = mView.get();
				
				if (textView != null) 
				{
					mStatus = MARQUEE_STARTING;
					// Starting from firstMar puts the first frame at the offset matching the
					// gravity alignment.
					mScroll = textView.firstMar;
					
					final int textWidth = textView.view.GetTotalWidth() - textView.getCompoundPaddingLeft() -
							textView.getCompoundPaddingRight();
					// MATCH_PARENT scrolls within the screen width, as setText measured it.
					final float lineWidth =  textView.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT ? info.totalWidth : textView.getLayoutParams().width;
					// Example: text 300 wide in a 200 pixel line gives gap 100, ghost start 0,
					// ghost offset 300 and fade stop 250.
					final float gap = textWidth / 3.0f;
					mGhostStart = lineWidth - textWidth + gap;
					
					// Overflow plus 100 dp. Example: 300 - 200 = 100 pixels plus 100 dp converted
					// to pixels.
					mMaxScroll=textView.view.GetTotalWidth()-lineWidth+Tools.ConvertDPToPixel(100);
					// Start has already returned on a zero limit, so firstMar is added here. The
					// end moves with the start, and each pass covers the same distance.
					mMaxScroll=(mRepeatLimit==0?mMaxScroll:mMaxScroll+textView.firstMar);
					
					mGhostOffset = lineWidth + gap;
					mFadeStop = lineWidth + textWidth / 6.0f;
					mMaxFadeScroll = mGhostStart + lineWidth + lineWidth;

					textView.invalidate();
					// Until this message arrives, the status stays STARTING and ticks return at
					// once.
					sendEmptyMessageDelayed(MESSAGE_START, MARQUEE_DELAY);
				}
			}

			float getGhostOffset() {
				return mGhostOffset;
			}

			boolean shouldDrawLeftFade() {
				return mScroll <= mFadeStop;
			}

			boolean shouldDrawGhost() {
				return mStatus == MARQUEE_RUNNING && mScroll > mGhostStart;
			}

			boolean isRunning() {
				return mStatus == MARQUEE_RUNNING;
			}

			boolean isStopped() {
				return mStatus == MARQUEE_STOPPED;
			}
		}
}
