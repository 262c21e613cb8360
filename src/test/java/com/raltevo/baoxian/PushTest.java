/*
 * Tests how the app handles push messages. push() broadcasts the push action with the message JSON
 * as the "content" extra and then settles, so the receiver's work and any requests it starts are
 * finished before the checks run. The checks then read the app's state in several places: messages
 * stored through DBHelper, broadcasts the application sent, posted notifications, LoginInfo and
 * the visible views. Message type 0 is a chat message, 3 is a new ad and 4 is a log-out because
 * the account was used elsewhere.
 */
package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.raltevo.baoxian.activity.ChatActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.MessageItem;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.widget.WebViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Push messages delivered through the push stand-in to receiver/MessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * A chat message about question 1 and answer 2, sent by user 1001, whose name and text become
	 * the notification's title and body.
	 */
	static final String CHAT = "{\"type\":0,\"qid\":1,\"aid\":2,\"content\":\"普通家用车一般在1000元左右\","
			+ "\"userInfo\":{\"u_id\":\"1001\",\"ue_realname\":\"王建国\"}}";

	static void push(String json) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("content", json));
		Harness.settle();
	}

	static ShadowNotificationManager notices() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The Intent that tapping the notification opens. */
	static Intent opens(Notification n) {
		// The notification holds a PendingIntent; Robolectric keeps the Intent it would start,
		// which shows which screen a tap opens.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/**
	 * Scans every broadcast the application has sent during the test, not only the latest one.
	 */
	static boolean sent(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/** A chat message is stored, broadcast to an open chat, notified, and marks 我的保险师 unread. */
	@Test
	public void chatMessageIsStoredBroadcastAndNotified() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		MainActivity main = TabsTest.main(R.id.tab_me);
		push(CHAT);
		List<MessageItem> stored = DBHelper.getInstance(main).getDao(MessageItem.class).queryForAll();
		assertEquals(1, stored.size());
		// The stored message carries uid 2001, the logged-in user's id, not the sender's 1001 from
		// userInfo.
		assertEquals(2001, stored.get(0).getUid());
		assertTrue(sent("receive_chat_msg"));
		// The tag "1_2" and the id 1 match CHAT's qid 1 and aid 2.
		Notification n = notices().getNotification("1_2", 1);
		assertEquals("王建国", shadowOf(n).getContentTitle());
		assertEquals("普通家用车一般在1000元左右", shadowOf(n).getContentText());
		assertEquals(ChatActivity.class.getName(), opens(n).getComponent().getClassName());
		assertEquals(1, ((MessageItem) opens(n).getSerializableExtra("item")).getQid());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue(TabsTest.dot(main, R.id.listView_setting_02, 2));
		push(CHAT.replace("\"qid\":1", "\"qid\":3")); // another conversation's message
		// The notification fetched earlier still opens question 1, so the message for question 3
		// did not replace its intent.
		assertEquals(1, ((MessageItem) opens(n).getSerializableExtra("item")).getQid());
	}

	/** Notifications switched off, or the no-disturb hours: no chat notification. */
	@Test
	public void chatIsNotNotifiedWhenSwitchedOffOrInNoDisturbHours() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		TabsTest.main(R.id.tab_me);
		// The keys are spelled exactly as the app stores them, so their spelling must not be
		// changed here.
		SpUtil.getInstance().savaBoolean("receive_new_notifacation", false);
		push(CHAT);
		assertEquals(0, notices().size());

		SpUtil.getInstance().savaBoolean("receive_new_notifacation", true);
		SpUtil.getInstance().savaBoolean("nodisturb", true);
		// A no-disturb window running from one hour before now to one hour after contains now, so
		// the message is still broadcast but not notified.
		long now = System.currentTimeMillis();
		SpUtil.getInstance().savaLong("nodisturb_start", now - 3600000L);
		SpUtil.getInstance().savaLong("nodisturb_end", now + 3600000L);
		push(CHAT);
		assertEquals(0, notices().size());
		assertTrue(sent("receive_chat_msg"));

		// The window is moved to one to two hours ahead, so now falls outside it; one notification
		// means neither of the two earlier pushes posted one.
		SpUtil.getInstance().savaLong("nodisturb_start", now + 3600000L);
		SpUtil.getInstance().savaLong("nodisturb_end", now + 7200000L);
		push(CHAT);
		assertEquals(1, notices().size());
	}

	/** A new-ad push asks for a new banner and notifies; the notification opens the ad's page. */
	@Test
	public void newAdPushIsNotifiedAndOpensItsPage() throws Exception {
		Harness.server();
		Harness.login("13800000002");
		push("{\"type\":3,\"title\":\"提问送贝壳\",\"aurl\":\"http://www.insure-app.example/wenapp/active?id=1\"}");
		assertTrue(sent("receive_new_ad"));
		// An ad carries no qid or aid, and it is posted under the tag "0_0" with id 0.
		Notification n = notices().getNotification("0_0", 0);
		assertEquals("提问送贝壳", shadowOf(n).getContentTitle());
		assertEquals(WebViewPager.class.getName(), opens(n).getComponent().getClassName());
		assertEquals("http://www.insure-app.example/wenapp/active?id=1", opens(n).getStringExtra("startUrl"));
		assertTrue(opens(n).getBooleanExtra("fromAd", false));
	}

	/** Logged in elsewhere, the user is logged out, the Me tab shows it, MainActivity says so and its notification opens MainActivity. */
	@Test
	public void loggedInElsewhereLogsOut() throws Exception {
		Harness.server();
		Harness.login("13800000003");
		MainActivity main = TabsTest.main(R.id.tab_me);
		// Checked before the push, so the later checks that it is hidden show a real change and
		// not a screen that was never logged in.
		assertTrue(main.findViewById(R.id.myInfolayout).isShown());
		push("{\"type\":4,\"title\":\"下线通知\",\"content\":\"您的账号已在其他设备登录\"}");
		assertFalse(LoginInfo.getInstance(main).isLogin());
		assertFalse(LoginInfo.getInstance(main).isAutoLogin());
		assertTrue(Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("您的账号已在其他设备登录，请重新登录"));
		assertTrue(main.findViewById(R.id.login_layout).isShown());
		assertFalse(main.findViewById(R.id.myInfolayout).isShown());
		// The log-out notification is looked up by id 100251 alone, without a tag.
		Notification n = notices().getNotification(100251);
		assertEquals(MainActivity.class.getName(), opens(n).getComponent().getClassName());
	}
}
