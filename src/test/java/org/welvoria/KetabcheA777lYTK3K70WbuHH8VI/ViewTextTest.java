/*
 * Opens ViewText three ways, from the help list, the about list and a page's footnote button, and
 * checks the title, the intent path and the views it lays out. A second test checks the text
 * blocks of the first footnote view after its bold and coloured runs.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welvoria.Tools.iImageView;
import org.welvoria.Tools.jTextView;
import org.welvoria.book.info;

/** The help, about and footnote documents, drawn by ViewText. */
@RunWith(RobolectricTestRunner.class)
public class ViewTextTest extends Reading {

	@Test
	public void helpAboutAndFootnoteDocumentsRender() {
		tile(startActivated(), Words.Help).performClick();
		Help h = next(main, Help.class);
		// Row 0 of the help list opens mhelp.dsn.
		row((ListView) h.findViewById(R.id.list), 0);
		ViewText help = next(h, ViewText.class);
		assertEquals("mhelp.dsn", help.getIntent().getStringExtra("Path"));
		assertEquals("راهنمای صفحه‌ی اصلی", help.lblTitle.getText());
		assertTrue(((jTextView) children(help).get(0)).view.GetLinesCount() > 1);

		tile(main, Words.About).performClick();
		AboutUs a = next(main, AboutUs.class);
		row((ListView) a.findViewById(R.id.list), 1);
		ViewText about = next(a, ViewText.class);
		assertEquals("سازندگان", about.lblTitle.getText());

		// The footnote button on the first page opens that page's footnote document.
		PageView p = first();
		p.findViewById(R.id.rlPavaraghi).performClick();
		ViewText foot = next(p, ViewText.class);
		assertEquals("پاورقی صفحه‌ی ۱", foot.lblTitle.getText());
		List<View> views = children(foot);
		// The footnote lays out three child views, the middle one an image named by its file.
		assertEquals("text with an inline image, a wide image, text", 3, views.size());
		assertTrue(blocks(views.get(0)).contains("I"));
		assertEquals("garden.png", ((iImageView) views.get(1)).file);
		// The last text view's blocks begin with the plain text font.
		assertEquals(Arrays.asList(info.Textfontname, "T"), blocks(views.get(2)));
	}

	/** Plain runs after a bold or coloured run keep the document's text colour (info.Textfontname). */
	@Test
	public void runsAfterBoldOrColouredRunsKeepTheTextColour() {
		PageView p = first();
		p.findViewById(R.id.rlPavaraghi).performClick();
		// plain, bold, red, then plain again
		assertEquals(Arrays.asList(info.Textfontname, "T", info.boldTextfontname, "T", info.Textfontname, "ff0", "T",
				info.Textfontname, "T", "I"), blocks(children(next(p, ViewText.class)).get(0)));
	}
}
