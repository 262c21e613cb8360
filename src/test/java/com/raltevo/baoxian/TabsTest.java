package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.advertisementviewgroup.widget.AdGallery;
import com.raltevo.baoxian.activity.AcountConnectActivity;
import com.raltevo.baoxian.activity.AppSettingActivity;
import com.raltevo.baoxian.activity.InsurancePolicyActivity;
import com.raltevo.baoxian.activity.LoginAccessActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.MyFavorateActivity;
import com.raltevo.baoxian.activity.MyInsureAgentActivity;
import com.raltevo.baoxian.activity.MyQuestionActivity;
import com.raltevo.baoxian.activity.ProfileSettingActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.widget.MarqueeTextView;
import com.raltevo.baoxian.widget.WebViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The home, find and me tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	static MainActivity main(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.settle();
		Harness.click(main, tab);
		return main;
	}

	/** Taps row pos of the list and answers what it opened: the screen's class, and the page for a web page. */
	static String row(MainActivity main, int list, int pos) {
		ListView lv = (ListView) main.findViewById(list);
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		Harness.settle();
		Intent in = Harness.next(main);
		if (in == null) {
			return null;
		}
		String cls = in.getComponent().getClassName();
		return cls.equals(WebViewPager.class.getName()) ? in.getStringExtra("startUrl") : cls;
	}

	static boolean dot(MainActivity main, int list, int pos) {
		return ((ListView) main.findViewById(list)).getChildAt(pos).findViewById(R.id.msg).isShown();
	}

	/** Home: the server's ads are stored and shown, switch, open their page; a new-ad broadcast replaces the banner. */
	@Test
	public void homeBannerFromServer() throws Exception {
		Harness.server();
		MainActivity main = main(R.id.tab_home);
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.ad_container);
		assertEquals(3, DBHelper.getInstance(main).getAdvertisements().size());
		assertEquals(1, banner.getChildCount());
		AdGallery gallery = (AdGallery) banner.findViewById(com.example.advertisementviewgroup.R.id.gallerypop);
		String[] names = { "问问保险顾问，免费解答", "车险报价一键获取", "云保单，保单随身带" };
		int at = gallery.getSelectedItemPosition();
		assertEquals("[" + names[at] + "]", Harness.texts(banner).toString());
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS); // 每5秒换下一张
		at = (at + 1) % 3;
		assertEquals(at, gallery.getSelectedItemPosition());
		assertEquals("[" + names[at] + "]", Harness.texts(banner).toString());

		gallery.performItemClick(gallery.getSelectedView(), at, at);
		assertTrue(Harness.next(main).getStringExtra("startUrl")
				.startsWith("http://www.insure-app.example/wenapp/ad/" + (at + 1) + "?&uid=null&ver=android-"));

		main.sendBroadcast(new Intent("receive_new_ad"));
		Harness.settle();
		assertEquals(1, banner.getChildCount());
		assertFalse(gallery.isAttachedToWindow());
		int shown = gallery.getSelectedItemPosition();
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertEquals(shown, gallery.getSelectedItemPosition());

		assertEquals("http://www.insurance-app.example/wenapp/Group_counseling", row(main, R.id.listView_home_02, 0));
	}

	/** Find: reading and activity from rww/getLastNew, verification and feedback pages, the dot for a link request. */
	@Test
	public void findTabLinksAndLinkRequestDot() throws Exception {
		Harness.server();
		JSONObject asker = new JSONObject(JSONUtil.getData(
				Harness.post("rindex/login", "telphone=13800000001&password=123456")));
		Harness.post("rinsurance/connect", "uid=2001&pwd=" + asker.getString("pwd") + "&tphone=13800000002");
		Harness.login("13800000002");
		MainActivity main = main(R.id.tab_find);
		assertTrue(Harness.texts(main.findViewById(R.id.main_container)).containsAll(
				Arrays.asList("社保断缴的影响", "邀请好友领好礼")));
		assertEquals("http://www.insure-app.example/wenapp/HappyReadings?uid=2002", row(main, R.id.listView_find_01, 0));
		assertEquals("http://www.insure-app.example/wenapp/active?id=2", row(main, R.id.listView_find_02, 0));
		assertEquals("http://www.insure-app.example/renzheng/", row(main, R.id.listView_find_03, 1));
		assertTrue(row(main, R.id.listView_find_04, 0).startsWith(
				"http://www.insure-app.example/wenapp/feedback?uid=2002&data=%7B"));

		assertTrue(dot(main, R.id.listView_find_03, 2));
		assertEquals(AcountConnectActivity.class.getName(), row(main, R.id.listView_find_03, 2));
		assertFalse(dot(main, R.id.listView_find_03, 2));
	}

	/** Find, opened again with the reading's title stored: the title scrolls on one timer, not on two. */
	@Test
	public void findTabStoredTitleScrollsOnce() throws Exception {
		Harness.server();
		main(R.id.tab_find);
		ListView reading = (ListView) main(R.id.tab_find).findViewById(R.id.listView_find_01);
		Object timer = field(MarqueeTextView.class, reading.getChildAt(0).findViewById(R.id.extTitle), "mHandler");
		int steps = 0;
		for (Object m = field(MessageQueue.class, Looper.getMainLooper().getQueue(), "mMessages"); m != null;
				m = field(Message.class, m, "next"))
			if (field(Message.class, m, "target") == timer)
				steps++;
		assertEquals(1, steps);
	}

	static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Me: shells and title from rww/getTitle, the new-message dot from rww/msgversion, and each row's screen. */
	@Test
	public void meTabShowsTitleAndOpensEachRow() throws Exception {
		Harness.server();
		Harness.login("13800000004");
		MainActivity main = main(R.id.tab_me);
		assertTrue(Harness.texts(main.findViewById(R.id.main_container)).containsAll(
				Arrays.asList("二级", "36个")));
		String pwd = "uid=2004&pwd=" + LoginInfo.getInstance(main).getUser().getPwd();
		assertEquals("https://www.insure-qa.example/wenapp/myshell?" + pwd, row(main, R.id.listView_setting_01, 0));
		((ListView) main.findViewById(R.id.listView_setting_01)).getChildAt(0).findViewById(R.id.extTitle).performClick();
		assertEquals("https://www.insure-qa.example/wenapp/exchange?" + pwd, Harness.next(main).getStringExtra("startUrl"));
		assertEquals(MyQuestionActivity.class.getName(), row(main, R.id.listView_setting_02, 0));
		assertEquals(MyFavorateActivity.class.getName(), row(main, R.id.listView_setting_02, 1));
		assertEquals(MyInsureAgentActivity.class.getName(), row(main, R.id.listView_setting_02, 2));
		assertEquals(InsurancePolicyActivity.class.getName(), row(main, R.id.listView_setting_03, 0));
		assertEquals("http://www.insure-qa.example/wenapp/Legal_advice", row(main, R.id.listView_setting_03, 1));
		assertEquals(AppSettingActivity.class.getName(), row(main, R.id.listView_setting_04, 1));
		Harness.click(main, R.id.pro_layout);
		assertEquals(ProfileSettingActivity.class.getName(), Harness.next(main).getComponent().getClassName());

		assertTrue(dot(main, R.id.listView_setting_04, 0));
		assertEquals("http://www.insure-qa.example/wenapp/msg?uid=2004", row(main, R.id.listView_setting_04, 0));
		assertFalse(dot(main, R.id.listView_setting_04, 0));
		assertFalse(dot(main(R.id.tab_me), R.id.listView_setting_04, 0)); // 再次打开：消息版本没变
	}

	/** Not logged in, my questions asks the user to log in instead of opening; its 登录 opens the login screen. */
	@Test
	public void meTabRowAsksToLogInFirst() throws Exception {
		Harness.server();
		MainActivity main = main(R.id.tab_me);
		assertNull(row(main, R.id.listView_setting_02, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_login).performClick();
		assertEquals(LoginAccessActivity.class.getName(), Harness.next(main).getComponent().getClassName());
	}
}
