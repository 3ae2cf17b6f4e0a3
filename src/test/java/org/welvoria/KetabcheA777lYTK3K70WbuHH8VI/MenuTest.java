/*
 * Walks the main menu of an activated start. Each tile's click must start the screen its menu code
 * maps to, and each of the MENU popup's six items must close the popup and open its screen. screen
 * turns a code into an expected class name, with a Labels tab after '#'. assertScreen checks a
 * started Intent against that name. menuKey dispatches MENU and returns the popup shown latest,
 * and find gathers the popup's item views depth first.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.welvoria.Tools.iTextView;

/** The main menu of the sample book: its tiles, and the MENU key's popup. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends Reader {

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity m = startActivated();
		ArrayList<View> tiles = tiles(m);
		for (int i = 0; i < tiles.size(); i++) {
			// Items is read by the tile's position, so tiles(m) and m.Items must come in the same
			// order; Menu is the code that screen maps.
			int code = m.Items.get(i).Menu;
			if (code == 5 || code == 16 || code == 18)
				continue; // exit, send and update: ExitTest, SendAppTest, UpdateTest
			tiles.get(i).performClick();
			Intent in = shadowOf(m).getNextStartedActivity();
			// Code 19 starts no app screen but a view of the book's address, so only the action
			// and the data are checked.
			if (code == 19) {
				assertEquals(Intent.ACTION_VIEW, in.getAction());
				assertEquals("http://example.org/book", in.getDataString());
			} else
				assertScreen(screen(code), in);
		}
	}

	@Test
	public void theMenuKeyOpensThePopupAndEachItemItsScreen() {
		MainActivity m = startActivated();
		String[] captions = { Words.GoPage, Words.LastPage, Words.LastPages, Words.Labels, Words.Bookmarks, Words.Notes };
		String[] screens = { screen(6), screen(7), screen(8), screen(2), screen(10), screen(11) };
		// menuKey runs again on each round because a tapped item closes the popup; the item count
		// is checked again each time.
		for (int k = 0; k < captions.length; k++) {
			PopupWindow p = menuKey(m);
			ArrayList<View> items = new ArrayList<View>();
			find(p.getContentView(), items);
			assertEquals(captions.length, items.size());
			assertEquals(captions[k], ((iTextView) items.get(k).findViewById(R.id.lblCaption)).getText());
			items.get(k).performClick();
			assertFalse(p.isShowing());
			assertScreen(screens[k], shadowOf(m).getNextStartedActivity());
		}
		// MENU again closes the popup; BACK closes it without asking to leave.
		PopupWindow p = menuKey(m);
		// A second MENU press while the popup shows is expected to close it rather than open
		// another.
		menuKey(m);
		assertFalse(p.isShowing());
		p = menuKey(m);
		// BACK must leave the count of shown dialogs unchanged, so it only dismisses the popup and
		// raises no question about leaving.
		int dialogs = ShadowDialog.getShownDialogs().size();
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(p.isShowing());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	/** The screen a menu code opens: class name, and the Labels tab after a '#'. */
	static String screen(int code) {
		// Example: code 8 gives the Labels class name followed by "#2", which assertScreen splits
		// into the class and a Page extra of 2. Codes 2 and 10 both give tab 0. A code with no
		// case, such as 5, fails the test at once.
		switch (code) {
			case 1: return SimpleContents.class.getName();
			case 2: case 10: return Labels.class.getName() + "#0";
			case 3: return AboutUs.class.getName();
			case 4: return Help.class.getName();
			case 6: return GoPage.class.getName();
			case 7: return PageView.class.getName();
			case 8: return Labels.class.getName() + "#2";
			case 9: return Search.class.getName();
			case 11: return Labels.class.getName() + "#1";
			case 12: return Settings.class.getName();
			case 13: return ImageGallery.class.getName();
			case 14: return AudioGallery.class.getName();
			case 15: return VideoGallery.class.getName();
			case 17: return Sentences.class.getName();
			default: throw new AssertionError("no screen for menu code " + code);
		}
	}

	static void assertScreen(String screen, Intent in) {
		// With no '#', split yields one element, so the Page extra is checked only for Labels
		// screens. An Intent without that extra reads as 0.
		String[] s = screen.split("#");
		assertEquals(s[0], in.getComponent().getClassName());
		if (s.length > 1)
			assertEquals(Integer.parseInt(s[1]), in.getIntExtra("Page", 0));
	}

	static PopupWindow menuKey(MainActivity m) {
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The popup is taken from the application's shadow as the one shown latest, so it is the
		// one this press opened only when the press opened one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void find(View v, ArrayList<View> items) {
		// A matching view is added whole and its children are not searched, so an item holding a
		// view with the same id is still counted once.
		if (v.getId() == R.id.llcustom_menu_item)
			items.add(v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), items);
	}
}
