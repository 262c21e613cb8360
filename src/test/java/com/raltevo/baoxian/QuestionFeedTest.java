package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.item.QuestionItem;
import com.raltevo.baoxian.util.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionFeedTest {

	static PullToRefreshListView list(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.main_container).findViewById(R.id.pull_refresh_list);
	}

	static ListAdapter feed(MainActivity main) {
		return list(main).getRefreshableView().getAdapter();
	}

	static String title(MainActivity main, int row) {
		return ((QuestionItem) feed(main).getItem(row + 1)).getQ_title();
	}

	static MainActivity questionTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("ACTION_PAGE_TWO")).setup().get();
		Harness.settle();
		return main;
	}

	/** Pulls the list by touch: down at its top refreshes, up at its end loads more. */
	static void pull(PullToRefreshListView v, boolean down) {
		ListView lv = v.getRefreshableView();
		row(lv, down ? 0 : lv.getCount() - 2);
		float y = 300, dy = (down ? 100 : -100) * v.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
		Harness.settle();
	}

	/** Taps a row of a list as the user does. */
	static void tap(AdapterView<?> lv, int position) {
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position,
				lv.getItemIdAtPosition(position));
		Harness.settle();
	}

	/** Scrolls the list to that position and gives its row. */
	static View row(ListView lv, int position) {
		lv.setSelection(position);
		Harness.settle();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** The window last shown over the activity (a popup). */
	static View popup(Activity a) {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	/** The identity a seeded user's requests carry (uid, pwd), for checking the server's state. */
	static String me(String phone) throws Exception {
		JSONObject u = new JSONObject(JSONUtil.getData(Harness.post("rindex/login", "telphone=" + phone
				+ "&password=123456")));
		return "uid=" + u.getString("u_id") + "&pwd=" + u.getString("pwd");
	}

	/** Another user asks a question. */
	static void ask(String phone, String title) throws Exception {
		Harness.post("rww/question", me(phone) + "&title=" + URLEncoder.encode(title, "UTF-8"));
	}

	/** The question tab lists the newest ten seeded questions, fetched through NetUtil from the server. */
	@Test
	public void questionTabListsSeededQuestions() throws Exception {
		Harness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent("ACTION_PAGE_TWO")).setup().get();
		Harness.settle();
		ListAdapter adapter = feed(main);
		assertEquals(10, adapter.getCount() - 2);
		assertEquals("刚买了新车，交强险之外还需要买哪些商业险？", ((QuestionItem) adapter.getItem(1)).getQ_title());
	}

	/** Pulling up loads page 2 (the last two questions); pulling down reloads page 1 with a new question on top. */
	@Test
	public void pullUpLoadsMorePullDownRefreshes() throws Exception {
		Harness.server();
		MainActivity main = questionTab();
		pull(list(main), false);
		assertEquals(12, feed(main).getCount() - 2);
		assertEquals("网上买的百万医疗险靠谱吗？", title(main, 11));
		ask("13800000002", "公司团险离职后还有效吗？");
		pull(list(main), true);
		assertEquals(10, feed(main).getCount() - 2);
		assertEquals("公司团险离职后还有效吗？", title(main, 0));
	}

	/** Page 1 is kept in the ORMLite table: offline, the question tab shows it again (even after paging on). */
	@Test
	public void pageOneShownAgainOffline() throws Exception {
		Harness.server();
		pull(list(questionTab()), false);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity offline = questionTab();
		assertEquals(10, feed(offline).getCount() - 2);
		assertEquals("刚买了新车，交强险之外还需要买哪些商业险？", title(offline, 0));
	}

	/** A question asked since the feed loaded brings up the banner (rww/new_wenwen); tapping it refreshes. */
	@Test
	public void newQuestionsBannerRefreshesFeed() throws Exception {
		Harness.server();
		MainActivity main = questionTab();
		ask("13800000003", "公司团险离职后还有效吗？");
		Harness.click(main, R.id.tab_home);
		Harness.click(main, R.id.tab_wenwen);
		View banner = popup(main).findViewById(R.id.pop_layout);
		assertTrue(banner.isShown());
		banner.performClick();
		Harness.settle();
		assertFalse(banner.isShown());
		assertEquals("公司团险离职后还有效吗？", title(main, 0));
	}

	/** Leaving at once, before the question tab's delayed first load has run: that load is dropped, nothing fails. */
	@Test
	public void leavingAtOnceDropsTheDelayedLoad() throws Exception {
		Harness.server();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent("ACTION_PAGE_TWO")).setup();
		c.pause().stop().destroy();
		Harness.settle();
	}

	/** Starring a question needs a login: the app says so and stores nothing. */
	@Test
	public void favouriteNeedsLogin() throws Exception {
		Harness.server();
		MainActivity main = questionTab();
		ListView lv = list(main).getRefreshableView();
		row(lv, 1).findViewById(R.id.shoucang_img).performClick();
		Harness.settle();
		assertEquals("您还没有登录，不能收藏问题！", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", JSONUtil.getData(Harness.post("rww/myfav", me("13800000001"))));
	}
}
