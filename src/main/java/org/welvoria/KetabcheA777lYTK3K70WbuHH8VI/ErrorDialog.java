/*
 * Shows a full-screen translucent message dialog with a title, a message and one OK button, drawn
 * on a layered rounded background. The static show methods build a new dialog titled
 * Words.MessageTitle, set its text and optional close listener, and keep it in the static field
 * error. Closing by OK or by the back key dismisses the dialog, calls the listener if one was
 * given, and clears error. GlossDrawable paints a soft highlight over the top of the background.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class ErrorDialog extends Dialog
{
	public interface OnCloseListener
	 {
	     public abstract void OnClose();
	  }	
	
	/**
	 * Called once after dismiss on either close path; it stays null when the two-argument show was
	 * used.
	 */
	private OnCloseListener closeListener;
	private iTextView textMessage = null;
	/**
	 * Holds the most recently shown dialog: each show call replaces it, and closing sets it back
	 * to null.
	 */
	private static ErrorDialog error = null;
	String Title = "";
	int max = 0;
	ScrollView sv;

	protected ErrorDialog(Context context, String Title)	
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		this.Title = Title;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {
			setContentView(R.layout.message);
		} catch (Exception e) {
		}
		
        // Set background
		final float roundedCorner[] = { 8, 8, 8, 8, 8, 8, 8, 8 };
		GradientDrawable gdb = new GradientDrawable();
		gdb.setShape(GradientDrawable.RECTANGLE);
		gdb.setCornerRadii(roundedCorner);
		gdb.setStroke(2, Color.WHITE);

		GradientDrawable gdb1 = new GradientDrawable();
		gdb1.setShape(GradientDrawable.RECTANGLE);
		gdb1.setCornerRadii(roundedCorner);
		gdb1.setColor(Color.argb(255, 35, 48, 90));	
		
		GlossDrawable gd = new GlossDrawable();
		
		// Layers draw in this order: the white 2 px rounded border, then the dark blue fill inset
		// 2 px on each side so the border stays visible, then the gloss on top. setAlpha(200)
		// makes the whole stack about 78% opaque (200 of 255).
		Drawable[] layers = new Drawable[3];
		layers[0] = gdb;
		layers[1] = gdb1;
		layers[2] = gd;
		LayerDrawable ld = new LayerDrawable(layers);
		ld.setAlpha(200);
		ld.setLayerInset(1, 2, 2, 2, 2);

        LinearLayout llsmallwindow = (LinearLayout) findViewById(R.id.alert_wrapper);
        llsmallwindow.setBackgroundDrawable(ld);

        iTextView tv = (iTextView) findViewById(R.id.dialog_title);
	    tv.Font = Confirmation.font;
	    tv.setTypeface(Tools.face);
	 	tv.setText(Title);
	    Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	 	textMessage = (iTextView) findViewById(R.id.dialog_message);
	     // The message text width is the screen width less 50 px, for example 430 on a 480-px-wide
	     // display.
	     textMessage.tWidth = display.getWidth() - 50;
	     textMessage.sub = textMessage.sub + 10;
	 	textMessage.Font = Confirmation.font;
        textMessage.setTypeface(Tools.face);
        max = display.getHeight() - 200;
        sv = (ScrollView) findViewById(R.id.svMessage);
        
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlOK);
		
		// The OK row and the first spacer match the font height, and the second spacer is half of
		// it. The OK row's width is then set to four times the OK label's measured width.
		rl.getLayoutParams().height = info.FontHeight;
		findViewById(R.id.vButton1).getLayoutParams().height = info.FontHeight;
		findViewById(R.id.vButton2).getLayoutParams().height = info.FontHeight / 2;
        
        tv = (iTextView) findViewById(R.id.ok);
	    tv.Font = Confirmation.font;
	    tv.setTypeface(Tools.face);
	    tv.setText(Words.OK);
	    rl.getLayoutParams().width = tv.width*4;

	    ((iTextView) findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
		        
		         if (closeListener != null)
		        	 closeListener.OnClose();
		         
		         if (error != null)
		        	 error = null;
			}
		});
	        
	}
	
	public static void show(Context context, String message, OnCloseListener onCloseListener){
		error = new ErrorDialog(context, Words.MessageTitle);
		error.setMessage(message);
		error.closeListener = onCloseListener;
		error.show();
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// The back key gets the same steps as OK (dismiss, listener, clear error), and the
	    	// event is still passed on to the base class afterwards.
	    	switch (keyCode) {
	    	    case KeyEvent.KEYCODE_BACK:
	    	    {
	    	    	dismiss();
			        
			         if (closeListener != null)
			        	 closeListener.OnClose();
			         
			         if (error != null)
			        	 error = null;
			         
			        break; 
	    	     }
	    	}
	    	
	    	return super.onKeyDown(keyCode, event);
	    }	
	
	
	public static void show(Context context, String message){
		error = new ErrorDialog(context, Words.MessageTitle);
		error.setMessage(message);
		error.show();
	}
	
	/**
	 * Does nothing if the message view was never found.
	 */
	public void setMessage(String message){
		if(textMessage!=null){
			textMessage.setText(message);
		}
	}

	@Override
	public void onBackPressed() {
		
		((Button)findViewById(R.id.ok)).performClick();
	}	

    /**
     * A rounded shape with 8 px corners whose onDraw paints a soft white highlight near the top
     * instead of a plain fill.
     */
    private class GlossDrawable extends ShapeDrawable {

        /**
         * The base paint color is 0 (fully transparent), so only what onDraw paints shows.
         * Dithering and anti-aliasing smooth the gradient and the oval edge.
         */
        public GlossDrawable() {
            super(new RoundRectShape(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, null, null));
            getPaint().setColor(0);
            getPaint().setDither(true);
            getPaint().setAntiAlias(true);
            getPaint().setFilterBitmap(true);

        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // The paint belongs to the drawable, so its shader and color are saved here and
            // restored after drawing.
            Shader savedShader = paint.getShader();
            int savedColor = paint.getColor();

            paint.setColor(Color.argb(160, 255, 255, 255));

            // Circumradius of the isosceles triangle spanning the shape's width
            float base = shape.getWidth();
            // The triangle has base w and two equal sides running to an apex at mid-width, h/8
            // away. Heron's formula gives its area, and R = abc/(4·area) gives its circumradius.
            // For w=160 and h=48: each side is √(80²+6²) ≈ 80.22, the area is 480 and R ≈ 536.3,
            // so the circle is far wider than the shape.
            float angledSide = (float) Math.sqrt((shape.getWidth() / 2 * (shape.getWidth() / 2)) + ((shape.getHeight()/8) * (shape.getHeight() / 8)));
            float anotherAngledSide = angledSide;
            final float s = (base + angledSide + anotherAngledSide) / 2;
            final float area = (float) Math
                    .sqrt(s * (s - base) * (s - angledSide) * (s - anotherAngledSide));
            final float radius = (base * angledSide * anotherAngledSide) / (4 * area);

            // Define a rectangle to use as the boundary of the area to fill
            // The circle is centered horizontally and ends at one sixth of the height
            RectF rectf = new RectF(shape.getWidth() / 2 - radius,
                                    (shape.getHeight() / 6) - (2 * radius),
                                    shape.getWidth() / 2 + radius,
                                    (shape.getHeight() / 6));

            // The gradient is nearly transparent white up to 60% of the radius, then ramps to
            // about 37% white (alpha 0x5F = 95 of 255) at the edge. CLAMP keeps the edge color
            // beyond the radius.
            float[] mPositions = {0.6f, 1.0f};
            int[] mColors = {0x05FFFFFF, 0x5FFFFFFF};

            // Create a Shader for the radial gradient fill
            RadialGradient shd = new RadialGradient((int)shape.getWidth() / 2,
                    (int)(-radius + shape.getHeight() / 2),
                    radius,
                    mColors,
                    mPositions,
                    Shader.TileMode.CLAMP);

            // Set the Paint fill to use the shader and draw
             paint.setShader(shd);
            // The oval's bottom edge sits at h/6 (8 px when h=48), so only a shallow cap of the
            // circle lies over the top of the shape.
            canvas.drawOval(rectf, paint);
            paint.setShader(savedShader);
            paint.setColor(savedColor);
    }

    }
	
}
