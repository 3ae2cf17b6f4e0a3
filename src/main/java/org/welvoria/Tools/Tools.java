/*
 * Static helpers and shared state for the app. context and res must be assigned before the methods
 * that use them run, and HaveImageBack is set by Theme.Init and read by getBackground. The helpers
 * build background drawables, load and downsample bitmaps from the Images folder of the assets,
 * pack colours, convert dp to pixels, fetch a URL's body as a string, turn bitmaps into Base64
 * text and back, and convert Gregorian dates to Jalali ones. The bitmap loaders and the URL
 * readers catch their failures and return null or an empty or partial string instead of throwing.
 */
package org.welvoria.Tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.R;

public class Tools {

	public static Context context = null;
	public static int HomeCode = -400;
	public static Resources res;
	public static boolean HaveImageBack = true;
	public static Typeface face;
	
	public static String getCode(){		
		return "09120000000";
	}

	public static Drawable getBackground() {
		Drawable back;
		// With no image background, both gradient stops are the same colour, so the result is a
		// uniform fill; otherwise the background drawable resource is returned.
		if (!HaveImageBack)
		{
	    	GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR,new int[] {0xffffb46e,0xffffb46e});
            gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            gradient.setGradientRadius(200);
            back = gradient;
		}
        else
        	back = res.getDrawable(R.drawable.background);
		
