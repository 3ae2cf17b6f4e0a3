/*
 * Drives the reader from the main tiles to the last-page view, opens its send choice and checks
 * what each output row of SelectSendType hands to an ACTION_SEND intent, and what reaches a new or
 * an existing note. The static helpers do the driving: send opens the menu dialog and picks a row,
 * sent and image tap one output row and consume the next started activity, and count tallies the
 * footer in a result. Each test sets GalleryTest.Store.url before starting, so the image share's
 * stream can be compared with that URL and its file read from Store.path.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.welvoria.book.info;

/** Sending from a page: MENU → send → the whole page or a part, as text, HTML, image or note. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.Store.class)
public class SendTest extends Reader {

	/** Opens PageView's send choice (MENU → send) and picks item k: 0 all text, 1 part. */
	static void send(PageView p, int k) {
		GalleryTest.menu(p, Words.Send);
		// Lets the menu's posted work run, so the choice dialog exists before getLatestDialog
		// reads it.
		idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Checks that row 0 is the whole-text item, so index k means what the callers expect.
		assertEquals(Words.SendAllText, ((android.widget.TextView) shadowOf(d).getAdapter().getView(0, null, d.getListView())).getText().toString());
		shadowOf(d).clickOnItem(k);
	}

	/** The Intent.EXTRA_TEXT that the tap on rl sends. */
	static String sent(SelectSendType s, int rl, String type) {
		s.findViewById(rl).performClick();
		// getNextStartedActivity removes the intent it returns, so successive sent and image calls
		// on one screen each see only their own tap.
		Intent in = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, in.getAction());
		assertEquals(type, in.getType());
		return in.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Height of the PNG that the image choice shares (10 when nothing is drawn). */
	static int image(SelectSendType s) {
		s.findViewById(R.id.rlImage).performClick();
		Intent in = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, in.getAction());
		assertEquals("image/png", in.getType());
		assertEquals(Uri.parse(GalleryTest.Store.URL), in.getParcelableExtra(Intent.EXTRA_STREAM));
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the header is decoded, so outHeight is set without loading the pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(GalleryTest.Store.path, o);
		return o.outHeight;
	}

	static int count(String s, String part) {
		// The limit -1 keeps trailing empty pieces, so a part at the very end still counts: "ab"
		// split on "b" gives two pieces, one match. The part is read as a regular expression.
		return s.split(part, -1).length - 1;
	}

	@Test
	public void wholePageGoesAsTextHtmlImageAndIntoANewOrAnExistingNote() {
		GalleryTest.Store.url = GalleryTest.Store.URL;
		MainActivity m = startActivated();
		tile(m, Words.LastPage).performClick();
		PageView p = next(m, PageView.class);
		send(p, 0);
		SelectSendType s = next(p, SelectSendType.class);
		// Expected tail of the whole-page text: the book word and name, a heading line, then the
		// page word with 1.
		String footer = Words.Book + " " + info.BookName + "\nباغچه‌ی خانه\n" + Words.Page + "1";

		String text = sent(s, R.id.rlText, "text/plain");
		assertTrue(text, text.startsWith(" پشت خانه‌ی ما") && text.endsWith(footer));
		// The footer is added once, not repeated.
		assertEquals(1, count(text, footer));

		String html = sent(s, R.id.rlHtml, "text/html");
		assertTrue(html.contains("font-weight: bold;\">باغچه به نور"));
		assertTrue(html.contains("این برگ کوچک از درخت اناری"));
		assertEquals(1, count(html, footer));
		assertTrue(image(s) > 10);

		s.findViewById(R.id.rlNote).performClick();
		SendToNote n = next(s, SendToNote.class);
		assertEquals(Words.SendToNote, GalleryTest.title(n));
		n.findViewById(R.id.rlAdd).performClick();
		EditNote e = next(n, EditNote.class);
		EditText body = (EditText) e.findViewById(R.id.edtNote);
		// A new note's body starts as the sent text.
		assertEquals(text, body.getText().toString());
		((EditText) e.findViewById(R.id.edtTitle)).setText("باغ");
		e.findViewById(R.id.rlSave).performClick();

		s.findViewById(R.id.rlNote).performClick();
		n = next(s, SendToNote.class);
		// Picking the saved note from the list opens it with the page text added after a newline.
		GalleryTest.row(n, 1, 0);
		e = next(n, EditNote.class);
		body = (EditText) e.findViewById(R.id.edtNote);
		assertEquals(text + "\n" + text, body.getText().toString());

		// page 2: lists; page 3: a coloured run, a left-to-right run and a link.
		// In a right-to-left book the view imgPre turns to the next page.
		p.findViewById(R.id.imgPre).performClick();
		// Each page gets its own send screen.
		send(p, 0);
		html = sent(next(p, SelectSendType.class), R.id.rlHtml, "text/html");
		assertTrue(html.contains("آرام آب بدهید.") && html.contains("باغچه پس از آبیاری."));
		p.findViewById(R.id.imgPre).performClick();
		send(p, 0);
		s = next(p, SelectSendType.class);
		html = sent(s, R.id.rlHtml, "text/html");
		assertTrue(html.contains("Four seasons") && html.contains("نشانی کتاب در اینترنت"));
		assertTrue(html.endsWith(Words.Page + "3</p>"));
		assertEquals("the link's line drawn too (586 without it)", 624, image(s));
	}

	@Test
	public void partOfThePageGoesAsTextHtmlAndImage() {
		GalleryTest.Store.url = GalleryTest.Store.URL;
		MainActivity m = startActivated();
		tile(m, Words.LastPage).performClick();
		PageView p = next(m, PageView.class);
		// Item 1 leads to SelectText instead of the output choice.
		send(p, 1);
		SelectText t = next(p, SelectText.class);
		EditText edt = (EditText) t.findViewById(R.id.edtText);
		// The editable selection starts as the whole page, footer included; replacing it means
		// only the kept words are sent.
		assertTrue(edt.getText().toString().endsWith(Words.Page + "1"));
		edt.setText("باغچه به نور");
		t.findViewById(R.id.rlContinue).performClick();
		SelectSendType s = next(t, SelectSendType.class);
		assertEquals("باغچه به نور", sent(s, R.id.rlText, "text/plain"));
		// The HTML form wraps the kept words in a justified paragraph.
		assertTrue(sent(s, R.id.rlHtml, "text/html").contains("<p align=\"justify\">باغچه به نور</p>"));
		assertTrue(image(s) > 10);
	}
}
