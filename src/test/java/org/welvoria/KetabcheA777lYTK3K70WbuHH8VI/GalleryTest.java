/*
 * Exercises the image, voice and video galleries reached from MainActivity's tiles, with ViewImage
 * and AudioPlayer behind them. Three hooks replace system services. Wallpaper records or refuses
 * the bitmap set as wallpaper. Store records the file passed to
 * MediaStore.Images.Media.insertImage and returns a chosen URL. The Media provider records the
 * values of an inserted sound and answers with id 9. Their static fields live across tests, so the
 * tests that rely on them set them first. The helpers row, menu and message tap a list row, tap a
 * MENU popup item and read the latest dialog. assertPlays and assertShares check the player's
 * video and its share intent.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

/** Image, voice and video galleries from the main menu, with the viewer and the player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GalleryTest.Wallpaper.class, GalleryTest.Store.class })
public class GalleryTest extends Reader {

	/** The wallpaper service (Robolectric's own shadow loads SDK 36 classes, absent on 35). */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		/**
		 * The last bitmap passed to setBitmap; the image test compares it by identity with the one
		 * on screen.
		 */
		static Bitmap set;
		/**
		 * When true, setBitmap throws IOException so the test can reach the wallpaper error
		 * message.
		 */
		static boolean refuse;

		@Implementation
		protected int setBitmap(Bitmap b, Rect crop, boolean backup, int which) throws IOException {
			if (refuse)
				throw new IOException("refused");
			set = b;
			return 1;
		}
	}

	/** MediaStore's insertImage from a file (the legacy graphics mode cannot decode files). */
	@Implements(MediaStore.Images.Media.class)
	public static class Store {
		static final String URL = "content://media/external/images/media/7";
		/**
		 * path receives the file the app wrote for sharing, and url is returned unchanged; a null
		 * url makes the share fail.
		 */
		static String path, url;

		@Implementation
		protected static String insertImage(ContentResolver cr, String imagePath, String name, String desc) {
			path = imagePath;
			return url;
		}
	}

	/** The media provider as a target-22 app sees it: it takes the file path of a new sound. */
	public static class Media extends ContentProvider {
		/**
		 * The values from the latest insert; a test sets it to null first to show that no insert
		 * happened.
		 */
		static ContentValues last;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		/**
		 * Every insert answers with row id 9 appended to its URI, which is why the ringtone
		 * setting is expected to end in "/9".
		 */
		public Uri insert(Uri u, ContentValues v) { last = v; return ContentUris.withAppendedId(u, 9); }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static String title(Activity a) {
		return ((iTextView) a.findViewById(R.id.lblTitle)).getText();
	}

	/** The message of the dialog shown last. */
	static String message() {
		return ((iTextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText();
	}

	/** Taps row k of the screen's list, checking that the list holds count rows. */
	static void row(Activity a, int count, int k) {
		ListView lv = (ListView) a.findViewById(R.id.list);
		// The list is measured and laid out in a 480 x 800 box so its rows have real sizes before
		// the click.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
		assertEquals(count, lv.getAdapter().getCount());
		// Builds row k straight from the adapter and clicks it with k as both position and id.
		lv.performItemClick(lv.getAdapter().getView(k, null, lv), k, k);
	}

	/** Opens the MENU-key menu and taps the item with this caption. */
	static void menu(Activity a, String caption) {
		// MENU shows a popup, and the popup's table is then searched row by row for a matching
		// caption.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ViewGroup table = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.custom_menu_table);
		for (int i = 0; i < table.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) table.getChildAt(i)).getChildCount(); j++) {
				View item = ((ViewGroup) table.getChildAt(i)).getChildAt(j);
				if (caption.equals(((iTextView) item.findViewById(R.id.lblCaption)).getText())) {
					item.findViewById(R.id.llcustom_menu_item).performClick();
					return;
				}
			}
		throw new AssertionError("no menu item " + caption);
	}

	static long rawLength(int id) throws IOException {
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id);
		long n = 0;
		// Counts the bytes one at a time, so the total is the full raw length and not whatever
		// available reports.
		while (in.read() != -1)
			n++;
		in.close();
		return n;
	}

	@Test
	public void imageGalleryRowShowsItsImageStepsWithinTheListSetsWallpaperAndShares() {
		// The static hook state carries over between tests, so it is reset here.
		Wallpaper.refuse = false;
		Store.url = Store.URL;
		MainActivity m = startActivated();
		tile(m, Words.ImageGallery).performClick();
		ImageGallery g = next(m, ImageGallery.class);
		row(g, 2, 1);
		ViewImage v = next(g, ViewImage.class);
		assertEquals("حوض باغ", title(v));

		// first, previous, next and last stay within 0..count-1
		String[] steps = { Words.Next, Words.First, Words.Prev, Words.End, Words.Prev, Words.Next };
		// Starting at row 1 of 2: Next stays at 1, First goes to 0, Prev stays at 0, End goes to
		// 1, Prev goes to 0 and Next goes back to 1.
		String[] titles = { "حوض باغ", "نمای باغچه", "نمای باغچه", "حوض باغ", "نمای باغچه", "حوض باغ" };
		for (int i = 0; i < steps.length; i++) {
			menu(v, steps[i]);
			assertEquals(steps[i], titles[i], title(v));
		}

		// The shown bitmap is taken before the wallpaper is set, so it can be matched by identity.
		Bitmap shown = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		v.findViewById(R.id.rlSet).performClick();
		assertEquals(Words.SetBackgroundSucces, message());
		assertSame(shown, Wallpaper.set);
		Wallpaper.refuse = true;
		v.findViewById(R.id.rlSet).performClick();
		assertEquals(Words.SetBackgroundError, message());

		v.findViewById(R.id.rlShare).performClick();
		Intent share = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals(Uri.parse(Store.url), share.getParcelableExtra(Intent.EXTRA_STREAM));
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Decoding only the bounds of the written file shows that the shared file holds an image
		// as tall as the shown one.
		BitmapFactory.decodeFile(Store.path, o);
		assertEquals(shown.getHeight(), o.outHeight);
		// When insertImage returns null, the share must report ShareError instead of sending.
		Store.url = null;
		v.findViewById(R.id.rlShare).performClick();
		assertEquals(Words.ShareError, message());

		v.findViewById(R.id.imgHome).performClick();
		// The home button finishes the viewer with Tools.HomeCode as its result.
		assertEquals(Tools.HomeCode, shadowOf(v).getResultCode());
		assertTrue(v.isFinishing());
	}

	@Test
	public void voiceGalleryRowPlaysItsAudioSavesItSetsBothTonesAndShares() throws IOException {
		// Registers Media under the authority "media", so the app's insert of a new sound reaches
		// it.
		Robolectric.setupContentProvider(Media.class, "media");
		MainActivity m = startActivated();
		tile(m, Words.VoiceGallery).performClick();
		AudioGallery g = next(m, AudioGallery.class);
		assertEquals(Words.VoiceGallery, title(g));
		row(g, 2, 1);
		AudioPlayer p = next(g, AudioPlayer.class);
		// The player is expected to stream the raw resource a1 through its android.resource URI.
		String uri = "android.resource://" + p.getPackageName() + "/" + R.raw.a1;
		assertPlays(p, uri);

		p.findViewById(R.id.rlSave).performClick();
		// Saving copies the raw resource into the book's Audios folder under the item's title. The
		// equal length shows the whole file was copied, and the view intent then opens that file.
		File saved = new File(Environment.getExternalStorageDirectory(), info.BookName + "/Audios/آوای پرنده.mp3");
		assertEquals(rawLength(R.raw.a1), saved.length());
		Intent view = shadowOf(p).getNextStartedActivity();
		assertEquals(Uri.fromFile(saved), view.getData());

		p.findViewById(R.id.rlCallRingtone).performClick();
		assertEquals(Words.CallOK, message());
		// The tone is registered under its title with the full raw size.
		assertEquals("آوای پرنده", Media.last.getAsString(MediaStore.MediaColumns.TITLE));
		assertEquals(rawLength(R.raw.a1), (long) Media.last.getAsLong(MediaStore.MediaColumns.SIZE));
		String ring = Settings.System.getString(p.getContentResolver(), Settings.System.RINGTONE);
		// The ringtone setting holds the URI returned by Media.insert, which ends in its id 9.
		assertTrue(ring, ring.endsWith("/9"));
		p.findViewById(R.id.rlMessageRingtone).performClick();
		assertEquals(Words.MesOK, message());
		// The message tone reuses the same URI.
		assertEquals(ring, Settings.System.getString(p.getContentResolver(), Settings.System.NOTIFICATION_SOUND));

		// A tone that cannot be copied to storage is not set.
		File tone = new File(Environment.getExternalStorageDirectory(), info.BookName + "/Ringtones/" + R.raw.a1 + ".mp3");
		// The tone file is named after the resource id. Replacing it with a directory of the same
		// name makes the copy fail.
		assertTrue(tone.delete() && tone.mkdir());
		Media.last = null;
		p.findViewById(R.id.rlCallRingtone).performClick();
		assertEquals(Words.RingError, message());
		p.findViewById(R.id.rlMessageRingtone).performClick();
		assertEquals(Words.RingError, message());
		assertNull("nothing registered", Media.last);

		assertShares(p, "audio/mp3", uri);
	}

	@Test
	public void videoGalleryRowPlaysItsVideoAndOffersSaveAndShareOnly() throws IOException {
		MainActivity m = startActivated();
		tile(m, Words.VideoGallery).performClick();
		VideoGallery g = next(m, VideoGallery.class);
		assertEquals(Words.VideoGallery, title(g));
		row(g, 1, 0);
		AudioPlayer p = next(g, AudioPlayer.class);
		String uri = "android.resource://" + p.getPackageName() + "/" + R.raw.v0;
		assertPlays(p, uri);
		// Video rows hide both tone buttons.
		assertEquals(View.GONE, p.findViewById(R.id.rlCallRingtone).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.rlMessageRingtone).getVisibility());

		p.findViewById(R.id.rlSave).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), info.BookName + "/Videos/نمایی از باغ.3gp");
		assertEquals(rawLength(R.raw.v0), saved.length());
		assertShares(p, "video/3gp", uri);
	}

	/** A book whose videos.dsn holds nothing shows an empty video gallery. */
	@Test
	public void anEmptyVideoListShowsAnEmptyGallery() throws IOException {
		MainActivity m = startActivated();
		// The overlay is in place before the tile is clicked, so the gallery reads the empty list.
		overlay("book/videos.dsn", new byte[0]);
		tile(m, Words.VideoGallery).performClick();
		VideoGallery g = next(m, VideoGallery.class);
		assertEquals(0, ((ListView) g.findViewById(R.id.list)).getAdapter().getCount());
	}

	static void assertPlays(AudioPlayer p, String uri) {
		// Pending main-looper work runs first, so the player's setup has happened before its URI
		// is read.
		idle();
		VideoView vv = (VideoView) p.findViewById(R.id.surface_view);
		ShadowVideoView sv = shadowOf(vv);
		assertEquals(uri, sv.getVideoURIString());
		// The shadow does not prepare media by itself, so the test fires the prepared listener,
		// after which playback must have started.
		sv.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
	}

	static void assertShares(AudioPlayer p, String type, String uri) {
		p.findViewById(R.id.rlShare).performClick();
		Intent share = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(type, share.getType());
		// The shared stream is the same resource URI the player played.
		assertEquals(Uri.parse(uri), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
