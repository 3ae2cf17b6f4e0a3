package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welvoria.Tools.Tools;
import org.welvoria.Tools.UTF8;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** The trial's date window compares Jalali dates made by this conversion. */
	@Test
	public void gregorianDatesTurnIntoJalali() {
		assertEquals("1403/01/01", Tools.gregorian_to_jalali(2024, 3, 20));
		assertEquals("1402/12/29", Tools.gregorian_to_jalali(2024, 3, 19));
		assertEquals("1405/09/25", Tools.gregorian_to_jalali(2026, 12, 16));
	}

	/** The UTF-8 codec writes and reads characters beyond U+FFFF as four bytes, as the standard does. */
	@Test
	public void utf8KeepsCharactersBeyondTheBasicPlane() {
		String text = "a\u00e9\u20ac\ud83d\ude00b";
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(bytes, UTF8.UTF8Encode(text));
		assertEquals(text, UTF8.UTF8Decode(bytes, 0, bytes.length));
	}
}
