/*
 * Runs the app the way a launcher would and takes a text dump and a screenshot of each screen it
 * reaches. Harness.server() is called first so that the proxy properties and the app's cleared
 * singletons are in place before any activity sends a request. WelcomeActivity is built and
 * captured before the first settle, so its own screen is recorded. Only after that settle does
 * Harness.next hold the intent it started, and MainActivity is built from that intent. Each tab is
 * clicked and settled before show() draws it, so that answers from the server are already on
 * screen when the PNG is written.
 */
package com.raltevo.baoxian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric against the replacement server, as the launcher would, and shows each tab
 * of MainActivity, printing its texts and saving a PNG of it under target/screens/. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	/**
	 * TABS and NAMES are parallel arrays: index i pairs a tab's view id with the file name of its
	 * screenshot, so both must keep the same length and order.
	 */
	private static final int[] TABS = { R.id.tab_home, R.id.tab_wenwen, R.id.tab_find, R.id.tab_me };
	private static final String[] NAMES = { "home", "wenwen", "find", "me" };

	@Test
	public void start() throws Exception {
		Harness.server();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(welcome, "welcome");
		Harness.settle();
		Intent next = Harness.next(welcome);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Harness.settle();
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i]).performClick();
			Harness.settle();
			show(main, NAMES[i]);
		}
	}

	private static void show(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + name + " (" + a.getClass().getSimpleName() + ")");
		for (String t : Harness.texts(root)) {
			System.out.println("  " + t);
		}
		// Measuring and laying out at exactly 480x800 makes the decor view the same size as the
		// bitmap it is drawn into, so the drawing fills the whole image.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// mkdirs does nothing if the folder already exists, and each run overwrites a PNG of the
		// same name; PNG is lossless, so the quality value 100 has no effect.
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
