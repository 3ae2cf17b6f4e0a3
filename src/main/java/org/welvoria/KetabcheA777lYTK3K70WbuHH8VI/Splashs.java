/*
 * Plays a sequence of splash images listed in the book asset named by the Filename extra, then
 * closes. onCreate loads the list and shows the first item through Next, which advances id and
 * starts a new thread running run. That thread posts a message so handleMessage sets the image and
 * background colour on the UI thread. For a timed item the thread sleeps for its Duration and
 * calls Next itself; for a zero-duration item waitsForTap is set, and a tap on the image moves on.
 * Stepping past the last item finishes the activity.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import ObdeLix.MBFontViewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.DataInputStream;
import java.io.InputStream;

import org.welvoria.Tools.Tools;

public class Splashs extends Activity implements ViewSwitcher.ViewFactory 
{
	ImageSwitcher image;
	RelativeLayout rlMain;
	Item[] Items = null;
	/**
	 * True only while a zero-duration item is shown, so taps on timed items are ignored.
	 */
	boolean waitsForTap = false;
	/**
	 * Index of the current item; -1 before the first call to Next.
	 */
	int id = -1;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splashs);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        ((RelativeLayout)findViewById(R.id.rlMain)).setBackgroundDrawable(Tools.getBackground());
        rlMain = (RelativeLayout)findViewById(R.id.rlMain);
        image = (ImageSwitcher)findViewById(R.id.iwImage);
        image.setFactory(this);
        image.setInAnimation(this, android.R.anim.slide_in_left);
        image.setOutAnimation(this, android.R.anim.slide_out_right);
        image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				if(waitsForTap)
				Next();
			}
		});
        Load();
        // An empty list, or one that could not be read, closes the screen at once.
        if(Items == null || Items.length == 0)
        	finish();
        else
        {
        	id = -1;
        	Next();
        }
        
    }
    
    private void Load() {
        try
        {
        	// Reads an int count, then for each item a UTF name, an int duration and an int
        	// colour. Exceptions are swallowed; if the count cannot be read, Items stays null and
        	// onCreate finishes.
        	InputStream in = getResources().getAssets().open("book/" + getIntent().getStringExtra("Filename"));
        	DataInputStream din = new DataInputStream(in);
        	Items = new Item[din.readInt()];
        	for(int i=0;i<Items.length;i++)
        	{
        		Item t = new Item();
        		// For example, "/img/a.png" becomes "a.png".
        		t.Name = din.readUTF().replaceAll("/img/", "");
        		t.Duration = din.readInt();
        		t.Color = din.readInt();
        		Items[i] = t;
        	}
        	din.close();
        	in.close();
        } catch (Exception e) {}
    }
    
    /**
     * Created as a field of the activity, so its messages are handled on the UI thread, which may
     * touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {
    		try
	    	{
    		Bitmap bit=Tools.LoadBitmapFromAssets(Items[id].Name);
        	Drawable dr=new BitmapDrawable(bit);
            image.setImageDrawable(dr);
            rlMain.setBackgroundDrawable(Tools.getBackground(Items[id].Color));
            // A zero duration means the item waits for a tap instead of a timer.
            if(Items[id].Duration == 0)
            {
            	waitsForTap = true;
            	ShowMessage("\u0628\u0631\u0627\u06cc \u0627\u062f\u0627\u0645\u0647 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f");
            }
    		} catch (Exception e) {
    		}
        }
    };
    
    private void Next() {
    	id++;
    	// An id equal to the length means the last item is done.
    	if(Items.length == id)
    	{
    		finish();
    		return;
    	}
    	// Each item gets its own thread; th keeps only the latest one, for onDestroy.
    	th = new Thread(run);
        th.start();
	}
    
    Thread th;
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A timed item's thread ends with the screen, instead of moving on to the next item.
    	if(th != null)
    		th.interrupt();
    }
    
    Runnable run = new Runnable()
    {
		public void run()
		{
				try
		    	{
					handler.sendMessage(handler.obtainMessage());
					// Duration is in milliseconds; waitsForTap is cleared before sleeping so a tap
					// cannot skip a timed item.
					if(Items[id].Duration != 0)
					{
						waitsForTap = false;
						Thread.sleep(Items[id].Duration);
						Next();
					}
		    	}
		    	catch (Exception e) {
				}
		}
    };
    
    private void ShowMessage(String message)
    {
    	// A custom Toast view: white 20dp text on a translucent black background, shown for the
    	// long duration.
    	Toast t = new Toast(this);
    	TextView tv = new TextView(this);
    	tv.setTypeface(Tools.face);
    	tv.setTextColor(Color.WHITE);
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    	tv.setBackgroundColor(0xCC000000);
    	// The text is passed through MBFontViewer.ReShape before display.
    	tv.setText(new MBFontViewer().ReShape(message, false));
    	tv.setGravity(Gravity.CENTER);
    	t.setView(tv);
    	t.setDuration(Toast.LENGTH_LONG);
		t.show();
    }

	/**
	 * Called by the ImageSwitcher to make its child views: each fills the parent, scales the image
	 * to fit centred and has a transparent background.
	 */
	public View makeView() {
    	ImageView iView = new ImageView(this);
    	iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	iView.setLayoutParams(new ImageSwitcher.LayoutParams(
    			ImageSwitcher.LayoutParams.FILL_PARENT,
    			ImageSwitcher.LayoutParams.FILL_PARENT));
    	iView.setBackgroundColor(0x00000000);
        return iView;
	}
	
	class Item
	{
		public int Duration = 0;
		/**
		 * Load overwrites all three fields of each item it reads.
		 */
		public int Color = 0xff132535;
		public String Name = "";
	}
}
