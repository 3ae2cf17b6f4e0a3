package org.welvoria.Ketabche.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.ActivateListener;
import org.welvoria.book.info;

/**
 * Receives the activation reply by SMS and reports it to activateListener.
 *
 * Request, sent by Activate to info.Tel:
 *     "HKJNDGHR4JFK4DKMSHLSDJD" + ID + "@" + serial + "@2"
 * Reply, from the same number:
 *     "HKJNDGHR4JFK4DKMSHLSDJD" + ID + "@1"   serial accepted, calls Active()
 *     "HKJNDGHR4JFK4DKMSHLSDJD" + ID + "@0"   serial refused, calls WrongSerial()
 * ID is info.ID. For ID 15 the replies are ...SHLSDJD15@1 and ...SHLSDJD15@0. Messages from other
 * numbers and any other body are ignored.
 */
public class SMSReceiver extends BroadcastReceiver {

	public static ActivateListener activateListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()))
			return;
		// A long reply arrives in several parts; the bodies are joined in order.
		StringBuilder body = new StringBuilder();
		String sender = "";
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent))
		{
			sender = sms.getOriginatingAddress();
			body.append(sms.getMessageBody());
		}
		if (!lastDigits(sender).equals(lastDigits(info.Tel)))
			return;

		String reply = "HKJNDGHR4JFK4DKMSHLSDJD" + Integer.toString(info.ID) + "@";
		String text = body.toString().trim();
		if (activateListener == null)
			return;
		if (text.equals(reply + "1"))
			activateListener.Active();
		else if (text.equals(reply + "0"))
			activateListener.WrongSerial();
	}

	/**
	 * The last 10 digits, so that +98912... and 0912... compare equal.
	 */
	private static String lastDigits(String number) {
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.length() > 10)
			return digits.substring(digits.length() - 10);
		return digits;
	}
}
