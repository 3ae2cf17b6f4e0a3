package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: MainActivity run as the launcher starts it, with the splash played through and a PNG of
 * each screen reached saved in target/screens. The test command does not run this class:
 *     mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent in = shadowOf(main).getNextStartedActivityForResult().intent;
		Splashs splash = Robolectric.buildActivity(Splashs.class, in).setup().get();
		// Timed items move on by themselves; an untimed one waits for a tap.
		for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (i == 5)
				save(splash);
			if (splash.waitsForTap)
				splash.findViewById(R.id.iwImage).performClick();
		}
		ShadowActivity s = shadowOf(splash);
		shadowOf(main).receiveResult(in, s.getResultCode(), s.getResultIntent());
		Reader.idle();
		save(main);
		// Unless the book is activated, the licence check comes next.
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		if (next != null)
			save(Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get());
	}

	/** Draws the activity's window into target/screens/<Activity>.png, once its animations have run. */
	static void save(Activity a) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, a.getClass().getSimpleName() + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screens/" + a.getClass().getSimpleName() + ".png");
	}
}
