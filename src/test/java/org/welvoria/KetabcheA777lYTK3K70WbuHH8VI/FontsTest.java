/*
 * Tests the bitmap font stack. MBFont loads a font from an asset stream, MBFontsManager registers
 * it under a name, and MBJFontViewer lays text and inline images into lines measured in pixels.
 * register puts font/f1/2.jf under "tf", viewer builds a viewer on it with an optional fixed line
 * width, and width measures a string on one unbounded line, which the wrapping tests use to size
 * their lines. The last three tests draw jTextView and iTextView on a canvas and read back where
 * the inner viewer starts drawing.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ObdeLix.MBFont;
import ObdeLix.MBFontsManager;
import ObdeLix.MBJFontViewer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.Tools.jTextView;
import org.welvoria.book.info;

/** The bitmap fonts, the line layout of the page viewer, and the two text views that draw them. */
@RunWith(RobolectricTestRunner.class)
public class FontsTest extends Reader {

	static final String FONT = "font/f1/2.jf";

	/** The page font under the name tf, as the page view registers its fonts. */
	private static void register() throws IOException {
		// The check keeps the font from being added again, since every test calls register.
		if (!MBFontsManager.CheckFont("tf"))
			MBFontsManager.AddFont(new MBFont(RuntimeEnvironment.getApplication().getAssets().open(FONT), "tf"));
	}

	private static MBJFontViewer viewer(int width) throws IOException {
		register();
		MBJFontViewer v = new MBJFontViewer();
		// A width of 0 leaves the line widths unset, so lines break only at explicit line breaks;
		// width relies on this to measure a whole string.
		if (width > 0) {
			v.SetFirstLineWidth(width);
			v.SetOtherLineWidth(width);
		}
		v.SetFont("tf");
		return v;
	}

	private static int width(String text) throws Exception {
		MBJFontViewer v = viewer(0);
		v.SetText(text);
		v.UpdateViewer();
		return v.GetTotalWidth();
	}

