/*
 * Opens Settings from the main tiles, checks the font list and the size slider built for each
 * font, changes both, and confirms the choice lands in info, in the first row of the settings
 * table and in the pages' text font. It then checks that reopening Settings shows the choice
 * again. The font height is read before the change so that the later comparison has a baseline.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import ObdeLix.MBFontsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

/** Settings: the book's fonts (font/fs.dsn) and each font's own sizes (font/f<n>/fs.dsn). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Reader {

	@Test
	public void theChosenFontAndSizeAreSavedAndApplyToThePages() {
		MainActivity m = startActivated();
		int height = MBFontsManager.GetFontHeight(info.Textfontname);
		tile(m, Words.Settings).performClick();
		Settings s = next(m, Settings.class);
		RadioGroup fonts = (RadioGroup) s.findViewById(R.id.rgFonts);
		SeekBar size = (SeekBar) s.findViewById(R.id.skSize);
		assertEquals(2, fonts.getChildCount());
		assertEquals("نازلی", ((iTextView) fonts.getChildAt(1).findViewById(R.id.label)).getText());
		assertTrue(box(fonts, 0).isChecked());
		assertEquals("f1: three sizes, the second in use", 2, size.getMax());
		assertEquals(1, size.getProgress());

		// Checking the second font unchecks the first and sets the slider to that font's size
		// count.
		box(fonts, 1).performClick();
		assertFalse(box(fonts, 0).isChecked());
		assertTrue(box(fonts, 1).isChecked());
		assertEquals("f2 has four sizes", 3, size.getMax());
		size.setProgress(3);
		s.findViewById(R.id.rlContinue).performClick();
		assertTrue(s.isFinishing());

		assertEquals(2, info.font);
		// The saved size is the slider progress plus one: progress 3 gives size 4.
		assertEquals(4, info.CurrentSize);
		org.welvoria.data.Settings row = new org.welvoria.data.Settings(s);
		row.open(s);
		Cursor c = row.getAllData();
		c.moveToFirst();
		// Column 0 holds the font number, column 1 the size.
		assertEquals(2, c.getInt(0));
		assertEquals(4, c.getInt(1));
		c.close();
		row.Closedb();
		row.close();
		assertTrue("the pages' text font is reloaded larger", MBFontsManager.GetFontHeight(info.Textfontname) > height);

		tile(m, Words.Settings).performClick();
		s = next(m, Settings.class);
		assertTrue(box((RadioGroup) s.findViewById(R.id.rgFonts), 1).isChecked());
		assertEquals(3, ((SeekBar) s.findViewById(R.id.skSize)).getProgress());
	}

	/**
	 * The checkbox inside font row i.
	 */
	static CheckBox box(RadioGroup fonts, int i) {
		return (CheckBox) fonts.getChildAt(i).findViewById(R.id.chb);
	}
}
