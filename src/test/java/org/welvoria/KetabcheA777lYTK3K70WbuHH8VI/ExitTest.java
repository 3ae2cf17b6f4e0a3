/*
 * Checks that leaving the main menu, by the Exit tile or by BACK, first shows a confirmation with
 * Words.ExitMessage. Answering no keeps MainActivity open and starts nothing. Answering yes starts
 * Splashs for a result with "out.dsn", and MainActivity finishes only once that splash's result is
 * delivered back to it.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Leaving the book: the Exit tile (menu code 5) and BACK ask first; yes plays book/out.dsn and closes. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest extends Reader {

	@Test
	public void exitAsksNoStaysYesPlaysTheClosingSplashAndCloses() throws Exception {
		MainActivity m = startActivated();
		tile(m, Words.Exit).performClick();
		assertEquals(Words.ExitMessage, ActivateTest.message());
		ShadowDialog.getLatestDialog().findViewById(R.id.rlNo).performClick();
		assertFalse(m.isFinishing());
		assertNull(shadowOf(m).getNextStartedActivity());

		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Words.ExitMessage, ActivateTest.message());
		ShadowDialog.getLatestDialog().findViewById(R.id.rlYes).performClick();
		ShadowActivity.IntentForResult out = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(Splashs.class.getName(), out.intent.getComponent().getClassName());
		assertEquals("out.dsn", out.intent.getStringExtra("Filename"));
		// MainActivity has not finished yet, because it waits for the splash's result.
		assertFalse(m.isFinishing());

		Splashs s = Robolectric.buildActivity(Splashs.class, out.intent).setup().get();
		// Advances the splash with SplashTest.play(50) at most 100 times, so a splash that never
		// ends fails the assertion below instead of hanging the test.
		for (int i = 0; i < 100 && !s.isFinishing(); i++)
			SplashTest.play(50);
		assertTrue("out.dsn's one timed image ends the splash", s.isFinishing());
		// Hands the splash's own result code back to MainActivity, and that delivery is what makes
		// it finish.
		shadowOf(m).receiveResult(out.intent, shadowOf(s).getResultCode(), null);
		assertTrue(m.isFinishing());
	}
}
