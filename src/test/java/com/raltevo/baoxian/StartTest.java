package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The launcher's WelcomeActivity opens MainActivity, whose four tabs each show their page. */
	@Test
	public void launcherReachesMainAndEachTabOpens() throws Exception {
		Harness.server();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Harness.settle();
		Intent next = Harness.next(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		int[] tabs = { R.id.tab_home, R.id.tab_wenwen, R.id.tab_find, R.id.tab_me };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Harness.settle();
			ViewGroup pages = (ViewGroup) main.findViewById(R.id.main_container);
			assertEquals(4, pages.getChildCount());
			int shown = 0;
			for (int p = 0; p < pages.getChildCount(); p++) {
				if (pages.getChildAt(p).isShown()) {
					shown++;
				}
			}
			assertEquals(1, shown);
		}
		assertTrue(Harness.texts(main.getWindow().getDecorView()).contains("我的提问"));
	}

	/** The phone turned while the home page loads: the old page's late counts are dropped, the new page shows them. */
	@Test
	public void turnedWhileTheHomePageLoads() throws Exception {
		Harness.server();
		ActivityController<MainActivity> main;
		synchronized (Harness.server) { // 服务器先不答：答复在屏幕转过之后才到
			main = Robolectric.buildActivity(MainActivity.class).setup().recreate();
		}
		Harness.settle();
		assertTrue(Harness.texts(main.get().findViewById(R.id.main_container)).contains("5家 保险公司， 5名保险理财顾问入驻"));
	}
}
