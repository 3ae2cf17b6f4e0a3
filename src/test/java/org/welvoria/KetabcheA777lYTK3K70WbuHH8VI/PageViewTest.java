/*
 * Exercises PageView on the sample book's three pages, each test starting from page 1 opened from
 * the contents. The views under llText are read through children and blocks, which give the font
 * names and block kinds a jTextView draws. Clicks on the page, the toolbar and the MENU popup are
 * followed through the Intents they start. These checks cover drawing, turning pages, zoom,
 * bookmarks, media and the menu.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.welvoria.Tools.iImageView;
import org.welvoria.Tools.jTextView;
import org.welvoria.book.info;

/** Reading a page (PageView): what it draws, turning pages, zoom, its toolbar and its MENU. */
@RunWith(RobolectricTestRunner.class)
public class PageViewTest extends Reading {

	/**
	 * Counts the entries equal to kind, either a one-letter block kind such as "I" or a font name.
	 */
	private static int count(List<String> blocks, String kind) {
		return Collections.frequency(blocks, kind);
	}

	@Test
	public void pagesDrawTheirRunsImagesListsLinksAndPrintedNumbers() {
		PageView p = first();
		assertEquals("باغچه‌ی خانه", p.lblTitle.getText());
		assertEquals("1", p.lblPageNo.getText().toString());
		assertEquals("7", p.lblBookPageNo.getText().toString());
		List<View> views = children(p);
		assertEquals(1, views.size());
		List<String> b = blocks(views.get(0));
		// Page 1 is a single text view drawing the bold font, a font named "ff0", one image block
		// and four text blocks. The whole list is printed when this fails.
		assertTrue(b.toString(), b.contains(info.boldFontName) && b.contains("ff0") && count(b, "I") == 1 && count(b, "T") == 4);

		p.imgNext.performClick();
		assertEquals("8", p.lblBookPageNo.getText().toString());
		views = children(p);
		assertEquals(3, views.size());
		// Page 2 holds three views: text whose list markers are five image blocks, then the image
		// view of garden.png.
		assertEquals("list markers: 3 circles, 2 boxes", 5, count(blocks(views.get(0)), "I"));
		assertEquals("garden.png", ((iImageView) views.get(1)).file);

		p.imgNext.performClick();
		assertEquals("9", p.lblBookPageNo.getText().toString());
		// The fourth view on page 3 is a link in the link font; its click starts ACTION_VIEW on
		// its Url.
		jTextView link = (jTextView) children(p).get(3);
		assertEquals("http://example.org/book", link.Url);
		assertTrue(blocks(link).contains(info.LinkfontName));
		link.performClick();
		Intent web = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.org/book", web.getDataString());
	}

