package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import ObdeLix.MBJFontViewer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.welvoria.Tools.iTextView;
import org.welvoria.Tools.jTextView;
import org.welvoria.data.lastPages;

/** Steps of the reading tests: the MENU popup, list rows, swipes, dialogs and what a text view draws. */
public abstract class Reading extends Reader {

	/** Opens the contents of the book from the main menu. */
	protected SimpleContents contents() {
		tile(main == null ? startActivated() : main, Words.Contents).performClick();
		return next(main, SimpleContents.class);
	}

	/** Page 1, opened from the first row of the contents. */
	protected PageView first() {
		SimpleContents c = contents();
		row(c.lv, 0);
		return next(c, PageView.class);
	}

	/** Taps the row at position of list, as the list itself reports it. */
	protected static void row(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Presses MENU on a and taps the popup item with the given caption. */
	protected static void menu(Activity a, String caption) {
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (View item : views(content, R.id.llcustom_menu_item))
			if (caption.equals(((iTextView) item.findViewById(R.id.lblCaption)).getText())) {
				item.performClick();
				return;
			}
		throw new AssertionError("no menu item " + caption);
	}

	/** The views with the given id under v. */
	protected static List<View> views(View v, int id) {
		List<View> found = new ArrayList<View>();
		if (v.getId() == id)
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(views(((ViewGroup) v).getChildAt(i), id));
		return found;
	}

	/** The text views and other views of a page or document, in order. */
	protected static List<View> children(Activity a) {
		ViewGroup text = (ViewGroup) a.findViewById(R.id.llText);
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < text.getChildCount(); i++)
			list.add(text.getChildAt(i));
		return list;
	}

	/** Font names and block kinds ("T" text, "I" image) that a viewer draws, in order. */
	protected static List<String> blocks(View v) {
		List<String> out = new ArrayList<String>();
		try {
			Field f = MBJFontViewer.class.getDeclaredField("blocks");
			f.setAccessible(true);
			for (Object b : (List<?>) f.get(((jTextView) v).view)) {
				String kind = b.getClass().getSimpleName();
				if (kind.equals("FontBlock")) {
					Field n = b.getClass().getField("fontname");
					n.setAccessible(true);
					out.add((String) n.get(b));
				} else
					out.add(kind.substring(0, 1));
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return out;
	}

	/** Drags a finger horizontally by dx pixels over v. */
	protected static void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150 + dx / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150 + dx, 100, 0));
	}

	/** The message of the dialog shown last (ErrorDialog). */
	protected static String message() {
		return ((iTextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText();
	}

	/** The first column of the rows that sql selects from the app's database. */
	protected static List<Integer> ints(String sql) {
		List<Integer> out = new ArrayList<Integer>();
		lastPages helper = new lastPages(RuntimeEnvironment.getApplication());
		Cursor c = helper.getReadableDatabase().rawQuery(sql, null);
		while (c.moveToNext())
			out.add(c.getInt(0));
		c.close();
		helper.close();
		return out;
	}

	/** The drawable resource an image view shows. */
	protected static int drawable(View img) {
		return shadowOf(((ImageView) img).getDrawable()).getCreatedFromResId();
	}

	protected static void assertStarted(Activity from, Class<?> cls) {
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
