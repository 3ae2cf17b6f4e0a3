/*
 * Runs the update check from the Sync tile against a local UpdateServer and follows each outcome
 * through the dialogs it leaves: the same version, a newer version downloaded and handed to the
 * installer, no server at all, and BACK during the wait. proxy points the JVM's HTTP proxy at the
 * server's port, shown reads the current dialog's message, and waitFor sleeps and idles the main
 * looper until a condition holds. noProxy clears the setting after every test.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;
import org.welvoria.stubs.UpdateServer;

/**
 * The update check (menu code 18) against the update server's stand-in, reached through the JVM's
 * HTTP proxy setting, so the app's own host names stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends Reader {

	/**
	 * Starts with the ZIP signature bytes; the downloaded file must match it byte for byte.
	 */
	static final byte[] APK = { 'P', 'K', 3, 4, 'n', 'e', 'w' };

	@After
	public void noProxy() {
		// Without this, later tests in the same JVM would still route HTTP through a closed port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void theSameVersionHasNoUpdateAnotherIsDownloadedAndHandedToTheInstaller() throws Exception {
		MainActivity m = startActivated();
		// The server reports the app's own version, so the check offers nothing.
		try (UpdateServer server = new UpdateServer(info.ID, info.Version, APK)) {
			proxy(server.port());
			tile(m, Words.Sync).performClick();
			waitFor(() -> Words.NoUpdate.equals(shown()));
		}
		try (UpdateServer server = new UpdateServer(info.ID, info.Version + 1, APK)) {
			proxy(server.port());
			tile(m, Words.Sync).performClick();
			waitFor(() -> Words.YesUpdate.equals(shown()));
			// Accepting starts the download; the installer intent follows once the file is
			// written.
			ShadowDialog.getLatestDialog().findViewById(R.id.rlYes).performClick();
			waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		}
		Intent in = shadowOf(m).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "download/app1.apk");
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals(Uri.fromFile(apk), in.getData());
		assertEquals("application/vnd.android.package-archive", in.getType());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void withoutTheServerTheCheckSaysSo() throws Exception {
		MainActivity m = startActivated();
		int closed;
		// Port 0 gets a free port; closing the socket leaves nothing listening there, so the
		// connection fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		proxy(closed);
		tile(m, Words.Sync).performClick();
		waitFor(() -> Words.InternetError.equals(shown()));
	}

	@Test
	public void backOnTheWaitingDialogStopsTheCheckAndStays() throws Exception {
		MainActivity m = startActivated();
		try (UpdateServer server = new UpdateServer(info.ID, info.Version + 1, APK)) {
			proxy(server.port());
			// Held answers keep the check waiting, so the waiting dialog is still up when BACK
			// arrives.
			server.hold();
			tile(m, Words.Sync).performClick();
			Dialog wait = ShadowDialog.getLatestDialog();
			assertTrue(wait instanceof pDialog && wait.isShowing());
			wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertFalse(wait.isShowing());
			assertFalse(m.isFinishing());
			// Lets the held request go on after BACK.
			server.release();
			waitFor(() -> Words.InternetError.equals(shown()));
			assertFalse("no offer of the new version", ShadowDialog.getLatestDialog() instanceof Confirmation);
			assertFalse(m.isFinishing());

			// A later check is not stopped by the earlier BACK.
			tile(m, Words.Sync).performClick();
			// The gate stays counted down, so this check is answered at once.
			waitFor(() -> Words.YesUpdate.equals(shown()));
		}
	}

	static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	/** The message of the latest dialog, if it is showing. */
	static String shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog, when it is hidden, or when it has no message view;
		// the equals calls in waitFor treat that as not done yet.
		if (d == null || !d.isShowing() || d.findViewById(R.id.dialog_message) == null)
			return null;
		return ((iTextView) d.findViewById(R.id.dialog_message)).getText();
	}

	/** Lets the check's thread run and its posts reach the main looper, for up to 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, about 10 s of sleep, each followed by idle so that posts
		// from the check's thread run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
