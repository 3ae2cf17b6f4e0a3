/*
 * Robolectric test of the shipped sample book. It starts MainActivity already activated and checks
 * the title text and its font and the 19 menu tiles. It then taps the last-page tile and counts
 * the text lines drawn in the PageView that opens.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import ObdeLix.MBFontsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welvoria.Tools.iImageView;
import org.welvoria.Tools.iTextView;
import org.welvoria.Tools.jTextView;
import org.welvoria.book.info;

/** The sample book: its menu screen and its first page, read from the shipped assets. */
@RunWith(RobolectricTestRunner.class)
public class BookTest extends Reader {

	@Test
	public void theBookShowsItsTitleItsMenuAndItsFirstPage() {
		MainActivity m = startActivated();
		assertNull("activated: no licence screen", shadowOf(m).getNextStartedActivity());

		iTextView title = (iTextView) m.findViewById(R.id.lblTitle);
		assertEquals("باغ کوچک", info.BookName);
		assertEquals(info.BookName, title.getText());
		assertEquals("titr", title.Font);
		// A positive font height and a positive measured width show the title really was laid out
		// in the titr font.
		assertTrue(MBFontsManager.GetFontHeight("titr") > 0 && title.view.GetTotalWidth() > 0);
		assertEquals(19, tiles(m).size());

		tile(m, Words.LastPage).performClick();
		PageView p = next(m, PageView.class);
		ViewGroup text = (ViewGroup) p.findViewById(R.id.llText);
		int lines = 0, images = 0;
		for (int i = 0; i < text.getChildCount(); i++) {
			View v = text.getChildAt(i);
			if (v instanceof jTextView)
				lines += ((jTextView) v).view.GetLinesCount();
			else if (v instanceof iImageView)
				images++;
		}
		// Lines are summed over every jTextView child of llText, so the page has to draw more than
		// three lines of text in all.
		assertTrue("text runs drawn: " + lines, lines > 3);
		assertEquals("باغچه‌ی خانه", ((iTextView) p.findViewById(R.id.lblTitle)).getText());
	}
}