		return back;
	}
	
	/**
	 * Radial gradient from color at the centre to 0xFF132535 at a 200-pixel radius.
	 */
	public static Drawable getBackground(int color) {
    	int[] colors = new int[] {color, 0xFF132535};
    	GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradient.setGradientRadius(200);
		
		return gradient;
	}	
	
	public static Bitmap LoadBitmapFromAssets(String name)
	{
		Bitmap pic = null;
		// Returns null when the asset is missing or cannot be decoded; try-with-resources closes
		// the stream in either case.
		try (InputStream in = res.getAssets().open("Images/" + name)) {
			pic = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
		}		
		return pic;
	}

	// Decodes a downsampled bitmap that fits within the given size
	public static Bitmap LoadBitmapFromAssets(String name, int Width, int Height)
	{
		Bitmap pic = null;
		try {
			BitmapFactory.Options bmpFactoryOptions=new BitmapFactory.Options();
			// This first pass reads only the image size into outWidth and outHeight, without
			// allocating pixels. Width and Height must be positive.
			bmpFactoryOptions.inJustDecodeBounds=true;
			InputStream in = res.getAssets().open("Images/" + name);
			BitmapFactory.decodeStream(in,null ,bmpFactoryOptions);
			in.close();

			// Example: a 1000 by 600 image for a 300 by 300 box gives heightRatio ceil(600/300) =
			// 2 and widthRatio ceil(1000/300) = 4, and the larger, 4, becomes inSampleSize. An
			// image already within the box keeps the default sample size.
			int heightRatio=(int) Math.ceil((float)bmpFactoryOptions.outHeight/Height);
			int widthRatio=(int) Math.ceil((float)bmpFactoryOptions.outWidth/Width);

			if (heightRatio>1 || widthRatio>1)
			{
				if (heightRatio>widthRatio)
					bmpFactoryOptions.inSampleSize=heightRatio;
				else
					bmpFactoryOptions.inSampleSize=widthRatio;
			}

			bmpFactoryOptions.inJustDecodeBounds=false;
			in = res.getAssets().open("Images/" + name);
			pic = BitmapFactory.decodeStream(in,null ,bmpFactoryOptions);
			in.close();
		} catch (Exception e) {
		}
		return pic;
	}

	public static int argb(int A, int R, int G, int B)
	{		
		  byte[] colorByteArr = new byte[] {(byte) A, (byte) R, (byte) G, (byte) B};
		  return byteArrToInt(colorByteArr);		 
	   }
	   
	  // Packs the A, R, G, B bytes into one colour int
	  private static int byteArrToInt(byte[] b) {
		    return (b[0] << 24)
		            + ((b[1] & 0xFF) << 16)
		            + ((b[2] & 0xFF) << 8)
		            + (b[3] & 0xFF);
	   }
	  
	public static int ConvertDPToPixel(int dp)
	{
		// Rounds half up: at density 1.5, 3 dp gives 3 * 1.5 + 0.5 = 5.0, so 5 pixels.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
		
	 public static String getDataFromGprs(String webURL) {
		  StringBuffer dataString = new StringBuffer();
	      HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(webURL).openConnection();
	      conn.setRequestProperty("Content-Type","text/plain; charset=utf-8");
	      // Connecting and reading may each wait up to 50 seconds before failing.
	      conn.setConnectTimeout(50000);
	      conn.setReadTimeout(50000);
	      conn.connect();
	      InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
	      
	      int ch;
	      // Each read returns one decoded UTF-16 char, so casting it back to char keeps the text
	      // intact.
	      while ((ch = in.read()) != -1) {
	          dataString.append((char) ch);
	      }
	      in.close();
	      conn.disconnect();
		}
		catch (IOException e) {
			// A malformed URL, a timeout or a read error all give null, unlike an empty body,
			// which gives "".
			return null;
		}
		finally {
			// Releases the connection, and its stream, when reading stopped on an error.
			if (conn != null) conn.disconnect();
		}
			
		return dataString.toString();
	  }
	 
	  /**
	   * Works like getDataFromGprs but sends no Content-Type header and has no finally block; it
	   * still decodes the body as UTF-8 and returns null on IOException.
	   */
	  public static String getDataFromGprsNotUTF(String webURL) {
		  StringBuffer dataString = new StringBuffer();
		  HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) new URL(webURL).openConnection();
		      conn.setConnectTimeout(50000);
		      conn.setReadTimeout(50000);
		      conn.connect();
		      InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
		      
		      int ch;
		      while ((ch = in.read()) != -1) {
		          dataString.append((char) ch);
		      }
		      in.close();
		      conn.disconnect();
			}
			catch (IOException e) {
				return null;
			}
				
			return dataString.toString();
		  }	  
	 
		public static String getUrlData(String url1) {			 
            // This local res shadows the static Resources field for the rest of the method.
            StringBuffer res = new StringBuffer();
            try{
                  URL u = new URL(url1);
                  // The content object is cast to InputStream, so a URL whose handler returns
                  // another type ends in the catch.
                  InputStream in = (InputStream)u.getContent();
                  int ch;
                  // Bytes are appended one per char, so multi-byte UTF-8 text is not decoded into
                  // single characters.
                  try {
                        while( (ch = in.read()) != -1) res.append( (char)ch );
                  } finally { in.close(); }
            } catch(Exception e) {}
            // Any exception is swallowed, so the result is whatever was read before it, possibly
            // "", and never null.
            return res.toString();    
	}
		
		public static String encodeTobase64(Bitmap image)
		{
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // The whole bitmap is written as PNG. Base64.DEFAULT adds line breaks, which
		    // decodeBase64's default flag accepts when decoding.
		    image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		    byte[] b = baos.toByteArray();
		    return Base64.encodeToString(b,Base64.DEFAULT);
		}

		public static Bitmap decodeBase64(String input) 
		{
		    // The decode yields null when the bytes are not a decodable image.
		    byte[] decodedByte = Base64.decode(input, 0);
		    return BitmapFactory 
		        .decodeByteArray(decodedByte, 0, decodedByte.length); 
		}	  
  	
  	// Converts a Gregorian date to a Jalali date formatted as yyyy/mm/dd
  	public static String gregorian_to_jalali(int gy1, int gm1, int gd1)
  	{
  	 // Month lengths of a common Gregorian year and of the twelve Jalali months; February's leap
  	 // day is added separately below.
  	 int[]      g_days_in_month=new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
 	 int[]      j_days_in_month=new int[]{31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

 	         int    jy;
 	         // Shifts to zero-based counts from year 1600 and from the first month and day. A gm1
 	         // above 13 would make the month loop index past g_days_in_month.
 	         int    gy = gy1-1600;
 	         int    gm = gm1-1;
 	         int    gd = gd1-1;

 	         // Day count for the whole years since 1600, plus their leap days; gy1 = 2000 gives gy
 	         // = 400 and 146000 + 100 - 4 + 1 = 146097.
 	         int    g_day_no = 365*gy+doubleToInt((gy+3)/4)-doubleToInt((gy+99)/100)+doubleToInt((gy+399)/400);

 	         for (int i=0; i < gm; ++i)
 	             g_day_no += g_days_in_month[i];
 	         // A leap year adds its extra day only once February has passed.
 	         if (gm>1 && ((gy%4==0 && gy%100!=0) || (gy%400==0)))
 	             /* leap and after Feb */
 	             g_day_no++;
 	         g_day_no += gd;

 	         int j_day_no = g_day_no-79;

 	         // Splits the count into 12053-day cycles of 33 years (33 * 365 + 8) and then 1461-day
 	         // blocks of 4 years (4 * 365 + 1); each cycle and block adds its years to jy.
 	         int j_np = doubleToInt(j_day_no/12053);
 	         j_day_no = j_day_no % 12053;

 	         jy = 979+33*j_np+4*doubleToInt(j_day_no/1461);

 	         j_day_no %= 1461;

 	         // Within a 4-year block the first year has 366 days and the rest have 365;
 	         // subtracting one aligns the later years.
 	         if (j_day_no >= 366) {
 	             jy += doubleToInt((j_day_no-1)/365);
 	             j_day_no = (j_day_no-1)%365;
 	         }

 	         int i = 0;
 	         // The loop stops before the last month, so any days left over land in month 12.
 	         for (; i < 11 && j_day_no >= j_days_in_month[i]; ++i) {
 	             j_day_no -= j_days_in_month[i];
 	         }
 	         // Example for (2000, 3, 20): g_day_no is 146097 + 59 + 1 leap day + 19 = 146176.
 	         // j_day_no is then 146097, which splits into 12 cycles with 1461 days left. That
 	         // gives jy = 979 + 396 + 4 = 1379 with 0 days left, so the result is "1379/01/01".
 	         int jm = i+1;
 	         int jd = j_day_no+1;
  	         String month;
  	         String day;
 	        // Month and day are zero-padded to two digits; the year is not padded.
 	        if (jm<10)
	   			month = "0" + jm;
	   		else
	   			month = Integer.toString(jm);

   			if (jd<10)
   				day = "0" + jd;
   			else
   				day = Integer.toString(jd);
 	         return jy + "/" + month + "/" + day;
  	}

  	/**
  	 * Each caller passes an int already truncated by integer division, so this returns it
  	 * unchanged.
  	 */
  	private static int doubleToInt(double f)
  	{
  	    return new Double(f).intValue();
  	}  	
}
