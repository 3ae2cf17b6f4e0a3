/*
 * Drives the LastPage and LastPages tiles of an activated start and checks that each page shown is
 * recorded in tbl_lastPages and can be reopened, newest first.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welvoria.Tools.iTextView;

/** The main menu's last page and last pages (Labels, third tab), from tbl_lastPages. */
@RunWith(RobolectricTestRunner.class)
public class LastPagesTest extends Reading {

	@Test
	public void lastPageAndLastPagesReopenWhatWasRead() {
		// With nothing recorded yet, LastPage opens page 1. The two next taps reach page 3, and
		// the table then reads 3, 2, 1 by descending id.
		tile(startActivated(), Words.LastPage).performClick();
		PageView p = next(main, PageView.class);
		assertEquals("nothing read yet: the first page", 1, p.page);
		p.imgNext.performClick();
		p.imgNext.performClick();
		assertEquals(Arrays.asList(3, 2, 1), ints("SELECT page FROM tbl_lastPages ORDER BY id DESC"));

		tile(main, Words.LastPage).performClick();
		assertEquals(3, next(main, PageView.class).page);

		tile(main, Words.LastPages).performClick();
		Labels l = next(main, Labels.class);
		// LastPages opens Labels on tab index 2. Row position 2 captions a page title, and tapping
		// it reopens page 2.
		assertEquals(2, l.sw.getCurrentPage());
		assertEquals(4, l.lvLastPages.getAdapter().getCount());
		assertEquals("گیاهان و آب", ((iTextView) l.lvLastPages.getAdapter().getView(2, null, l.lvLastPages).findViewById(R.id.lblText)).getText());
		row(l.lvLastPages, 2);
		assertEquals(2, next(l, PageView.class).page);
	}
}
