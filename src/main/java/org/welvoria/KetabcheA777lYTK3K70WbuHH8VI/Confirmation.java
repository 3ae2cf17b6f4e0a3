/*
 * Builds a full-screen translucent yes/no dialog with a title from Words.MessageTitle, a message
 * and a rounded background of three layers: border, fill and gloss. The static show methods create
 * a fresh dialog, set its text and listener, and display it. Yes, No and the Back key each dismiss
 * the dialog first, then notify the listener if one is set, then clear current.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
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

/**
 * Modal yes/no dialog. It reports RESULT_OK or RESULT_CANCELED to its listener; the static current
 * holds the most recently shown instance.
 */
public class Confirmation extends Dialog {
	public interface OnCloseListener {
		void OnClose(int Result);
	}
	/**
	 * Top layer of the background: a transparent rounded shape whose onDraw paints only a
	 * translucent white gloss arc near the top.
	 */
	private class GlossDrawable extends ShapeDrawable {
		public GlossDrawable() {
			super();
			super.setShape(new RoundRectShape(new float[] {8, 8, 8, 8, 8 , 8, 8, 8}, null, null));
			// Color 0 is fully transparent, so the shape's own fill adds nothing beneath the
			// gloss.
			getPaint().setColor(0);
			getPaint().setDither(true);
			getPaint().setAntiAlias(true);
			getPaint().setFilterBitmap(true);
		}
		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			Shader originalShader = paint.getShader();
			int originalColor = paint.getColor();
			paint.setColor(Color.argb(160, 255, 255, 255));
			float width = shape.getWidth();
			float heightB = shape.getWidth() / 2;
			float heightS = shape.getHeight() / 8;
			// Builds an isosceles triangle with base equal to the width and equal sides a, meeting
			// h/8 from the base's middle. Its circumradius gives a circle whose arc sags h/8
			// across the full width.
			float a = (float) Math.sqrt(heightB * heightB + heightS * heightS);
			float b = a, c = width, p = (a + b + c) / 2;
			// Heron's formula for the triangle's area, then its circumradius
			float area = (float) Math.sqrt(p * (p - a) * (p - b) * (p - c));
			// Example with width 200 and height 80: a ≈ 100.5, p ≈ 200.5, area ≈ 1001 and radius ≈
			// 504. The oval spans y ≈ -995 to 13.3, so only its bottom, reaching down to h/6,
			// falls inside the shape.
			float radius = (a * b * c) / (4 * area);
			RectF rectf = new RectF(shape.getWidth() / 2 - radius, shape.getHeight() / 6 - radius - radius, shape.getWidth() / 2 + radius, shape.getHeight() / 6);
			float grad = (float) 0.6;
			float[] positions = {grad, 1};
			int[] color = {Color.argb(5, 255, 255, 255), Color.argb(95, 255, 255, 255)};
			int x = (int) shape.getWidth() / 2;
			int y = (int) (shape.getHeight() / 2 - radius);
			// The gradient goes from nearly clear (alpha 5) at 60% of the radius to alpha 95 at
			// the rim, centred at (w/2, h/2 - radius).
			RadialGradient gradient = new RadialGradient(x, y, radius, color, positions, Shader.TileMode.CLAMP);
			paint.setShader(gradient);
			canvas.drawOval(rectf, paint);
			// Restores the paint's shader and color, so later draws with it are unchanged.
			paint.setShader(originalShader);
			paint.setColor(originalColor);
		}
	}
	private OnCloseListener closeListener;
	/**
	 * Cleared when a dialog closes through Yes, No or Back.
	 */
	private static Confirmation current = null;
	private iTextView textMessage = null;
	public static String font = "whoma";
	String Title = "";
	int max = 0;
	ScrollView sv;
	protected Confirmation(final Context context, String Title) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.Title = Title;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmation);
		float[] roundedCorner = new float[] {8, 8, 8, 8, 8 , 8, 8, 8};
		GradientDrawable border = new GradientDrawable();
		border.setShape(GradientDrawable.RECTANGLE);
		border.setCornerRadii(roundedCorner);
		border.setStroke(2, Color.WHITE);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.RECTANGLE);
		bg.setCornerRadii(roundedCorner);
		bg.setColor(Color.argb(255, 35, 48, 90));
		GlossDrawable gd = new GlossDrawable();
		Drawable[] arr = new Drawable[3];
		arr[0] = border;
		arr[1] = bg;
		arr[2] = gd;
		LayerDrawable background = new LayerDrawable(arr);
		// Alpha 200 applies to all three layers. Inset 1 shrinks the fill by 2 px on each side, so
		// layer 0's 2 px white stroke shows as the border.
		background.setAlpha(200);
		background.setLayerInset(1, 2, 2, 2, 2);
		((LinearLayout) findViewById(R.id.alert_wrapper)).setBackgroundDrawable(background);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		iTextView tv = (iTextView) findViewById(R.id.dialog_title);
		tv.Font = font;
		tv.setTypeface(Tools.face);
		tv.setText(Title);
		textMessage = (iTextView) findViewById(R.id.dialog_message);
		// The message text width is the display width less 50 px, and max is the display height
		// less 200 px.
		textMessage.tWidth = display.getWidth() - 50;
		textMessage.sub += 10;
		textMessage.Font = font;
		max = display.getHeight() - 200;
		sv = (ScrollView) findViewById(R.id.svMessage);
		View v = findViewById(R.id.vNoButton1);
		// Spacers around the buttons are one font height and half of one.
		v.getLayoutParams().height = info.FontHeight;
		v = findViewById(R.id.vNoButton2);
		v.getLayoutParams().height = info.FontHeight / 2;
		v = findViewById(R.id.vYesButton1);
		v.getLayoutParams().height = info.FontHeight;
		v = findViewById(R.id.vYesButton2);
		v.getLayoutParams().height = info.FontHeight / 2;
		iTextView img = (iTextView) findViewById(R.id.imgNo);
		img.Font = font;
		img.setTypeface(Tools.face);
		img.setText(Words.No);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlNo);
		rl.getLayoutParams().height = info.FontHeight;
		// Each button area is twice the label's width field.
		rl.getLayoutParams().width = img.width * 2;
		rl.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {
			            dismiss();
			            if (closeListener != null) closeListener.OnClose(Activity.RESULT_CANCELED);
			    		if (current != null) current = null;
			        }
			    }
			);
		img = (iTextView) findViewById(R.id.imgYes);
		img.Font = font;
		img.setTypeface(Tools.face);
		img.setText(Words.Yes);
		rl = (RelativeLayout) findViewById(R.id.rlYes);
		rl.getLayoutParams().height = info.FontHeight;
		rl.getLayoutParams().width = img.width * 2;
		rl.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {
			            dismiss();
			            if (closeListener != null) closeListener.OnClose(Activity.RESULT_OK);
			    		if (current != null) current = null;
			        }
			    }
			);
	}
	/**
	 * Each call builds a new dialog, and an earlier one held in current is replaced, not
	 * dismissed.
	 */
	public static void show(Context context, String message, OnCloseListener listener) {
		current = new Confirmation(context, Words.MessageTitle);
		current.setMessage(message);
		current.closeListener = listener;
		current.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            if (closeListener != null) closeListener.OnClose(Activity.RESULT_CANCELED);
    		if (current != null) current = null;
    	}
        return super.onKeyDown(keyCode, msg);
	}
	/**
	 * Without a listener, Yes, No and Back only dismiss the dialog.
	 */
	public static void show(Context context, String message) {
		current = new Confirmation(context, Words.MessageTitle);
    	current.setMessage(message);
		current.show();
	}
	
	public void setMessage(String message) {
		if (textMessage != null) textMessage.setText(message);
	}
	@Override
	public void onBackPressed() {
		((Button) findViewById(R.id.ok)).performClick();
	}

}
