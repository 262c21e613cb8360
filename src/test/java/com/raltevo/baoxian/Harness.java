package com.raltevo.baoxian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.server.BackendServer;
import com.raltevo.baoxian.util.JSONUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Scanner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the tests and the start share: the replacement server behind the JVM's proxy, and waiting for the app. */
public class Harness {
	public static BackendServer server;

	/**
	 * Starts a fresh replacement server from its seed and points every HTTP request of the app at it; forgets the
	 * app's singletons of the previous test, whose application and database are gone.
	 */
	public static BackendServer server() throws Exception {
		// Stops the previous test's server before a new one takes over the shared field.
		if (server != null) {
			server.stop();
		}
		server = BackendServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// The names must match the declared static fields, or getDeclaredField throws
		// NoSuchFieldException. Once cleared, the next getInstance builds anew for this test's
		// application.
		forget(LoginInfo.class, "instance");
		forget(DBHelper.class, "dbHelper");
		return server;
	}

	private static void forget(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		// The receiver is null because the field is static.
		f.set(null, null);
	}

	/** Runs the main looper (and its delayed tasks) until the app's background requests have answered. */
	public static void settle() {
		// 40 rounds of 25 ms real sleep and 100 ms of looper time give background threads about 1
		// s and delayed main-thread tasks 4 s.
		for (int i = 0; i < 40; i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/** The activity that the given one started last, or null. */
	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Creates, starts and shows the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = next(from);
		// Needs an explicit intent. If nothing was started, or the intent has no component, this
		// throws NullPointerException.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/** Clicks the view with that id in the activity and lets the app answer. */
	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** Logs the seeded user with that phone in, as LoginAccessActivity does with the server's answer. */
	public static void login(String phone) throws Exception {
		String reply = post("rindex/login", "telphone=" + phone + "&password=123456");
		Context app = RuntimeEnvironment.getApplication();
		LoginInfo info = LoginInfo.getInstance(app);
		info.saveLoginInfo(phone, "123456");
		info.saveUserInfo(JSONUtil.getData(reply), app);
	}

	/** Posts a form to the server directly, as the app's NetUtil would, and returns the answer. */
	public static String post(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/rest.php?r=" + action).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// "\\A" makes the whole body one token. An empty body makes next() throw
		// NoSuchElementException.
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		String reply = in.next();
		in.close();
		return reply;
	}

	/** The texts of the shown text views under v. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides its whole subtree from the result.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
