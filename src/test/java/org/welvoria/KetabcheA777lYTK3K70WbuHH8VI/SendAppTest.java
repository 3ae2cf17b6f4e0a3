package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welvoria.book.info;

/** Send the app (menu code 16): the apk copied out to external storage and offered with ACTION_SEND. */
@RunWith(RobolectricTestRunner.class)
public class SendAppTest extends Reader {

	@Test
	public void theApkIsCopiedOutAndOffered() throws Exception {
		MainActivity m = startActivated();
		// The device knows the apk type and where the package's apk lies; Robolectric is told both.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
		File apk = new File(Environment.getExternalStorageDirectory().getParentFile(), "base.apk");
		byte[] bytes = "PK\3\4 the installed app".getBytes("UTF-8");
		Files.write(apk.toPath(), bytes);
		shadowOf(m.getPackageManager()).getInternalMutablePackageInfo(m.getPackageName()).applicationInfo.publicSourceDir = apk.getPath();

		tile(m, Words.SendBluetooth).performClick();
		Intent in = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, in.getAction());
		assertEquals("application/vnd.android.package-archive", in.getType());
		assertEquals(info.AppName, in.getStringExtra(Intent.EXTRA_SUBJECT));
		File copy = new File(Environment.getExternalStorageDirectory(), info.AppName + "/" + info.AppName + ".apk");
		assertEquals(Uri.fromFile(copy), in.getParcelableExtra(Intent.EXTRA_STREAM));
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

		// No apk to read: the error, and nothing offered.
		apk.delete();
		tile(m, Words.SendBluetooth).performClick();
		assertEquals(Words.SendFileError, ActivateTest.message());
		assertNull(shadowOf(m).getNextStartedActivity());
	}
}
