/*
 * Plays a looping animated GIF from a raw resource. setImage decodes it into movie and sizes the
 * view's layout params to the frame size. onDraw paints a white background, picks the frame for
 * the time elapsed since the first draw, and calls invalidate so drawing repeats. setImage must
 * run before the first draw, because onDraw uses movie directly.
 */
package org.welvoria.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class GifImage extends View {
	
	public GifImage(Context context) {
        super(context);
       
    }

    public GifImage(Context con, AttributeSet as)
    {
        super(con,  as);
    }
    public GifImage(Context con, AttributeSet as, int i)
    {
        super(con,  as, i);
        
    }

    InputStream stream = null;
    InputStream backupStream = null;
    Movie movie;
    Movie movie1;
    int tWidth;
    
    public void setImage(int Image, Context context)
    {
    	stream = context.getResources().openRawResource(Image);
    	movie = Movie.decodeStream(stream);
    	// The frames are held in movie, so the stream can be closed at once; a close failure is
    	// ignored.
    	try{
    		stream.close();}
    	catch (IOException e){}
    	// Any exception here, such as missing layout params, is ignored and the view keeps its
    	// current size.
    	try{
	    	this.getLayoutParams().width = movie.width();
	    	this.getLayoutParams().height = movie.height();}
    	catch (Exception e){}
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		tWidth = display.getWidth();
    }
    
    long moviestart;

    @Override
    protected void onDraw(Canvas canvas) {
    	
    	canvas.drawColor(Color.WHITE); 
        super.onDraw(canvas);
        
            long now = SystemClock.uptimeMillis();

            // The first draw fixes the time origin; moviestart starts at 0 as a field default.
            if (moviestart == 0) { 
                moviestart = now;
            }

            // Loop the animation by its duration and keep redrawing
            int relTime = (int)((now - moviestart) % movie.duration());
            movie.setTime(relTime);
            movie.draw(canvas,0,0);
            this.invalidate();
    }

}
