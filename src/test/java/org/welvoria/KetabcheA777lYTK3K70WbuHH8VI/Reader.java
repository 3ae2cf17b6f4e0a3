package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ObdeLix.MBFontsManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;
import org.welvoria.data.Settings;

/**
 * The steps the tests share: the start as the launcher makes it, the activation as Activate.Active
 * leaves it, and following an activity to the one it starts.
 */
public abstract class Reader {

	protected MainActivity main;

	/** Each test is a fresh start of the process: no page fonts yet, from a zoom of another test. */
	@Before
	public void firstStart() {
		for (String font : new String[] { "pf", "hpf", "wpf", "bpf", "bhpf", "bwpf", "lpf" })
			MBFontsManager.RemoveFont(font);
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
		Intent splash = shadowOf(main).getNextStartedActivity();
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

	/** The main-menu tile whose caption is the given word. */
	protected static View tile(MainActivity m, String caption) {
		for (View v : tiles(m))
			if (caption.equals(((iTextView) v.findViewById(R.id.label)).getText()))
				return v;
		throw new AssertionError("no tile " + caption);
	}

	/** The main-menu tiles, in the order of the rows. */
	protected static ArrayList<View> tiles(MainActivity m) {
		ArrayList<View> tiles = new ArrayList<View>();
		ViewGroup rows = (ViewGroup) m.findViewById(R.id.llMain);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (rows.getChildAt(i) instanceof ViewGroup) {
				ViewGroup row = (ViewGroup) rows.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++)
					if (row.getChildAt(j).findViewById(R.id.img) != null)
						tiles.add(row.getChildAt(j));
			}
		return tiles;
	}

	/** Lays a file of the given bytes over the app's asset of that path, as another book would ship it. */
	protected static void overlay(String asset, byte[] bytes) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		File apk = File.createTempFile("assets", ".apk", app.getCacheDir());
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/" + asset));
			zip.write(bytes);
		}
		app.getAssets().addAssetPath(apk.getPath());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
