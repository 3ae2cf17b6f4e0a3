/*
 * Shows a full-screen translucent dialog with a message in a rounded dark-blue box above an
 * animated earth GIF, whose size is picked from the screen width. The static show builds a new
 * instance, whose constructor lays out the box and renders the text passed as Title into
 * lblDialogText. show then calls setMessage, shows the dialog and keeps that instance in the
 * static current field. Pressing Back dismisses it, calls closeListener if one is set, and clears
 * current.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.welvoria.Tools.GifImage;
import org.welvoria.Tools.iTextView;

public class pDialog extends Dialog {
	
	 public interface OnCloseListener
	    {
	        public void OnDialogClose();
	    }

	 /**
	  * Called on Back, after dismiss, only when it is not null.
	  */
	 public OnCloseListener closeListener;
	    
	/**
	 * Most recently shown instance; each show call replaces it and Back sets it to null.
	 */
	private static pDialog current = null;                    
	private iTextView textMessage = null;
	ScrollView scrollView;
	String Title = "";
	/**
	 * Height cap that setMessage compares with the message's total height.
	 */
	int max = 0;
	
	protected pDialog(Context context, String Title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.Title = Title;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pdialog);

        // Eight values give an x and a y radius for each of the four corners, so every corner is
        // rounded by 8 pixels.
        float outerR[] = new float[] {8, 8, 8, 8, 8, 8, 8, 8};

        // White rounded border
        GradientDrawable border = new GradientDrawable();
        
        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadii(outerR);
        border.setStroke(2, Color.WHITE);

        // Dark blue rounded fill, inset inside the border
        GradientDrawable inner = new GradientDrawable();
        
        inner.setShape(GradientDrawable.RECTANGLE);
        inner.setCornerRadii(outerR);
        inner.setColor(Color.argb(255, 35, 48, 90));

        Drawable[] layers = new Drawable[2];
        
        layers[0] = border;
        layers[1] = inner;

        LayerDrawable background = new LayerDrawable(layers);
        // Insetting the fill layer by 2 on every side matches the 2-pixel stroke, so the white
        // border stays visible around the fill.
        background.setLayerInset(1, 2, 2, 2, 2);

    	LinearLayout llMessage = (LinearLayout)findViewById(R.id.alert_wrapper);
		llMessage.setBackgroundDrawable(background);
		
        iTextView tv = (iTextView)findViewById(R.id.lblDialogText);
        tv.setText(Title, Confirmation.font, iTextView.RTL, iTextView.CENTER);
        
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		LinearLayout ll = (LinearLayout)this.findViewById(R.id.llDialog);
		// Pushes the content to just above the vertical middle; a display 800 pixels high gets a
		// top padding of 800 / 2 - 40 = 360.
		ll.setPadding(0, display.getHeight() / 2 - 40, 0, 0);
		GifImage gif = (GifImage)findViewById(R.id.gifAnimate);
		// Pick the animation size that fits the screen width
		if (display.getWidth() < 320)
			gif.setImage(R.drawable.earthsmall,context);
		else
			if (display.getWidth() < 480)
				gif.setImage(R.drawable.earth,context);
			else
				if (display.getWidth() < 720)
					gif.setImage(R.drawable.earthlarge,context);
				else
					gif.setImage(R.drawable.earthxlarge,context);
    }

    /**
     * message is used both as the constructor's Title, which is what puts the text on screen, and
     * as the argument to setMessage.
     */
    public static void show(Context context, String message) {
         current = new pDialog(context, message);
         current.setMessage(message);
         current.show();
    }
	
	public void setMessage(String message){ 
		
		// Acts only when textMessage is set; when its content is taller than max, the scroll view
		// height is clamped to max so the rest scrolls.
		if (textMessage != null){
			textMessage.setText(message, Confirmation.font, iTextView.RTL, iTextView.CENTER);
			
			 if (textMessage.view.GetTotalHeight() > max){
		        	scrollView.getLayoutParams().height = max;}
		}
		
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Other keys go straight to the default handling; Back also reaches super after this
            // cleanup.
            if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                    if (closeListener != null)
                        closeListener.OnDialogClose();
                    if(current != null){
                            current = null;
                    }
            }
            return super.onKeyDown(keyCode, event);
    }	

}
