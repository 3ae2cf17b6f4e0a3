package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The splash of book/in.dsn on the start: a timed image, then one that waits for a tap. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Reader {

	static final String PROMPT = "برای ادامه کلیک کنید";

	@Test
	public void theTimedImageMovesOnAndTheUntimedOneWaitsForATapWithItsShapedPrompt() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent in = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals("in.dsn", in.getStringExtra("Filename"));
		Splashs s = Robolectric.buildActivity(Splashs.class, in).setup().get();
		ImageSwitcher image = (ImageSwitcher) s.findViewById(R.id.iwImage);

		// Item 1 is timed (1.5 s): a tap does not skip it and no prompt shows.
		play(300);
		Object first = ((ImageView) image.getCurrentView()).getDrawable();
		assertTrue(first != null);
		image.performClick();
		assertFalse(s.isFinishing());
		assertNull(ShadowToast.getLatestToast());

		// Item 2 is untimed: it comes by itself and waits, with the prompt shaped for the bitmap-less TextView.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++)
			play(50);
		assertTrue(((ImageView) image.getCurrentView()).getDrawable() != first);
		String shown = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
		assertEquals(PROMPT.replace(" ", "").length(), shown.replace(" ", "").length());
		for (char c : shown.toCharArray())
			assertTrue("presentation form: " + Integer.toHexString(c), c == ' ' || c >= 0xFB50);
		play(2000);
		assertFalse(s.isFinishing());
		image.performClick();
		assertTrue(s.isFinishing());
	}

	/** A book without the named splash file goes straight on. */
	@Test
	public void aMissingSplashFileClosesTheScreenAtOnce() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent in = shadowOf(m).getNextStartedActivityForResult().intent;
		in.putExtra("Filename", "none.dsn");
		assertTrue(Robolectric.buildActivity(Splashs.class, in).setup().get().isFinishing());
	}

	/** Lets the splash's threads sleep and their posts run. */
	static void play(long ms) throws InterruptedException {
		Thread.sleep(ms);
		idle();
	}
}
