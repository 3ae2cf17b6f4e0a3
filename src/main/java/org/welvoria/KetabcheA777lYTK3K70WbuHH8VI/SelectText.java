/*
 * Shows the text from the "Text" extra in an editable box and, on Continue, sends the edited text
 * to SelectSendType. Whatever SelectSendType returns closes this screen too, and HomeCode is
 * passed up so callers can unwind.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class SelectText extends Activity
{
    /**
     * Holds the edit box found in onCreate.
     */
    EditText edt;
    
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.select_text);
        info.totalWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        this.getWindow().setFormat(PixelFormat.RGBA_8888);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlMain);
        rl.setBackgroundDrawable(Tools.getBackground());

        iTextView itv = (iTextView) findViewById(R.id.lblTitle);
        itv.getLayoutParams().width = this.getWindowManager().getDefaultDisplay().getWidth() - info.HomeWidth;
        itv.Font = "titr";
        itv.setTypeface(Tools.face);
        itv.setText(Words.SendTextTitle);

        ImageView img = (ImageView) findViewById(R.id.imgHome);
        img.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                setResult(Tools.HomeCode);
                finish();
            }
        });
        
        iTextView tv = (iTextView) findViewById(R.id.lblSelectText);
        tv.Font = "whoma";
        tv.setTypeface(Tools.face);
        if (!info.isRTL)
        {
            tv.setGravity(Gravity.LEFT);
        }
        tv.setText(Words.Text);
        
        iTextView tv1 = (iTextView) findViewById(R.id.lblContinue);
        tv1.Font = "whoma";
        tv1.setTypeface(Tools.face);
        tv1.setText(Words.Continue);
        
        edt = (EditText)findViewById(R.id.edtText);
        edt.setTypeface(Tools.face);
        // The edit box starts with the incoming "Text" extra.
        edt.setText(getIntent().getStringExtra("Text"));
                        
        rl = (RelativeLayout)findViewById(R.id.rlContinue);
        rl.setOnClickListener(new View.OnClickListener()
        {            
            public void onClick(View arg0)
            {
                Intent in = new Intent(arg0.getContext(), SelectSendType.class);
                // The current contents of the edit box are sent, so the user's edits replace the
                // original text.
                in.putExtra("Text", ((EditText)findViewById(R.id.edtText)).getText().toString());
                startActivityForResult(in,0);
            }
        });
        
        // Header, home icon and send icon take their sizes from shared info values; any Throwable
        // here is ignored.
        try
        {
            rl = (RelativeLayout) findViewById(R.id.titleHeader);
            rl.getLayoutParams().height = info.TitrHeight;
            img = (ImageView) findViewById(R.id.imgHome);
            img.getLayoutParams().width = info.HomeWidth;
            
            img = (ImageView) findViewById(R.id.imgSend);
            img.getLayoutParams().width = info.ImageWidth;
            img.getLayoutParams().height = info.ImageWidth;
            
        } catch (Throwable e)
        {
        }
    }
    
    /**
     * Returns here after SelectSendType closes: HomeCode is forwarded to the caller, and any other
     * result finishes without setting one.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode==Tools.HomeCode)
        {
            setResult(resultCode);
            finish();
        }
        else
        {
            finish();
        }
    }
    
}
