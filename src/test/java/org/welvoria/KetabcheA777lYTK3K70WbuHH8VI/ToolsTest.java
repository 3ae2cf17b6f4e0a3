package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welvoria.Tools.Tools;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** The trial's date window compares Jalali dates made by this conversion. */
	@Test
	public void gregorianDatesTurnIntoJalali() {
		assertEquals("1403/01/01", Tools.gregorian_to_jalali(2024, 3, 20));
		assertEquals("1402/12/29", Tools.gregorian_to_jalali(2024, 3, 19));
		assertEquals("1405/09/25", Tools.gregorian_to_jalali(2026, 12, 16));
	}
}
