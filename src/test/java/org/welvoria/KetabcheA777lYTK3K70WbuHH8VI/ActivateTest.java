package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;
import org.welvoria.stubs.IncomingSms;
import org.welvoria.stubs.LicenceServer;

/** The licence check on the start of a book not yet activated: the serial sent by SMS, the reply by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ActivateTest extends Reader {

	@Test
	public void aSerialGoesByMsToTheBookAndTheReplyDecides() {
		MainActivity m = start();
		Intent request = shadowOf(m).peekNextStartedActivity();
		Activate a = next(m, Activate.class);

		a.findViewById(R.id.rlActive).performClick();
		assertEquals(Words.SerialNotEntered, message());

		((EditText) a.findViewById(R.id.edtSerial)).setText(" ab12 ");
		a.findViewById(R.id.rlActive).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(info.Tel, sent.getDestinationAddress());
		assertEquals("HKJNDGHR4JFK4DKMSHLSDJD" + info.ID + "@ab12@2", sent.getText());

		// The activation server refuses, by SMS through the manifest's SMSReceiver.
		assertTrue(LicenceServer.answer(RuntimeEnvironment.getApplication(), sent.getDestinationAddress(), sent.getText()));
		idle();
		assertEquals(Words.SerialWrong, message());
		assertFalse(a.isFinishing());

		// An accepting reply from another number is not the server's.
		RuntimeEnvironment.getApplication().sendBroadcast(IncomingSms.from("09111111111", "HKJNDGHR4JFK4DKMSHLSDJD" + info.ID + "@1"));
		idle();
		assertFalse(a.isFinishing());

		// The test's own accepting reply from the book's number.
		RuntimeEnvironment.getApplication().sendBroadcast(IncomingSms.from(info.Tel, "HKJNDGHR4JFK4DKMSHLSDJD" + info.ID + "@1"));
		idle();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		shadowOf(m).receiveResult(request, shadowOf(a).getResultCode(), null);
		assertFalse(m.isFinishing());

		// The next start goes to the menu, past the licence check.
		MainActivity.isFirst = true;
		MainActivity again = start();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void backOnTheLicenceScreenClosesTheApp() {
		MainActivity m = start();
		Intent request = shadowOf(m).peekNextStartedActivity();
		Activate a = next(m, Activate.class);
		// BACK: Activity.onBackPressed of the app's target (22) calls finishAfterTransition; Robolectric's
		// shadow of onBackPressed would skip the activity's own finish().
		a.finishAfterTransition();
		assertEquals(Tools.HomeCode, shadowOf(a).getResultCode());
		shadowOf(m).receiveResult(request, shadowOf(a).getResultCode(), null);
		assertTrue(m.isFinishing());
	}

	static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return ((iTextView) d.findViewById(R.id.dialog_message)).getText();
	}
}
