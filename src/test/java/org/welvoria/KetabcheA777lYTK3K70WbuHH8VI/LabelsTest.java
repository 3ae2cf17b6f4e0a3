/*
 * Tests the Labels screen, with its three swiped tabs for bookmarks, notes and last pages,
 * together with the note screens EditNote, ViewNote, SendToNote and SelectSendType. Data is seeded
 * through Contents or through the screens, and the results are checked against both the lists and
 * Contents. A tab's list gets its adapter only when the tab is first shown, and deletes go through
 * a yes/no Confirmation. Results from child screens are delivered by hand with receiveResult
 * before the parent is checked. The static helpers row and click are also used by other tests.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.welvoria.Tools.SwipeView;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.Contents;
import org.welvoria.data.cNotes;
import org.welvoria.data.lastPages;

/** Labels (bookmarks, notes, last pages) and the notes screens, reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest extends Reader {

	@Test
	public void eachTabLoadsItsListWhenFirstShownByTapOrSwipe() {
		MainActivity m = startActivated();
		tile(m, Words.LastPage).performClick();
		// Opening the last page and bookmarking it gives one last-page entry and one bookmark for
		// the tabs below.
		next(m, PageView.class).findViewById(R.id.rlBookmark).performClick();

		tile(m, Words.LastPages).performClick();
		Labels l = next(m, Labels.class);
		idle();
		SwipeView sw = (SwipeView) l.findViewById(R.id.sw);
		// Opened from LastPages, the pager starts on page 2, the last-pages tab. The other two
		// lists have no adapter until they are first shown.
		assertEquals(2, sw.getCurrentPage());
		assertEquals("page 1 was read", 1, list(l, R.id.listLastPages).getAdapter().getCount());
		assertNull(list(l, R.id.listBookmarks).getAdapter());
		assertNull(list(l, R.id.listNotes).getAdapter());

		l.findViewById(R.id.rlBookmarks).performClick();
		assertEquals(0, sw.getCurrentPage());
		assertEquals(View.VISIBLE, l.findViewById(R.id.lblTitleBookmark).getVisibility());
		ListView bookmarks = list(l, R.id.listBookmarks);
		assertEquals(1, bookmarks.getAdapter().getCount());

		// Dragging from 300 to 20 moves 280 px to the left.
		drag(sw, 300, 20);
		assertEquals("a long drag to the left shows the next page", 1, sw.getCurrentPage());
		assertEquals(0, list(l, R.id.listNotes).getAdapter().getCount());
		assertEquals(View.VISIBLE, l.findViewById(R.id.lblTitleNotes).getVisibility());
		// A 50 px drag from 150 to 100 is short enough to spring back, while 20 to 300 is a long
		// drag to the right.
		drag(sw, 150, 100);
		assertEquals("a short drag springs back", 1, sw.getCurrentPage());
		drag(sw, 20, 300);
		assertEquals("a long drag to the right shows the previous page", 0, sw.getCurrentPage());

		click(bookmarks, 0);
		assertEquals(1, next(l, PageView.class).getIntent().getIntExtra("Page", 0));
	}

	@Test
	public void deleteAsksFirstAndTheMenuDeletesTheCheckedRows() {
		MainActivity m = startActivated();
		for (int page = 1; page <= 3; page++)
			Contents.addLabel(page, "b" + page, "", -1);
		tile(m, Words.Labels).performClick();
		Labels l = next(m, Labels.class);
		ListView bookmarks = list(l, R.id.listBookmarks);

		row(bookmarks, 0).findViewById(R.id.rlDelete).performClick();
		// Answering no keeps all three rows.
		answer(false);
		assertEquals(3, list(l, R.id.listBookmarks).getAdapter().getCount());
		row(bookmarks, 0).findViewById(R.id.rlDelete).performClick();
		answer(true);
		assertEquals(2, bookmarks.getAdapter().getCount());
		// Answering yes deletes row 0, the page 1 bookmark, and clears haveLabel[1].
		assertFalse(Contents.haveLabel[1]);

		// The rows are now b2 and b3. Checking row 1 (b3) and deleting through the menu leaves
		// only b2.
		row(bookmarks, 1).findViewById(R.id.chb).performClick();
		menuDelete(l);
		assertEquals(1, bookmarks.getAdapter().getCount());
		assertEquals("b2", ((Bookmark) bookmarks.getAdapter().getItem(0)).Title);

		// Seeds notes on pages 2 and 3. After row 0 is checked and deleted, getNotePage(2)
		// returning null shows that row 0 was the page 2 note.
		Contents.setNote(0, 2, "n2", "");
		Contents.setNote(0, 3, "n3", "");
		l.findViewById(R.id.rlNotes).performClick();
		ListView notes = list(l, R.id.listNotes);
		row(notes, 0).findViewById(R.id.chb).performClick();
		menuDelete(l);
		assertEquals(1, notes.getAdapter().getCount());
		assertNull(Contents.getNotePage(2));
		row(notes, 0).findViewById(R.id.rlDelete).performClick();
		answer(true);
		assertEquals(0, notes.getAdapter().getCount());

		l.findViewById(R.id.rlLastPages).performClick();
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		l.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// On the last-pages tab, MENU shows no new popup, so the latest popup is still the one
		// taken before.
		assertTrue("no delete menu on the last pages", shown == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void aPageNoteIsAddedEditedViewedSentAndDeleted() {
		MainActivity m = startActivated();
		tile(m, Words.LastPage).performClick();
		PageView p = next(m, PageView.class);
		p.findViewById(R.id.rlNote).performClick();
		EditNote add = next(p, EditNote.class);
		assertEquals(Words.AddNote, ((iTextView) add.findViewById(R.id.lblTitle)).getText());
		text(add, R.id.edtNote, "water");
		// A title of one space is rejected with EnterNoteTitle, and the editor stays open.
		text(add, R.id.edtTitle, " ");
		add.findViewById(R.id.rlSave).performClick();
		assertEquals(Words.EnterNoteTitle, message());
		assertFalse(add.isFinishing());
		text(add, R.id.edtTitle, "first");
		add.findViewById(R.id.rlSave).performClick();
		assertTrue(add.isFinishing());

		tile(m, Words.Notes).performClick();
		Labels l = next(m, Labels.class);
		click(list(l, R.id.listNotes), 0);
		ViewNote v = next(l, ViewNote.class);
		assertEquals("first", ((iTextView) v.findViewById(R.id.lblTitle)).getText());

		v.findViewById(R.id.rlEdit).performClick();
		// peekNextStartedActivity leaves the intent queued for next and keeps a copy for
		// receiveResult below.
		Intent editing = shadowOf(v).peekNextStartedActivity();
		EditNote edit = next(v, EditNote.class);
		assertEquals(Words.EditNote, ((iTextView) edit.findViewById(R.id.lblTitle)).getText());
		assertEquals("water", ((EditText) edit.findViewById(R.id.edtNote)).getText().toString());
		text(edit, R.id.edtTitle, "second");
		edit.findViewById(R.id.rlSave).performClick();
		// ViewNote shows the new title only after the edit's result is delivered to it.
		shadowOf(v).receiveResult(editing, Activity.RESULT_OK, null);
		assertEquals("second", ((iTextView) v.findViewById(R.id.lblTitle)).getText());
		assertEquals("second", Contents.getNotePage(1).Title);

		v.findViewById(R.id.rlGoPage).performClick();
		assertEquals(1, next(v, PageView.class).getIntent().getIntExtra("Page", 0));
		v.findViewById(R.id.rlSend).performClick();
		// Send passes the note's text, not its title.
		assertEquals("water", next(v, SelectSendType.class).getIntent().getStringExtra("Text"));
		v.findViewById(R.id.rlDelete).performClick();
		answer(true);
		assertTrue(v.isFinishing());
		assertNull(Contents.getNotePage(1));
	}

	/** A database whose notes table another helper left uncreated takes no note, and says so. */
	@Test
	public void aNoteTheDatabaseDoesNotTakeIsNotReportedSaved() {
		Application app = RuntimeEnvironment.getApplication();
		new lastPages(app).getWritableDatabase().close();
		cNotes notes = new cNotes(app);
		notes.open(app);
		// Both Insert overloads must report the failed write by returning false.
		assertFalse(notes.Insert(0, 1, 1, "title", "text", 1));
		assertFalse(notes.Insert(0, 0, "title", "text", "0"));
		notes.Closedb();
		notes.close();
	}

	@Test
	public void aNoteSentToTheNotesHasNoPageAndOpensFromTheNotesTab() {
		MainActivity m = startActivated();
		Contents.setNote(0, 1, "page one", "leaf");
		tile(m, Words.Notes).performClick();
		Labels l = next(m, Labels.class);
		click(list(l, R.id.listNotes), 0);
		Intent viewing = shadowOf(l).peekNextStartedActivity();
		ViewNote v = next(l, ViewNote.class);
		v.findViewById(R.id.rlSend).performClick();
		SelectSendType send = next(v, SelectSendType.class);
		send.findViewById(R.id.rlNote).performClick();
		SendToNote to = next(send, SendToNote.class);
		assertEquals(Words.SendToNote, ((iTextView) to.findViewById(R.id.lblTitle)).getText());

		click((ListView) to.findViewById(R.id.list), 0);
		// Tapping existing note row 0 opens EditNote with that note's text and the sent text
		// joined by a newline.
		assertEquals("leaf\nleaf", ((EditText) next(to, EditNote.class).findViewById(R.id.edtNote)).getText().toString());
		to.findViewById(R.id.rlAdd).performClick();
		// Add starts a new note that holds only the sent text.
		EditNote add = next(to, EditNote.class);
		assertEquals("leaf", ((EditText) add.findViewById(R.id.edtNote)).getText().toString());
		text(add, R.id.edtTitle, "loose");
		add.findViewById(R.id.rlSave).performClick();

		// Delivering ViewNote's result to Labels refreshes the notes list, which now holds the new
		// note as well.
		shadowOf(l).receiveResult(viewing, Activity.RESULT_OK, null);
		ListView notes = list(l, R.id.listNotes);
		assertEquals(2, notes.getAdapter().getCount());
		// The new note is row 1 with Page 0, and its ViewNote disables the go-to-page button.
		assertEquals(0, ((Note) notes.getAdapter().getItem(1)).Page);
		click(notes, 1);
		ViewNote loose = next(l, ViewNote.class);
		assertEquals("loose", ((iTextView) loose.findViewById(R.id.lblTitle)).getText());
		assertFalse("no page to open", loose.findViewById(R.id.rlGoPage).isEnabled());
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	static void click(ListView lv, int position) {
		// Clicks a freshly built row view, using the position as the id too.
		lv.performItemClick(row(lv, position), position, position);
	}

	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Answers the open Confirmation. */
	static void answer(boolean yes) {
		ShadowDialog.getLatestDialog().findViewById(yes ? R.id.rlYes : R.id.rlNo).performClick();
	}

	static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog is a showing ErrorDialog, so a stale dialog or a
		// Confirmation is never read as the message.
		assertTrue(d instanceof ErrorDialog && d.isShowing());
		return ((iTextView) d.findViewById(R.id.dialog_message)).getText();
	}

	/** MENU, the popup's delete of the checked rows, and yes. */
	static void menuDelete(Labels l) {
		l.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(menu);
		assertTrue(menu.isShowing());
		// Taps the first llcustom_menu_item in the popup, then confirms with yes.
		menu.getContentView().findViewById(R.id.llcustom_menu_item).performClick();
		answer(true);
	}

	/** A horizontal drag over the pager from x = from to x = to. */
	static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The first move goes 20 px in the drag's direction before the jump to the end point. For
		// example, 300 to 20 gives a step of -20.
		float slop = Math.signum(to - from) * 20;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, from + slop, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to, 50, 0));
		// Lets the pager settle before its current page is read.
		idle();
	}
}
