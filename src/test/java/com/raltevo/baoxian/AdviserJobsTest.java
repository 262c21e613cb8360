package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltevo.baoxian.activity.AgentInfoActivity;
import com.raltevo.baoxian.activity.ChatActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.MyInsureAgentActivity;
import com.raltevo.baoxian.activity.NearbyInsureTeachers;
import com.raltevo.baoxian.activity.QuestionDetailActivity;
import com.raltevo.baoxian.adapter.ChatAdapter;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.AnswerItem;
import com.raltevo.baoxian.item.ChatItem;
import com.raltevo.baoxian.item.MyInsureAgentItem;
import com.raltevo.baoxian.widget.WebViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdviserJobsTest {

	/** The rows of the pull-to-refresh list inside the view with that id. */
	static ListView list(Activity a, int id) {
		// The pull-to-refresh view wraps the real ListView, which carries the platform id
		// android.R.id.list; going by R.id.pull_refresh_list alone would return the wrapper, not
		// the rows.
		return (ListView) a.findViewById(id).findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
	}

	@SuppressWarnings("unchecked")
	static List<ChatItem> chat(ChatActivity a) {
		ListView lv = list(a, R.id.content_frame);
		// The adapter is wrapped in a HeaderViewListAdapter because the list has header or footer
		// views. The list returned is the adapter's own, so it stays live: later sends, pulls and
		// pushes show up in it without calling chat() again.
		return ((ChatAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList();
	}

	/** Taps the row showing the item at that position of the list's own adapter. */
	static void tap(ListView lv, int position) {
		// The position counts only the adapter's items, so the header rows are added first;
		// getChildAt then needs the offset from the first visible row, since only laid-out rows
		// are children.
		int i = position + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(i - lv.getFirstVisiblePosition()), i, i);
		Harness.settle();
	}

	/** Scrolls the list to its top and pulls it down, as a user asks for older or fresh rows. */
	static void pullDown(ListView lv) {
		// The pull only starts at the top of the list, so the list is scrolled there and laid out
		// before any touch is sent.
		lv.setSelection(0);
		Harness.settle();
		// The touches go to the list's parent, the pull-to-refresh view, which decides whether a
		// drag is a pull.
		View p = (View) lv.getParent();
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// A 390 px drag downwards (y 10 to 400) over 50 ms, then release at the same point; the
		// release is what asks for the page.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		Harness.settle();
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.actionbar_newtitle)).getText().toString();
	}

	/** The answer list of question qid, as the question's page shows it. */
	static QuestionDetailActivity question(String qid) {
		QuestionDetailActivity d = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent().putExtra("qid", qid)).setup().get();
		Harness.settle();
		return d;
	}

	static String push(int qid, int aid, String content) {
		// The content is pasted in unescaped, so it must not hold a double quote or a backslash.
		// "data" is a JSON string holding "{}", not a nested object.
		return "{\"type\":0,\"qid\":" + qid + ",\"aid\":" + aid + ",\"content\":\"" + content + "\",\"data\":\"{}\","
				+ "\"userInfo\":{\"u_id\":\"1001\",\"ue_realname\":\"王建国\",\"u_nick\":\"王顾问\"}}";
	}

	static void deliver(String json) {
		// The push is sent as the broadcast the push library's receiver listens for. settle() then
		// lets the app handle it.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("content", json));
		Harness.settle();
	}

	static String asUser(String action, String form) throws Exception {
		LoginInfo info = LoginInfo.getInstance(RuntimeEnvironment.getApplication());
		// This needs a logged-in user, since it reads uid and pwd from LoginInfo; call
		// Harness.login first.
		return Harness.post(action, form + "&uid=" + info.getUser().getU_id() + "&pwd=" + info.getUser().getPwd());
	}

	/** Taps the seeded answer 1 on the page of question 1: the chat it starts. */
	static Intent chatFromAnswer() throws Exception {
		QuestionDetailActivity d = question("1");
		ListView answers = list(d, R.id.question_detail_answers);
		int first = 0;
		// getItem counts header rows but tap() does not, so the header offset is added here only.
		// If no answer has qa_id "1", the loop runs off the end and getItem throws.
		while (!"1".equals(((AnswerItem) answers.getAdapter().getItem(first + answers.getHeaderViewsCount())).getQa_id()))
			first++;
		tap(answers, first);
		return Harness.next(d);
	}

	static ActivityController<ChatActivity> open(Intent intent) {
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		Harness.settle();
		return c;
	}

	/**
	 * From the seeded answer the owner opens the chat; the newest ten messages show, a pull brings the older
	 * ones; a message sent shows at once and is stored on the server and in the local table; a draft survives leaving.
	 */
	@Test
	public void chatLoadsPagesSendsAndKeepsDraft() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		for (int i = 1; i <= 8; i++)
			Harness.server.agentReply(1, 1, "回复" + i);
		Intent intent = chatFromAnswer();
		ActivityController<ChatActivity> c = open(intent);
		ChatActivity chat = c.get();
		assertEquals("与王建国的对话", title(chat));
		List<ChatItem> shown = chat(chat);
		// The seeded conversation has four messages, and with the 8 replies that makes 12; only
		// the newest 10 show, so index 9 is the last reply.
		assertEquals(10, shown.size());
		assertEquals("回复8", shown.get(9).getContent());

		pullDown(list(chat, R.id.content_frame));
		// The pull brings the remaining 2, and the oldest, the question itself, becomes row 0.
		assertEquals(12, shown.size());
		assertEquals("刚买了新车，交强险之外还需要买哪些商业险？", shown.get(0).getContent());

		EditText et = (EditText) chat.findViewById(R.id.chat_activity_content);
		et.setText("那车损险呢？");
		Harness.click(chat, R.id.chat_activity_submit);
		assertEquals("那车损险呢？", shown.get(12).getContent());
		// qa 1 marks the user's own message; the pushed adviser reply in the next test carries qa
		// 2.
		assertEquals(1, shown.get(12).getQa());
		assertEquals("", et.getText().toString());
		assertTrue(asUser("rww/getqa", "qid=1&aid=1&offset=0").contains("那车损险呢？"));
		List<ChatItem> stored = DBHelper.getInstance(chat).getChatItem("1", "1");
		assertEquals("那车损险呢？", stored.get(stored.size() - 1).getContent());

		et.setText("还没写完");
		// The chat is destroyed and a new one opened, not recreated, so no saved instance state
		// carries the draft over.
		c.pause().stop().destroy();
		EditText draft = (EditText) open(intent).get().findViewById(R.id.chat_activity_content);
		assertEquals("还没写完", draft.getText().toString());
	}

	/**
	 * Push: the adviser's reply pushed into the open chat shows and is marked read on the server; pushed into a
	 * closed chat it notifies, and the notification's chat links the adviser's page (not the user's).
	 */
	@Test
	public void pushedReplyShowsInOpenChatAndNotifiesOtherwise() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		ActivityController<ChatActivity> c = open(chatFromAnswer());
		// The server holds the reply before the push arrives, so the open chat has a stored
		// message it can mark read; "count":0 in myagent shows it did.
		Harness.server.agentReply(1, 1, "明天给您出方案");
		deliver(push(1, 1, "明天给您出方案"));
		List<ChatItem> shown = chat(c.get());
		assertEquals("明天给您出方案", shown.get(shown.size() - 1).getContent());
		assertEquals(2, shown.get(shown.size() - 1).getQa());
		assertTrue(asUser("rww/myagent", "page=1").contains("\"count\":0"));

		c.pause().stop().destroy();
		deliver(push(1, 1, "方案已发"));
		Application app = RuntimeEnvironment.getApplication();
		List<Notification> shownNotes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// The last notification is the one for the push to the closed chat; its PendingIntent's
		// last saved intent is the chat it opens.
		Intent[] tapped = shadowOf(shownNotes.get(shownNotes.size() - 1).contentIntent).getSavedIntents();
		ChatActivity fromPush = open(tapped[tapped.length - 1]).get();
		assertEquals("与王建国的对话", title(fromPush));
		Harness.click(fromPush, R.id.actionbar_right_btn);
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_pop_list);
		// Menu entry 1 opens the adviser's page; the 1001 in the URL is the u_id in the push's
		// userInfo, not the logged-in user's id.
		menu.performItemClick(null, 1, 1);
		assertEquals("http://agent1001.insure-site.example/", Harness.next(fromPush).getStringExtra("startUrl"));
	}

	/** A harmless mistake: sending an empty message only says so; nothing is sent or shown. */
	@Test
	public void emptyMessageIsNotSent() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		ChatActivity chat = open(chatFromAnswer()).get();
		int before = chat(chat).size();
		Harness.click(chat, R.id.chat_activity_submit);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, chat(chat).size());
		assertEquals(before, DBHelper.getInstance(chat).getChatItem("1", "1").size());
	}

	/** Someone else's conversation shows only the question and answer, with the encrypted notice. */
	@Test
	public void strangerSeesEncryptedNotice() throws Exception {
		Harness.server();
		Harness.login("13800000002");
		ChatActivity chat = open(chatFromAnswer()).get();
		// Only the question and the answer; none of the conversation is loaded for a stranger.
		assertEquals(2, chat(chat).size());
		assertEquals(View.GONE, chat.findViewById(R.id.answer_layout).getVisibility());
		assertTrue(Harness.texts(chat.findViewById(R.id.content_frame)).contains("详细沟通内容已加密，仅本人可查看"));
	}

	/** The screen turned before the chat loaded: the old list's late answer is dropped, the new one loads. */
	@Test
	public void chatTurnedBeforeItLoads() throws Exception {
		Harness.server();
		Harness.login("13800000002");
		Intent intent = chatFromAnswer();
		ActivityController<ChatActivity> c;
		// Holding the server's monitor keeps it from answering until setup and recreate are both
		// done. The first chat's answer then arrives after its activity is gone and must add
		// nothing: 2 rows, not 4.
		synchronized (Harness.server) { // 服务器先不答：答复在屏幕转过之后才到
			c = Robolectric.buildActivity(ChatActivity.class, intent).setup().recreate();
		}
		Harness.settle();
		assertEquals(2, chat(c.get()).size());
	}

	/** Me tab, 我的顾问 lists the user's advisers with unread counts, the title the total; a row opens the chat. */
	@Test
	public void myAdvisersShowUnreadAndOpenChat() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		Harness.server.agentReply(1, 1, "方案发您了");
		Harness.server.agentReply(1, 1, "有空看看");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.click(main, R.id.tab_me);
		((ListView) main.findViewById(R.id.listView_setting_02)).performItemClick(null, 2, 2);
		MyInsureAgentActivity mine = Harness.follow(main);
		assertEquals("我的顾问(1)", title(mine));
		ListView lv = list(mine, R.id.comman_fragment);
		// The count leaves out header and footer rows, so it is the advisers alone.
		assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		int row = lv.getHeaderViewsCount();
		MyInsureAgentItem first = (MyInsureAgentItem) lv.getAdapter().getItem(row);
		assertEquals("王建国", first.getRealname());
		assertEquals("有空看看", first.getContent());
		assertEquals("2", ((TextView) lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(R.id.unread)).getText());

		tap(lv, 0);
		// After the row is opened the title loses its count: opening the chat clears the unread
		// messages.
		assertEquals("我的顾问", title(mine));
		ChatActivity chat = Harness.follow(mine);
		assertEquals("与王建国的对话", title(chat));
		List<ChatItem> shown = chat(chat);
		assertEquals("有空看看", shown.get(shown.size() - 1).getContent());
	}

	/** Find tab, nearby advisers from rindex/near_agent; a row, and the adviser's info screen, open his page. */
	@Test
	public void nearbyAdvisersOpenAdviserPage() throws Exception {
		Harness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.click(main, R.id.tab_find);
		((ListView) main.findViewById(R.id.listView_find_03)).performItemClick(null, 0, 0);
		NearbyInsureTeachers near = Harness.follow(main);
		ListView lv = list(near, android.R.id.content);
		assertEquals(5, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertTrue(Harness.texts(lv).contains("王建国"));
		// performClick on the row view itself, not performItemClick: the row's own click listener
		// opens the page. Offset 1 is the second adviser, 1002.
		lv.getChildAt(lv.getHeaderViewsCount() + 1 - lv.getFirstVisiblePosition()).performClick();
		assertEquals("http://agent1002.portal.example/", page(near));
		AgentInfoActivity info = Robolectric.buildActivity(AgentInfoActivity.class,
				new Intent().putExtra("uid", "1002")).setup().get();
		assertEquals("http://agent1002.portal.example/",
				shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** The URL the WebViewPager started from that activity loads. */
	static String page(Activity from) throws Exception {
		WebViewPager w = Harness.follow(from);
		return shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Web pages: an answer's plan and VIP links open WebViewPager on their page, titled as the page is. */
	@Test
	public void answerLinksOpenTheirWebPages() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		QuestionDetailActivity d = question("1");
		ListView answers = list(d, R.id.question_detail_answers);
		View row = answers.getChildAt(answers.getHeaderViewsCount() - answers.getFirstVisiblePosition());
		row.findViewById(R.id.plan_clauses_container).performClick();
		WebViewPager w = Harness.follow(d);
		WebView web = (WebView) w.findViewById(R.id.webview);
		assertEquals("http://www.insure-app.example/plan/1", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView loads nothing, so the page title is fed to the chrome client by hand;
		// the activity's title must follow it.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "保障计划");
		assertEquals("保障计划", title(w));
		row.findViewById(R.id.diamond_img).performClick();
		assertEquals("http://www.qa-portal.example/wenapp/vip", page(d));
	}
}
