package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.welvoria.Tools.Tools;
import org.welvoria.book.info;
import org.welvoria.data.Settings;

/**
 * The steps the tests share: the start as the launcher makes it, the activation as Activate.Active
 * leaves it, and following an activity to the one it starts.
 */
public abstract class Reader {

	protected MainActivity main;

	@Before
	public void firstStart() {
		MainActivity.isFirst = true;
	}

	/** Marks the Settings row active, as Activate.Active does after an accepting reply. */
	protected void activate() {
		Application app = RuntimeEnvironment.getApplication();
		Tools.context = app;
		Tools.res = app.getResources();
		info.Init();
		Settings s = new Settings(app);
		s.open(app);
		s.setActive();
		s.Closedb();
		s.close();
	}

	/** Starts MainActivity as the launcher does and lets the splash end, which runs the trial limits. */
	protected MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent splash = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Splashs.class.getName(), splash.getComponent().getClassName());
		shadowOf(main).receiveResult(splash, Activity.RESULT_OK, null);
		idle();
		return main;
	}

	/** The activated start: the menu screen behind the licence check. */
	protected MainActivity startActivated() {
		activate();
		return start();
	}

	/** Builds the activity that from started last, checking that it is of class cls. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
