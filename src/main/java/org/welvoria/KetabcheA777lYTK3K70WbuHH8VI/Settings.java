/*
 * Lets the user pick a font and a text size and applies them only when Save is tapped. Font names
 * come from the asset font/fs.dsn; each becomes a row with a checkbox added to rgroup. A checkbox
 * tap keeps one font checked and resets the size bar from that font's own fs.dsn. Fonts are
 * numbered from 1 in info but from 0 in Fonts and in the row index, and a size bar progress of p
 * means size p+1.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.DataInputStream;
import java.io.InputStream;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iCheckBox;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class Settings extends Activity {
	String[] Fonts=null;
	RadioGroup rgroup ;
	SeekBar skSize;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);    
		setContentView(R.layout.settings);
		info.totalWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setFormat(PixelFormat.RGBA_8888);

		RelativeLayout rlMain= (RelativeLayout) findViewById(R.id.rlMain);
		rlMain.setBackgroundDrawable(Tools.getBackground());
		 
		 ImageView img = (ImageView) findViewById(R.id.imgHome);
    	 img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(Tools.HomeCode);
				finish();
			}
    	 });
		
		 iTextView itv = (iTextView) findViewById(R.id.lblTitle);
    	 itv.getLayoutParams().width= this.getWindowManager().getDefaultDisplay().getWidth()-info.HomeWidth;
    	 itv.Font="titr";
    	 itv.setTypeface(Tools.face);
    	 itv.setText(Words.Settings);
    	 
    	 
    	 
    	 rgroup = (RadioGroup) findViewById(R.id.rgFonts);
    	 skSize = (SeekBar) findViewById(R.id.skSize);
    	 // Load has to run before the loop below, which reads Fonts.length.
    	 Load();
    	 
    	 for (int i=0;i< Fonts.length;i++)
    	 {
    		 rgroup.addView(getFontView(i));
    	 }
    	
    	 // With info.Sizes = 5 the bar runs 0..4, and CurrentSize 3 puts the thumb at 2.
    	 skSize.setMax(info.Sizes-1);
    	 skSize.setProgress(info.CurrentSize-1);
    	 
    	 iTextView tv = (iTextView) findViewById(R.id.lblFont);
    	 tv.Font="whoma";
    	 tv.setTypeface(Tools.face);
    	 if (!info.isRTL)
  		  {
    		 tv.setGravity(Gravity.LEFT);
  		  }
    	 tv.setText(Words.Font);
    	 
    	  tv = (iTextView) findViewById(R.id.lblSize);
    	 tv.Font="whoma";
    	 tv.setTypeface(Tools.face);
    	 if (!info.isRTL)
   		  {
    		 tv.setGravity(Gravity.LEFT);
   		  }
    	 tv.setText(Words.Size);
    	 
    	  tv = (iTextView) findViewById(R.id.lblContinue);
    	 tv.Font="whoma";
    	 tv.setTypeface(Tools.face);
    	 tv.setText(Words.Save);
    	 
    	 
    	 RelativeLayout rl = ( RelativeLayout) findViewById(R.id.rlContinue);
    	 rl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// The index of the checked row, plus one, becomes the font number; if more than
				// one were checked, the last one found would win.
				for (int i=0;i< rgroup.getChildCount();i++)
				{
					iCheckBox ic= (iCheckBox) rgroup.getChildAt(i).findViewById(R.id.chb);
					if( ic.isChecked())
					{
						info.setFont(i+1);
					}
				}
				// The size is stored only when it changed; CurrentSize 3 with progress 3 calls
				// setSize(4), while progress 2 stores nothing.
				if (info.CurrentSize-1!=skSize.getProgress())
				{
					info.setSize(skSize.getProgress()+1);
				}
				finish();
			}
		});
    	// Header height, home icon width and the square size of imgSend come from info; any
    	// failure is ignored and the layout sizes stay.
    	try {
	    	rl = ( RelativeLayout) findViewById(R.id.titleHeader);
	    	
	   		rl.getLayoutParams().height = info.TitrHeight;
	           
	        img = (ImageView) findViewById(R.id.imgHome);
			img.getLayoutParams().width = info.HomeWidth;

		
			img = (ImageView) findViewById(R.id.imgSend);
			img.getLayoutParams().width = info.ImageWidth;
			img.getLayoutParams().height = info.ImageWidth;
    	} catch (Throwable th) {
			
		}
	}
	/**
	 * The asset holds an int count followed by that many UTF font names; read errors are caught
	 * and not reported.
	 */
	private void Load()
	{
		try{
			InputStream in=getResources().getAssets().open("font/fs.dsn");
			DataInputStream din=new DataInputStream(in);
			Fonts=new String[din.readInt()];
			for (int i=0; i < Fonts.length;i++)
			{
				Fonts[i]=din.readUTF();
			}
			din.close();
			in.close();
		}catch(Exception e){
			
		}
	}
	

	private View getFontView(int id)
	{
		 int Id=R.layout.cell_font;
		  if (!info.isRTL)
		  {
			  Id=R.layout.cell_font_en;
		  }
		// Rows are inflated with no parent, so the RadioGroup that onCreate adds them to decides
		// their layout.
		View row =getLayoutInflater().inflate(Id, null);	 
	      iTextView tv = (iTextView) row.findViewById(R.id.label);
	      tv.Font="whoma";
		  tv.setTypeface(Tools.face);
		  tv.setText(Fonts[id]);
		  
		  iCheckBox rb =( iCheckBox) row.findViewById(R.id.chb);
		  // ID holds the row index; the click handler compares it with each child's index, which
		  // matches because onCreate adds rows in order starting at 0.
		  rb.ID=id;
		  // info.font is numbered from 1, so row 0 is checked when font is 1.
		  if (info.font==id+1)
		  {
			  rb.setChecked(true);
		  }else
		  {
			  rb.setChecked(false);
		  }
		  rb.setOnClickListener(new View.OnClickListener() {
			
			  public void onClick(View view) {
				  iCheckBox c= (iCheckBox) view.findViewById( R.id.chb);
				  // Tapping a box that is already checked leaves it checked, so the selection can
				  // never become empty.
				  if (!c.isChecked())
				  {
					  c.setChecked(true);
				  }
				  // Only one font may stay checked
				  for (int i=0;i< rgroup.getChildCount();i++)
				  {
					  iCheckBox ic= (iCheckBox) rgroup.getChildAt(i).findViewById(R.id.chb);
					  if( i!=c.ID)
					  {
						  ic.setChecked(false);
					  }
				  }
				  
				  // Read the default and total size count to reset the size bar
				  int size=1;
				  int tSize=1;
				  try{
					  // Each font's fs.dsn starts with a default size index and then the total
					  // size count. Reading 2 and 5 gives size 3 and tSize 5, so the bar gets max
					  // 4 and progress 2. If the file can't be read, both stay 1 and the bar is
					  // fixed at 0.
					  DataInputStream din=new DataInputStream(Tools.res.getAssets().open("font/f"+Integer.toString(c.ID+1)+"/fs.dsn"));
						size=din.readInt()+1;
						tSize=din.readInt();
						// A default beyond the total, for example 6 of 5, falls back to the first
						// size.
						if (size>tSize)
						{
							size=1;
						}
					  din.close();
				  }catch(Exception e){
					  
				  }
				  
				  skSize.setMax(tSize-1);
				  skSize.setProgress(size-1);
				 
			  }
		  });
		  return row;
	}

}
