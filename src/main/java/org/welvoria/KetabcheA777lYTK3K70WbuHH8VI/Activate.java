/*
 * Activation screen: the user types a serial, and tapping the activate area shows a waiting dialog
 * and sends an SMS to info.Tel. The message is a fixed prefix followed by info.ID, the trimmed
 * serial and "2", separated by "@". The screen registers itself as SMSReceiver.activateListener,
 * so the SMS reply calls WrongSerial to report an error or Active to store the activation and
 * close. Any other finish reports HomeCode.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.welvoria.Ketabche.receiver.SMSReceiver;
import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class Activate extends Activity implements ActivateListener {
	EditText edtSerial;
	pDialog pd;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.activate);
		info.totalWidth = getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlMain);
		rl.setBackgroundDrawable(Tools.getBackground());

		iTextView itv = (iTextView) findViewById(R.id.lblTitle);

		itv.getLayoutParams().width = getWindowManager().getDefaultDisplay()
				.getWidth()
				- info.HomeWidth;

		itv.Font = "titr";
		itv.setTypeface(Tools.face);
		itv.setText(Words.ActivateTitle);
		
		iTextView tv =(iTextView)findViewById(R.id.lblActive);
		tv.Font="whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.ActiveButton);
		
		tv =(iTextView)findViewById(R.id.lblSerial);
		tv.Font="whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.Serial);
		ImageView img=(ImageView) findViewById(R.id.imgHome);
		
		// The home icon is hidden and disabled on this screen.
		img.setVisibility(View.INVISIBLE);
		img.setEnabled(false);
		
		edtSerial=(EditText)findViewById(R.id.edtSerial);
		rl=(RelativeLayout)findViewById(R.id.rlActive);
		rl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// The empty check runs before trim, so a serial of only spaces passes and is sent
				// as an empty field.
				if (edtSerial.getText().toString().length()==0)
				{
					ErrorDialog.show(arg0.getContext(), Words.SerialNotEntered);
					return ;
				}
				
				pd.show();
				// With ID 12 and serial " AB1 ", the message ends in "12@AB1@2".
				sendSMS(info.Tel,"HKJNDGHR4JFK4DKMSHLSDJD"+Integer.toString(info.ID)+"@"+edtSerial.getText().toString().trim()+"@2");
				
			}
			
		});
		
		pd=new pDialog(this,Words.ActivateWaiting);
		
		// The static field holds this activity so the SMS receiver can call back into it.
		SMSReceiver.activateListener=this;
		try {
			 rl = (RelativeLayout) findViewById(R.id.titleHeader);
			rl.getLayoutParams().height = info.TitrHeight;
			      img = (ImageView) findViewById(R.id.imgHome);
			img.getLayoutParams().width = info.HomeWidth;
			
			img = (ImageView) findViewById(R.id.imgActive);
			img.getLayoutParams().width = info.ImageWidth;
			img.getLayoutParams().height = info.ImageWidth;

		} catch (Throwable e) {
		}
	}

	@Override
	public void WrongSerial() {
		pd.hide();
		ErrorDialog.show(this, Words.SerialWrong);

	}
	@Override
	public void Active() {
		// -1 is RESULT_OK. super.finish is called directly because the overridden finish would
		// replace the result with HomeCode.
		setResult(-1);
		org.welvoria.data.Settings s=new org.welvoria.data.Settings(this);
		s.open(this);
		s.setActive();
		s.Closedb();
		s.close();
		super.finish();
	}
	
	/**
	 * Every other way of closing, such as back, reports HomeCode.
	 */
	@Override
	public void finish() {
		setResult(Tools.HomeCode);
		super.finish();
	}
	private void sendSMS(String phoneNumber, String message) {
		// No sent or delivery intents are given, so the outcome is known only from the SMS reply.
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, null, null);

	}

}
