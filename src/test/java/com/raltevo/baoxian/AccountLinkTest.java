/*
 * Robolectric tests for linking accounts. Seeded users send link requests straight to the test
 * server. The app's screens, popups, dialogs and push broadcasts are then driven to accept,
 * refuse, send or remove links. Each test starts Harness.server() and checks both the toasts and
 * on-screen texts and the server's own lists via PolicyTest.asUser. Seeded phones 138000000NN log
 * in with 123456 and have user ids 20NN, which the doConnect calls with sourceid 2002 and uid 2003
 * rely on.
 */
package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raltevo.baoxian.activity.AcountConnectActivity;
import com.raltevo.baoxian.activity.InsurancePolicyActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.SystemNotifacationActivity;
import com.raltevo.baoxian.util.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountLinkTest {

	/** The seeded user with that phone asks the other to link accounts (rinsurance/connect), on the server. */
	static void ask(String from, String to) throws Exception {
		// Logs in as from on the server to get its u_id and pwd, which the connect call needs as
		// credentials; to is the phone being asked.
		JSONObject u = new JSONObject(JSONUtil.getData(Harness.post("rindex/login", "telphone=" + from
				+ "&password=123456")));
		Harness.post("rinsurance/connect", "uid=" + u.getString("u_id") + "&pwd=" + u.getString("pwd") + "&tphone="
				+ to);
	}

	/**
	 * Every text currently shown in the activity's window, gathered from the decor view.
	 */
	static List<String> shown(Activity a) {
		return Harness.texts(a.getWindow().getDecorView());
	}

	/** Clicks 同意关联 or 拒绝关联 in the popup that a pending request's row opens. */
	static void answer(AcountConnectActivity a, int row, int button) {
		ListView pending = (ListView) a.findViewById(R.id.listView_find_01);
		// The row's click opens a popup, and the latest popup window registered with the
		// application is that one.
		pending.getChildAt(row).performClick();
		PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
		Harness.settle();
	}

	/** Find tab 关联账号: pending requests (rinsurance/connectList), one accepted, one refused (rinsurance/doConnect). */
	@Test
	public void findTabAnswersPendingRequests() throws Exception {
		Harness.server();
		// Three requests to 13800000001. In the pending list they appear as rows 0, 1 and 2, in
		// the order sent.
		ask("13800000002", "13800000001");
		ask("13800000003", "13800000001");
		ask("13800000004", "13800000001");
		Harness.login("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On the find tab, item 2 of the third list opens the link screen, which Harness.follow
		// returns.
		Harness.click(main, R.id.tab_find);
		((ListView) main.findViewById(R.id.listView_find_03)).performItemClick(null, 2, 2);
		AcountConnectActivity link = Harness.follow(main);
		assertEquals("关联账号", AdviserJobsTest.title(link));
		assertTrue(shown(link).contains("13800000003请求关联您的帐号"));

		// Row 1 is 13800000003's request. After accepting it, the other two remain and the new
		// linked account's name appears.
		answer(link, 1, R.id.linear_yes);
		assertEquals("您同意了保单关联", ShadowToast.getTextOfLatestToast());
		List<String> texts = shown(link);
		assertTrue(texts.contains("13800000002请求关联您的帐号"));
		assertFalse(texts.contains("13800000003请求关联您的帐号"));
		assertTrue(texts.contains("13800000004请求关联您的帐号"));
		assertTrue(texts.contains("老周"));

		// After the accept, row 0 is 13800000002's request, so this refuses that one.
		answer(link, 0, R.id.linear_no);
		assertEquals("您拒绝了保单关联", ShadowToast.getTextOfLatestToast());
		texts = shown(link);
		assertFalse(texts.contains("13800000002请求关联您的帐号"));
		assertTrue(texts.contains("13800000004请求关联您的帐号"));
		// The server must agree: the refused phone is gone from pending and absent from the linked
		// list, while the accepted one is linked.
		String left = PolicyTest.asUser("rinsurance/connectList", "");
		assertFalse(left.contains("13800000002"));
		assertTrue(left.contains("13800000004"));
		String linked = PolicyTest.asUser("rinsurance/list", "page=1");
		assertTrue(linked.contains("13800000003"));
		assertFalse(linked.contains("13800000002"));
	}

	/** Policy menu 关联账号: the linked list (rinsurance/list), a request by phone (rinsurance/connect), unlinking. */
	@Test
	public void policyMenuRequestsByPhoneAndUnlinks() throws Exception {
		Harness.server();
		ask("13800000002", "13800000001");
		Harness.login("13800000001");
		// Accepts 13800000002's request (user id 2002) directly on the server with type 0, so the
		// screen opens with one linked account.
		PolicyTest.asUser("rinsurance/doConnect", "sourceid=2002&type=0");
		InsurancePolicyActivity policies = Robolectric.buildActivity(InsurancePolicyActivity.class).setup().get();
		Harness.settle();
		// The right action-bar button opens a menu popup, and its item 1 leads to the link screen.
		Harness.click(policies, R.id.actionbar_right_btn);
		PopupWindow menu = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.menu_pop_list)).performItemClick(null, 1, 1);
		AcountConnectActivity link = Harness.follow(policies);
		assertTrue(shown(link).contains("阿芳"));

		// Sends a request to 13800000003 by phone through the dialog. Only the toast is checked
		// here; the end of the test checks it as that user.
		Harness.click(link, R.id.connect_button);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_dialog)).setText("13800000003");
		dialog.findViewById(R.id.button_send_request).performClick();
		Harness.settle();
		assertEquals("成功发起了关联请求", ShadowToast.getTextOfLatestToast());

		ListView linked = PolicyTest.list(link);
		// Picking the linked row and then option 0 removes the link. After that, the server's list
		// for this user has an empty data array.
		linked.performItemClick(null, 1, 0);
		PolicyTest.pick(0);
		assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(link).contains("阿芳"));
		assertTrue(PolicyTest.asUser("rinsurance/list", "page=1").contains("\"data\":[]"));
		Harness.login("13800000003");
		assertTrue(PolicyTest.asUser("rinsurance/connectList", "").contains("13800000001"));
	}

	/** A link request pushed as type 1 opens SystemNotifacationActivity; 同意关联 goes to rinsurance/doConnect. */
	@Test
	public void pushedRequestIsAcceptedFromNotification() throws Exception {
		Harness.server();
		ask("13800000002", "13800000001");
		Harness.login("13800000001");
		Context app = RuntimeEnvironment.getApplication();
		JSONObject data = new JSONObject().put("name", "阿芳").put("account", "13800000002");
		// The push content is JSON whose data field is itself a JSON string, with type 1 for a
		// link request.
		String push = new JSONObject().put("type", 1).put("data", data.toString()).toString();
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("content", push));
		Harness.settle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// The notification's content intent can hold several saved intents; the last one is the
		// screen it opens.
		Intent[] tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntents();
		Intent open = tap[tap.length - 1];
		assertEquals(SystemNotifacationActivity.class.getName(), open.getComponent().getClassName());

		SystemNotifacationActivity answer = Robolectric.buildActivity(SystemNotifacationActivity.class, open)
				.setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// button_first accepts. The activity then finishes and the server lists 13800000002 as
		// linked.
		dialog.findViewById(R.id.button_first).performClick();
		Harness.settle();
		assertEquals("您同意了保单关联", ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());
		assertTrue(PolicyTest.asUser("rinsurance/list", "page=1").contains("13800000002"));
	}

	/** 13800000003 accepts while 关联账号 is in the background: the result pushed (type 2) reloads the linked list. */
	@Test
	public void linkResultPushedWhileStoppedReloadsList() throws Exception {
		Harness.server();
		// Here 13800000001 is the one asking, so the link screen starts without 13800000003's
		// name.
		ask("13800000001", "13800000003");
		Harness.login("13800000001");
		ActivityController<AcountConnectActivity> c = Robolectric.buildActivity(AcountConnectActivity.class).setup();
		Harness.settle();
		assertFalse(shown(c.get()).contains("老周"));
		// Sends the screen to the background, stopped and with saved state, before the result
		// arrives.
		c.pause().saveInstanceState(new Bundle()).stop();
		JSONObject u = new JSONObject(JSONUtil.getData(Harness.post("rindex/login",
				"telphone=13800000003&password=123456")));
		// 13800000003 (uid 2003) accepts 13800000001's request (sourceid 2001) on the server with
		// type 0.
		Harness.post("rinsurance/doConnect", "uid=2003&pwd=" + u.getString("pwd") + "&sourceid=2001&type=0");
		String push = new JSONObject().put("type", 2).put("data", new JSONObject().put("name", "老周").toString())
				.toString();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("content", push));
		Harness.settle();
		// The name is checked only after restart and resume, so a push received while stopped must
		// lead to a reload on return.
		c.restart().start().resume();
		Harness.settle();
		assertTrue(shown(c.get()).contains("老周"));
	}
}
