package org.welvoria.stubs;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stands for the phone network delivering a text message to the device: builds the
 * android.provider.Telephony.SMS_RECEIVED broadcast that the system would send, with one real
 * GSM SMS-DELIVER PDU (3GPP TS 23.040, UCS2 text, so at most 70 characters) in "pdus" and
 * "format" = "3gpp", as android.telephony.SmsMessage.createFromPdu reads it.
 */
public final class IncomingSms {

	private IncomingSms() {
	}

	/** The broadcast of one message from the number from with the text body. */
	public static Intent from(String from, String body) {
		Intent in = new Intent("android.provider.Telephony.SMS_RECEIVED");
		in.putExtra("pdus", new Object[] { deliverPdu(from, body) });
		in.putExtra("format", "3gpp");
		return in;
	}

	static byte[] deliverPdu(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);                       // no service centre address
		pdu.write(0x04);                       // SMS-DELIVER, no more messages to send
		String digits = from.replaceAll("[^0-9]", "");
		pdu.write(digits.length());            // originating address: digit count, type, BCD
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0x0F;
			pdu.write(high << 4 | (digits.charAt(i) - '0'));
		}
		pdu.write(0x00);                       // protocol identifier
		pdu.write(0x08);                       // data coding: UCS2
		pdu.write(new byte[] { 0x62, 0x21, 0x61, 0x41, 0x00, 0x00, 0x00 }, 0, 7); // 26-12-16 14:00:00 +0
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		if (text.length > 140)
			throw new IllegalArgumentException("one UCS2 message holds 70 characters");
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}
}