	@Test
	public void aTapOnAWideImageShowsItWholeAndScrollable() {
		PageView p = first();
		p.imgNext.performClick();
		// The second view on page 2 is garden.png. A tap opens ViewPageImage with the file in its
		// Path extra, drawn at 240 by 150.
		children(p).get(1).performClick();
		ViewPageImage v = next(p, ViewPageImage.class);
		assertEquals("garden.png", v.getIntent().getStringExtra("Path"));
		ImageView img = (ImageView) v.findViewById(R.id.imageView);
		assertEquals(240, img.getDrawable().getIntrinsicWidth());
		assertEquals(150, img.getDrawable().getIntrinsicHeight());

		// Laid out at 100 by 100, the picture can scroll 240 − 100 = 140 across and 150 − 100 = 50
		// down. A drag from (90, 90) to (10, 60) scrolls by the finger's travel, 80 and 30.
		img.layout(0, 0, 100, 100);
		long t = SystemClock.uptimeMillis();
		img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 90, 90, 0));
		img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 60, 0));
		assertEquals(80, img.getScrollX());
		assertEquals(30, img.getScrollY());
		// Moving on to (−200, −200) would add 210 and 260, but the scroll stops at the limits of
		// 140 and 50.
		img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -200, -200, 0));
		assertEquals("no further than the picture's edge", 140, img.getScrollX());
		assertEquals(50, img.getScrollY());
	}

	@Test
	public void buttonsAndSwipesTurnPagesWithinTheBook() {
		PageView p = first();
		// On page 1 the back button is hidden, and a leftward drag of 120 turns nothing.
		assertEquals(View.INVISIBLE, p.imgPre.getVisibility());
		swipe(p.llText, -120);
		assertEquals("no page before the first", 1, p.page);
		// A drag of 40 stays below the turning distance, while 120 passes it. In this
		// right-to-left book a rightward drag goes forward.
		swipe(p.llText, 40);
		assertEquals("a short drag turns nothing", 1, p.page);
		swipe(p.llText, 120);
		assertEquals("right-to-left book: a drag to the right goes on", 2, p.page);
		p.imgNext.performClick();
		assertEquals(3, p.page);
		// Page 3 is the last, so next hides, back shows, and a further forward drag stays on page
		// 3.
		assertEquals(View.INVISIBLE, p.imgNext.getVisibility());
		assertEquals(View.VISIBLE, p.imgPre.getVisibility());
		swipe(p.llText, 120);
		assertEquals("no page after the last", 3, p.page);
		swipe(p.llText, -120);
		assertEquals(2, p.page);
		p.imgPre.performClick();
		assertEquals(1, p.page);
	}

	@Test
	public void zoomChangesTheSizeWithinTheFontSizes() {
		PageView p = first();
		// The size starts at 2 of the range 1 to 3, and the text view's total height shows the
		// effect of a change.
		assertEquals(2, info.CurrentSize);
		int h = ((jTextView) children(p).get(0)).view.GetTotalHeight();
		p.imgPlus.performClick();
		assertEquals(3, info.CurrentSize);
		assertTrue("drawn again larger", ((jTextView) children(p).get(0)).view.GetTotalHeight() > h);
		// At size 3 the plus button hides. Two minus taps reach 1, which hides minus and shows
		// plus again.
		assertEquals(View.INVISIBLE, p.imgPlus.getVisibility());
		p.imgMinus.performClick();
		p.imgMinus.performClick();
		assertEquals(1, info.CurrentSize);
		assertEquals(View.INVISIBLE, p.imgMinus.getVisibility());
		assertEquals(View.VISIBLE, p.imgPlus.getVisibility());
	}

	@Test
	public void toolbarBookmarksAndOpensNoteFootnoteAndMedia() {
		PageView p = first();
		// Bookmarking stores page id 1 in tbl_Bookmarks and shows the bookmark drawable. The icon
		// follows the page when turning, and a second tap deletes the row.
		p.rlBookmark.performClick();
		assertEquals(R.drawable.bookmark, drawable(p.imgBookmark));
		assertEquals(Arrays.asList(1), ints("SELECT i_id FROM tbl_Bookmarks"));
		p.imgNext.performClick();
		assertEquals(R.drawable.notbookmark, drawable(p.imgBookmark));
		p.imgPre.performClick();
		assertEquals(R.drawable.bookmark, drawable(p.imgBookmark));
		p.rlBookmark.performClick();
		assertEquals(Collections.emptyList(), ints("SELECT i_id FROM tbl_Bookmarks"));

		// Page 1 has a note, the footnote file pp1.dsn, audio a1 and video v1. Both media Intents
		// carry res_id, and the Audio flag tells them apart: true for audio, false for video.
		p.rlNote.performClick();
		assertEquals(1, next(p, EditNote.class).getIntent().getIntExtra("Page", 0));
		p.rlPav.performClick();
		assertEquals("pp1.dsn", shadowOf(p).getNextStartedActivity().getStringExtra("Path"));
		p.rlAudio.performClick();
		Intent audio = shadowOf(p).getNextStartedActivity();
		assertEquals(AudioPlayer.class.getName(), audio.getComponent().getClassName());
		assertEquals(R.raw.a1, audio.getIntExtra("res_id", 0));
		assertTrue(audio.getBooleanExtra("Audio", false));
		p.rlVideo.performClick();
		Intent video = shadowOf(p).getNextStartedActivity();
		assertEquals(R.raw.v1, video.getIntExtra("res_id", 0));
		assertEquals(false, video.getBooleanExtra("Audio", true));

		// getNextStartedActivity returns null only if none of the three taps on page 2 started an
		// activity.
		p.imgNext.performClick();
		p.rlPav.performClick();
		p.rlAudio.performClick();
		p.rlVideo.performClick();
		assertNull("page 2 has no footnote, audio or video", shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void menuGoesToAPageSendsAndOpensSettingsAndHelp() {
		PageView p = first();
		menu(p, Words.GoPage);
		Intent go = shadowOf(p).getNextStartedActivity();
		assertEquals(GoPage.class.getName(), go.getComponent().getClassName());
		// The result code carries the page number, so a GoPage result of 3 moves the view to page
		// 3.
		shadowOf(p).receiveResult(go, 3, null);
		assertEquals(3, p.page);

		menu(p, Words.Send);
		ShadowAlertDialog send = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Send offers two choices. Item 0 hands the page number, the page's text and an Attach
		// naming the book to SelectSendType. Item 1 gives the text to SelectText.
		assertEquals(2, send.getAdapter().getCount());
		send.clickOnItem(0);
		Intent all = shadowOf(p).getNextStartedActivity();
		assertEquals(SelectSendType.class.getName(), all.getComponent().getClassName());
		assertEquals(3, all.getIntExtra("Page", 0));
		assertTrue(all.getStringExtra("Text").startsWith(p.Text));
		assertTrue(all.getStringExtra("Attach").contains(info.BookName));
		menu(p, Words.Send);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent part = shadowOf(p).getNextStartedActivity();
		assertEquals(SelectText.class.getName(), part.getComponent().getClassName());
		assertTrue(part.getStringExtra("Text").contains("Four seasons"));

		menu(p, Words.Settings);
		assertStarted(p, Settings.class);
		menu(p, Words.Help);
		// Help opens ViewText on the file nhelp.dsn.
		assertEquals("nhelp.dsn", next(p, ViewText.class).getIntent().getStringExtra("Path"));
	}
}
