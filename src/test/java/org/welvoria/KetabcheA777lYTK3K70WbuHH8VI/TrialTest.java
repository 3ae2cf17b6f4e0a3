package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.telephony.SmsManager;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.welvoria.Tools.Tools;
import org.welvoria.book.info;
import org.welvoria.data.Limits;

/** The trial limits of book/l.dsn, checked when the start's splash ends, with state in tbl_Limits. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest extends Reader {

	@Test
	public void theNoticeSmsGoesOnceAndEveryStartCountsARun() {
		MainActivity m = startActivated();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("09000000000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(sms.getLastSentTextMessageParams().getText().startsWith(info.BookName + "\n"));
		assertEquals(Words.SendMessageToActive, ActivateTest.message());
		Limits l = limits();
		assertTrue(l.isSended());
		assertEquals(1, l.getCount());
		close(l);

		sms.clearLastSentTextMessageParams();
		int dialogs = ShadowDialog.getShownDialogs().size();
		MainActivity.isFirst = true;
		m = start();
		assertNull(sms.getLastSentTextMessageParams());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertFalse(m.isFinishing());
		l = limits();
		assertEquals(2, l.getCount());
		close(l);
	}

	@Test
	public void pastTheRunCountTheBookSaysSoAndOkCloses() throws Exception {
		startActivated();
		Limits l = limits();
		l.UpdateCount(1000); // l.dsn allows 1000 runs
		close(l);
		MainActivity.isFirst = true;
		MainActivity m = start();
		assertEquals(expired(), ActivateTest.message());
		assertFalse(m.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void pastTheDaysTheBookSaysSoBeforeAnyLicenceScreenAndBackCloses() throws Exception {
		next(start(), Activate.class); // a first run, the book not activated
		Limits l = limits();
		// l.dsn allows 100000 days from the first run
		l.db.execSQL("UPDATE " + Limits.TABLE_NAME + " SET " + Limits.SHORO + "=?", new Object[] { System.currentTimeMillis() - 100001L * 24 * 60 * 60 * 1000 - 60000 });
		close(l);
		MainActivity.isFirst = true;
		MainActivity m = start();
		assertEquals(expired(), ActivateTest.message());
		assertNull("no licence screen over the expiry", shadowOf(m).getNextStartedActivity());
		Dialog d = ShadowDialog.getLatestDialog();
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
	}

	@Test
	public void outsideTheDateWindowTheBookSaysSoAndOkCloses() throws Exception {
		// The JVM's clock is the real one, so the windows are set around today in l.dsn files of
		// their own, which the app reads through its assets as it reads the book's.
		Calendar c = Calendar.getInstance();
		String today = Tools.gregorian_to_jalali(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		dateWindow(today, today);
		MainActivity m = startActivated();
		assertNull("today is inside", ShadowDialog.getLatestDialog());
		assertFalse(m.isFinishing());

		dateWindow("1400/01/01", "1400/12/29");
		MainActivity.isFirst = true;
		m = start();
		assertEquals(OVER, ActivateTest.message());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(m.isFinishing());
	}

	static final String OVER = "مهلت تمام شد";

	/** An l.dsn with only the Jalali date window on, added to the app's assets over the book's. */
	static void dateWindow(String from, String to) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream l = new DataOutputStream(bytes);
		l.writeUTF(OVER);
		l.writeBoolean(true);  // limits on
		l.writeBoolean(false); // notice SMS
		l.writeBoolean(false); // run count
		l.writeBoolean(false); // days
		l.writeBoolean(true);  // date window
		l.writeUTF(from);
		l.writeUTF(to);
		overlay("book/l.dsn", bytes.toByteArray());
	}

	/** tbl_Limits, opened as the app opens it. */
	static Limits limits() {
		Application app = RuntimeEnvironment.getApplication();
		Limits l = new Limits(app);
		l.open(app);
		return l;
	}

	static void close(Limits l) {
		l.Closedb();
		l.close();
	}

	/** The book's message for a passed limit, the first field of l.dsn. */
	static String expired() throws Exception {
		try (DataInputStream in = new DataInputStream(RuntimeEnvironment.getApplication().getAssets().open("book/l.dsn"))) {
			return in.readUTF();
		}
	}
}
