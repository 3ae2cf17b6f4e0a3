/*
 * Robolectric tests of the contents screen, built from the sample book's rows. They cover rows
 * that open a page or a nested folder, and the bookmark and note marks on a row, which are checked
 * against the database. They also check that the bottom bar and the MENU popup open the same
 * screens. The MENU popup only appears once info.ContentsNoBottom is true.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.Contents;
import org.welvoria.book.info;

/** The contents (SimpleContents): the rows of c.dsn, folders, the bookmark and note marks, the bottom bar and MENU. */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest extends Reading {

	@Test
	public void contentsRowsOpenTheirPagesAndFolders() {
		SimpleContents c = contents();
		assertEquals("book", c.getIntent().getStringExtra("Path"));
		assertEquals("فهرست باغ کوچک", ((iTextView) c.findViewById(R.id.lblTitle)).getText());
		// The top level of the sample book has three rows.
		assertEquals(3, c.lv.getAdapter().getCount());
		assertEquals("گیاهان و آب", ((iTextView) c.lv.getAdapter().getView(1, null, c.lv).findViewById(R.id.lblText)).getText());

		// Row 1 opens page 2, while row 2 is a folder and opens another SimpleContents on
		// "book/ch1".
		row(c.lv, 1);
		assertEquals(2, next(c, PageView.class).page);

		row(c.lv, 2);
		SimpleContents ch1 = next(c, SimpleContents.class);
		assertEquals("book/ch1", ch1.getIntent().getStringExtra("Path"));
		assertEquals("فصل یکم", ((iTextView) ch1.findViewById(R.id.lblTitle)).getText());
		assertEquals(1, ch1.lv.getAdapter().getCount());
		row(ch1.lv, 0);
		assertEquals(3, next(ch1, PageView.class).page);
	}

	@Test
	public void rowMarksToggleTheBookmarkAndOpenTheNote() {
		SimpleContents c = contents();
		View row = c.lv.getAdapter().getView(0, null, c.lv);
		View bookmark = row.findViewById(R.id.imgBookmark);
		assertEquals(R.drawable.notbookmark, drawable(bookmark));

		// Row 0 stands for page 1, so the first click sets haveLabel[1] and stores 1 in
		// tbl_Bookmarks.
		row.findViewById(R.id.rlBookmark).performClick();
		assertEquals(R.drawable.bookmark, drawable(bookmark));
		assertTrue(Contents.haveLabel[1]);
		assertEquals(Arrays.asList(1), ints("SELECT i_id FROM tbl_Bookmarks"));
		// A row built afresh shows the stored bookmark, not only the icon that was clicked.
		assertEquals(R.drawable.bookmark, drawable(c.lv.getAdapter().getView(0, null, c.lv).findViewById(R.id.imgBookmark)));

		// A second click on the same mark removes the bookmark from both the icon and the table.
		row.findViewById(R.id.rlBookmark).performClick();
		assertEquals(R.drawable.notbookmark, drawable(bookmark));
		assertEquals(Collections.emptyList(), ints("SELECT i_id FROM tbl_Bookmarks"));

		assertEquals(R.drawable.notnote, drawable(row.findViewById(R.id.imgNote)));
		row.findViewById(R.id.rlNote).performClick();
		Intent note = shadowOf(c).getNextStartedActivity();
		assertEquals(EditNote.class.getName(), note.getComponent().getClassName());
		assertEquals(1, note.getIntExtra("Page", 0));
		// Stores a note straight through Contents; the next row built for page 1 then shows the
		// note icon.
		Contents.setNote(0, 1, "t", "n");
		assertEquals(R.drawable.note, drawable(c.lv.getAdapter().getView(0, null, c.lv).findViewById(R.id.imgNote)));
	}

	@Test
	public void bottomBarAndMenuOpenSearchLabelsSettingsAndHelp() {
		SimpleContents c = contents();
		c.findViewById(R.id.rlSearch).performClick();
		assertStarted(c, Search.class);
		c.findViewById(R.id.rlLabels).performClick();
		assertStarted(c, Labels.class);
		c.findViewById(R.id.rlSettings).performClick();
		assertStarted(c, Settings.class);
		c.findViewById(R.id.rlHelp).performClick();
		assertEquals("chelp.dsn", next(c, ViewText.class).getIntent().getStringExtra("Path"));

		// the sample book keeps the bottom bar, and MENU then opens nothing
		c.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// While the bottom bar is shown, MENU opens no popup at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// With the bottom bar switched off, MENU offers the same four destinations, each picked by
		// its caption.
		info.ContentsNoBottom = true;
		menu(c, Words.Search);
		assertStarted(c, Search.class);
		menu(c, Words.Labels);
		assertStarted(c, Labels.class);
		menu(c, Words.Settings);
		assertStarted(c, Settings.class);
		menu(c, Words.Help);
		// The help entry from the menu starts its screen with Path "chelp.dsn", the same as the
		// bottom-bar button.
		assertEquals("chelp.dsn", shadowOf(c).getNextStartedActivity().getStringExtra("Path"));
	}
}
