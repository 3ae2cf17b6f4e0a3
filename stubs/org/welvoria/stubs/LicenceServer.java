package org.welvoria.stubs;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the book's activation server, the party behind the book's SMS number (book/tel.dsn).
 * It takes the request the app sent, as Robolectric's ShadowSmsManager recorded it, checks its
 * format ("HKJNDGHR4JFK4DKMSHLSDJD" + ID + "@" + serial + "@2") and answers from the number the
 * request went to with a refusal ("HKJNDGHR4JFK4DKMSHLSDJD" + ID + "@0", the format at the top of
 * SMSReceiver), delivered to the device as an incoming SMS. It never accepts a serial.
 */
public final class LicenceServer {

	static final String PREFIX = "HKJNDGHR4JFK4DKMSHLSDJD";
	static final Pattern REQUEST = Pattern.compile(PREFIX + "(\\d+)@([^@]+)@2");

	private LicenceServer() {
	}

	/**
	 * Answers the request text sent to the number to; returns false, sending nothing, when the
	 * request is not in the format.
	 */
	public static boolean answer(Context device, String to, String request) {
		Matcher m = REQUEST.matcher(request);
		if (to == null || !m.matches())
			return false;
		device.sendBroadcast(IncomingSms.from(to, PREFIX + m.group(1) + "@0"));
		return true;
	}
}