	@Test
	public void aFontStreamThatComesInChunksAndUnderstatesItsSizeLoadsWhole() throws Exception {
		// Wraps the asset so each read returns at most 100 bytes and available reports 0. A loader
		// that trusted available or a single read would get only part of the font.
		InputStream chunks = new FilterInputStream(RuntimeEnvironment.getApplication().getAssets().open(FONT)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 100));
			}

			@Override
			public int available() {
				return 0;
			}
		};
		register();
		MBFontsManager.AddFont(new MBFont(chunks, "chunks"));
		// The same height here and the same width below show that the chunked stream produced the
		// same font as the plain one.
		assertEquals(MBFontsManager.GetFontHeight("tf"), MBFontsManager.GetFontHeight("chunks"));
		MBJFontViewer v = new MBJFontViewer();
		v.SetFont("chunks");
		v.SetText("باغ xy");
		v.UpdateViewer();
		assertEquals(width("باغ xy"), v.GetTotalWidth());
	}

	/** Text after an inline image wraps at the line width, with no space width taken off. */
	@Test
	public void textThatOverflowsAfterAnImageBreaksAtTheImage() throws Exception {
		// With g the width of one y, a line of 6g - 1 holds five y (5g) but not six (6g). For
		// example, g = 8 gives a 47 px line, where 40 px fits and 48 px does not.
		int g = width("y"), line = 6 * g - 1; // five y fit, six do not
		// A space has width of its own, so the overflowing text below uses no spaces to keep the
		// count exact.
		assertTrue(width("y y") > 2 * g);
		MBJFontViewer v = viewer(line);
		v.SetText("xx");
		// The image fills exactly the rest of the first line after "xx", so the following text has
		// to start on a new line.
		v.SetImage(Bitmap.createBitmap(line - width("xx"), 5, Bitmap.Config.ARGB_8888));
		v.SetText("yyyyyy");
		v.UpdateViewer();
		assertEquals("xx and the image, five y, one y", 3, v.GetLinesCount());
	}

	@Test
	public void anImageWiderThanTheLineTakesALineOfItsOwn() throws Exception {
		// The image is 10 px wider than a line of ten x, so it cannot share a line with the text
		// before or after it.
		int line = 10 * width("x");
		MBJFontViewer v = viewer(line);
		v.SetText("xx");
		v.SetImage(Bitmap.createBitmap(line + 10, 40, Bitmap.Config.ARGB_8888));
		v.SetText("xx");
		v.UpdateViewer();
		// The three lines are "xx", the image alone, then "xx". The height check shows the 40 px
		// image's line is counted.
		assertEquals(3, v.GetLinesCount());
		assertTrue(v.GetTotalHeight() >= 40);
	}

	@Test
	public void withNoWidthSetLinesEndOnlyAtLineBreaksEachTimeTheViewerIsUpdated() throws Exception {
		MBJFontViewer v = viewer(0);
		v.SetText("xx");
		v.UpdateViewer();
		// Text set after an update is appended: "xx" plus "xxxxxxxx" gives ten x on one line,
		// matched against a fresh ten-x string.
		v.SetText("xxxxxxxx");
		v.UpdateViewer();
		assertEquals(1, v.GetLinesCount());
		assertEquals(width("xxxxxxxxxx"), v.GetTotalWidth());
	}

	/** Left-aligned page text in homa, laid out from left to right within its parent. */
	private static jTextView page(MainActivity m, String text, int left, int right) {
		jTextView page = new jTextView(m);
		page.setLayoutParams(new LinearLayout.LayoutParams(right - left, 50));
		page.setGravity(Gravity.LEFT);
		page.Font = "homa";
		page.setText(text);
		page.layout(left, 30, right, 80);
		return page;
	}

	/** A view laid out away from its parent's edges draws from its own origin, with its saves matched. */
	@Test
	public void textViewsDrawFromTheirOwnOriginAwayFromTheParentsEdges() throws Exception {
		MainActivity m = startActivated();
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));

		jTextView page = page(m, "باغ", 100, 300);
		page.draw(canvas);
		// Left gravity starts the text at 0 in the view's own coordinates, not at the parent's x =
		// 100.
		assertEquals(0, page.view.GetViewStartPositionX());

		iTextView label = new iTextView(m);
		label.setLayoutParams(new LinearLayout.LayoutParams(200, 50));
		label.setGravity(Gravity.RIGHT);
		label.Top = 1;
		label.setText("باغ");
		label.layout(100, 30, 300, 80);
		label.draw(canvas);
		// Right gravity starts the text tWidth short of the view's 200 px width, again measured
		// from the view's own left edge.
		assertEquals(200 - label.tWidth, label.view.GetViewStartPositionX());
		assertEquals("5 px below the view's own top", 5, label.view.GetViewStartPositionY());
		// A save count back at 1 shows that every canvas save made by the two draws was restored.
		assertEquals(1, canvas.getSaveCount());
	}

	@Test
	public void pageTextScrollsOnStartUntilStop() throws Exception {
		MainActivity m = startActivated();
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
		jTextView page = page(m, "باغچه‌ی خانه‌ی ما", 0, 50);
		// After Start, the sleep and idle let the marquee's posted steps run before the next draw
		// reads the position.
		page.Start();
		Thread.sleep(400);
		idle();
		page.draw(canvas);
		assertTrue("scrolled", page.view.GetViewStartPositionX() > 0);
		page.Stop();
		Thread.sleep(50);
		idle();
		page.draw(canvas);
		// After Stop, the position is read once pending steps have run, and it must not change
		// after a later idle.
		int stopped = page.view.GetViewStartPositionX();
		Thread.sleep(100);
		idle();
		page.draw(canvas);
		assertEquals("no more scrolling", stopped, page.view.GetViewStartPositionX());
	}

	/** A marquee over the whole screen width runs from its text's end to its start and 100 dp on. */
	@Test
	public void aFullWidthMarqueeStopsAtTheEndOfItsText() throws Exception {
		MainActivity m = startActivated();
		iTextView title = new iTextView(m);
		title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		StringBuilder text = new StringBuilder("باغ");
		while (text.length() < 80)
			text.append(" باغچه");
		title.setText(text.toString());
		// overflow is how far the text runs past the screen width, which is also the width the
		// title is laid out to.
		int overflow = title.view.GetTotalWidth() - info.totalWidth;
		assertTrue(overflow > 0);
		title.layout(0, 0, info.totalWidth, 50);
		int most = 0;
		// The marquee holds at its end for 1.2 s, so a look every 0.33 s finds it there.
		for (int tick = 0; tick < (overflow + 2 * Tools.ConvertDPToPixel(100)) / 5 + 20; tick++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330));
			title.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
			most = Math.max(most, title.view.GetViewStartPositionX());
		}
		// The largest start position seen must be positive and at most 100 dp, the point past the
		// text's start where the marquee stops.
		assertTrue("scrolled to " + most, most > 0 && most <= Tools.ConvertDPToPixel(100));
	}
}
