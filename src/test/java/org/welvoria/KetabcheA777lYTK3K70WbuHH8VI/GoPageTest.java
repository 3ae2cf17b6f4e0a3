/*
 * Checks GoPage, opened from MainActivity's GoPage tile, which takes a number and either opens
 * that page or looks up a printed book page number. goPage starts the app only while main is still
 * null and reads the next screen from main. go types the text, taps a button and delivers GoPage's
 * result code to MainActivity by hand, after which MainActivity starts a PageView.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Go to page (GoPage): by page number and by the printed book's page number (bookpages.dsn). */
@RunWith(RobolectricTestRunner.class)
public class GoPageTest extends Reading {

	private GoPage goPage() {
		tile(main == null ? startActivated() : main, Words.GoPage).performClick();
		return next(main, GoPage.class);
	}

	/** Types text into GoPage, taps button, and hands GoPage's result to MainActivity. */
	private void go(GoPage g, String text, int button) {
		g.edtPage.setText(text);
		g.findViewById(button).performClick();
		shadowOf(main).receiveResult(g.getIntent(), shadowOf(g).getResultCode(), null);
	}

	@Test
	public void goPageOpensThePageByItsNumberOrItsPrintedNumber() {
		go(goPage(), "2", R.id.rlGoPage);
		assertEquals(2, next(main, PageView.class).page);

		go(goPage(), "9", R.id.rlGoBookPage);
		PageView p = next(main, PageView.class);
		// Printed page 9 maps to page 3, and the page view shows the printed number 9.
		assertEquals(3, p.page);
		assertEquals("9", p.lblBookPageNo.getText().toString());
	}

	@Test
	public void wrongNumbersShowTheirMessageAndOpenNothing() {
		GoPage g = goPage();
		// The book has 3 pages, so an empty entry and "4" both fail the range check with this
		// message.
		String range = "شماره‌ی صفحه باید بین ۱ و 3 باشد.";
		g.edtPage.setText("");
		g.findViewById(R.id.rlGoPage).performClick();
		assertEquals(range, message());
		g.edtPage.setText("4");
		g.findViewById(R.id.rlGoPage).performClick();
		assertEquals(range, message());
		// Printed page 5 has no entry and gives BookPageNotFound. An empty printed number gives
		// PageWrongMessage instead.
		g.edtPage.setText("5");
		g.findViewById(R.id.rlGoBookPage).performClick();
		assertEquals(Words.BookPageNotFound, message());
		g.edtPage.setText("");
		g.findViewById(R.id.rlGoBookPage).performClick();
		assertEquals(Words.PageWrongMessage, message());
		assertFalse(g.isFinishing());

		// BACK leaves GoPage with its default result, and MainActivity opens no page
		g.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		shadowOf(main).receiveResult(g.getIntent(), shadowOf(g).getResultCode(), null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
