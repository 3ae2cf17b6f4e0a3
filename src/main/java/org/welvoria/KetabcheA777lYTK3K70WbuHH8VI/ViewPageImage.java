package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

/**
 * Shows the page picture named by the "Path" extra (assets/Images/<Path>) at its own size. A
 * picture larger than the view is moved by dragging it. The set-as-wallpaper and share strips of
 * the layout are hidden.
 */
public class ViewPageImage extends Activity {

	ImageView imageView;
	Bitmap bit = null;
	float x = 0;
	float y = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.imageview);

		info.totalWidth = getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setFormat(PixelFormat.RGBA_8888);

		iTextView itv = (iTextView) findViewById(R.id.lblTitle);
		itv.getLayoutParams().width = getWindowManager().getDefaultDisplay()
				.getWidth() - info.HomeWidth;
		itv.Font = "titr";
		itv.setTypeface(Tools.face);
		itv.setText(info.BookName);

		// Started with startActivity, so there is no caller waiting for HomeCode.
		ImageView img = (ImageView) findViewById(R.id.imgHome);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.rlSet).setVisibility(View.GONE);
		findViewById(R.id.rlShare).setVisibility(View.GONE);

		imageView = (ImageView) findViewById(R.id.imageView);
		// MATRIX with the identity matrix draws the picture unscaled from the top left corner.
		imageView.setScaleType(ScaleType.MATRIX);
		bit = Tools.LoadBitmapFromAssets(getIntent().getStringExtra("Path"));
		imageView.setImageBitmap(bit);
		if (bit != null)
		{
			// Dragging scrolls the view over the picture, kept between 0 and the part that does
			// not fit, e.g. a 1000 px wide picture in a 480 px view scrolls 0..520.
			imageView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
					if (actionCode == MotionEvent.ACTION_MOVE)
					{
						int maxX = Math.max(0, bit.getWidth() - v.getWidth());
						int maxY = Math.max(0, bit.getHeight() - v.getHeight());
						int sx = v.getScrollX() + (int) (x - event.getX());
						int sy = v.getScrollY() + (int) (y - event.getY());
						v.scrollTo(Math.min(Math.max(sx, 0), maxX), Math.min(Math.max(sy, 0), maxY));
					}
					x = event.getX();
					y = event.getY();
					return true;
				}
			});
		}

		try {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.titleHeader);
			rl.getLayoutParams().height = info.TitrHeight;
			img = (ImageView) findViewById(R.id.imgHome);
			img.getLayoutParams().width = info.HomeWidth;
		} catch (Throwable thr) {
		}
	}
}
