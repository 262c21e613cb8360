/*
 * Tests the policy helper: the policy list screen and the add or edit screen it opens. asUser
 * posts as the user saved in LoginInfo, so it only works after Harness.login. addPolicy seeds
 * policies through it without using the UI. pick clicks a row of the latest bottom dialog, while
 * shown and count read every visible text of a window. Add and edit screens are started for a
 * result, and the tests hand that result back with receiveResult so the list reloads.
 */
package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.activity.InsurancePolicyActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.ModifyInsurancePolicyActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.UserItem;
import com.raltevo.baoxian.widget.WebViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

	/** Posts to the server as the logged-in user, as NetUtil does (uid and pwd). */
	static String asUser(String action, String form) throws Exception {
		// The uid and pwd are read from the LoginInfo singleton that Harness.login filled. The
		// extra form is appended after "&", so it must not begin with one itself.
		UserItem u = LoginInfo.getInstance(RuntimeEnvironment.getApplication()).getUser();
		return Harness.post(action, "uid=" + u.getU_id() + "&pwd=" + u.getPwd() + "&" + form);
	}

	/**
	 * Only the policy number, the company id and the premium vary; every other field is fixed. For
	 * example, addPolicy("A-1", 1, 1000) gives a row showing "保费 1000元".
	 */
	static void addPolicy(String no, int cid, int pay) throws Exception {
		asUser("rinsurance/add", "insuranceno=" + no + "&cid=" + cid + "&payperiod=1&paydeadline=20&pay=" + pay
				+ "&baoe=50&applicant=" + "%E5%B0%8F%E6%98%8E&worktime=2020-05-01&payunit=1&ctype=5");
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	static List<String> shown(Activity a) {
		return Harness.texts(a.getWindow().getDecorView());
	}

	/** Picks a row of the bottom list dialog (InsureHelperListDialog) shown last. */
	static void pick(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView l = (ListView) d.findViewById(R.id.dialog_list);
		// The item click is made with no view, passing the position as both position and id; the
		// settle that follows lets any request the pick starts be answered.
		l.performItemClick(null, position, position);
		Harness.settle();
	}

	/**
	 * Counts every text that starts with the prefix, duplicates included. Each policy row shows
	 * one "保单号：" text, so with the prefix "保单号：" the result is the number of policy rows.
	 */
	static int count(List<String> texts, String prefix) {
		int n = 0;
		for (String t : texts) {
			if (t.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	static InsurancePolicyActivity openPolicies() {
		InsurancePolicyActivity a = Robolectric.buildActivity(InsurancePolicyActivity.class).setup().get();
		Harness.settle();
		return a;
	}

	/** Me tab 保单助手 opens the policy list (rinsurance/index); the empty list links to 什么是云保单. */
	@Test
	public void meTabOpensPolicyListWhoseEmptyStateLinksToCloudPolicyPage() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.click(main, R.id.tab_me);
		ListView helper = (ListView) main.findViewById(R.id.listView_setting_03);
		// Row 0 of the third list in the Me tab opens the policy list.
		helper.performItemClick(null, 0, 0);
		InsurancePolicyActivity policies = Harness.follow(main);
		assertTrue(shown(policies).contains("您还没有添加保单哦~"));

		Harness.click(policies, R.id.gotoView);
		Intent page = Harness.next(policies);
		assertEquals(WebViewPager.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("startUrl").endsWith("AboutChanpin#yunbaodan"));
	}

	/** Menu 添加保单 opens one add screen (rinsurance/preadd); saving (rinsurance/add) puts the policy in the list. */
	@Test
	public void addPolicyFromMenuShowsItInList() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		InsurancePolicyActivity policies = openPolicies();
		Harness.click(policies, R.id.actionbar_right_btn);
		// The action bar menu is a PopupWindow rather than a dialog, so it is fetched from the
		// application's shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.menu_pop_list)).performItemClick(null, 0, 0);
		// The same Intent coming back as both the for-result start and the plain next start, with
		// nothing after it, shows that the menu started exactly one screen.
		Intent open = shadowOf(policies).getNextStartedActivityForResult().intent;
		assertEquals(open, Harness.next(policies));
		assertNull(Harness.next(policies)); // one add screen, not two

		ModifyInsurancePolicyActivity add = Robolectric.buildActivity(ModifyInsurancePolicyActivity.class, open)
				.setup().get();
		Harness.settle();
		Harness.click(add, R.id.insureCom);
		// Company row 1 is later shown as 平安保险, and pay kind row 0 as 年缴.
		pick(1);
		Harness.click(add, R.id.payKind);
		pick(0);
		Harness.click(add, R.id.insureTime);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (2021, 2, 15) appears in the list as "于 2021-03-15
		// 投保".
		date.updateDate(2021, 2, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.settle();
		((EditText) add.findViewById(R.id.seriNo)).setText("P-0001");
		((EditText) add.findViewById(R.id.payPeriod)).setText("3600");
		((EditText) add.findViewById(R.id.baoe)).setText("50");
		((EditText) add.findViewById(R.id.beibaoname)).setText("小明");
		Harness.click(add, R.id.commit_button);
		assertTrue(add.isFinishing());
		// The screen finishes with result code 1 rather than RESULT_OK, and the same 1 is passed
		// to receiveResult so the list reloads.
		assertEquals(1, shadowOf(add).getResultCode());

		shadowOf(policies).receiveResult(open, 1, null);
		Harness.settle();
		List<String> texts = shown(policies);
		assertEquals(1, count(texts, "保单号："));
		assertTrue(texts.contains("保单号：P-0001"));
		assertTrue(texts.contains("平安保险"));
		// The payPeriod field holds the premium: 1500 typed there later shows as "保费 1500元".
		assertTrue(texts.contains("年缴，1年"));
		assertTrue(texts.contains("于 2021-03-15 投保"));
	}

	/** A policy number left out: the add screen says so and sends nothing. */
	@Test
	public void addWithoutPolicyNumberIsRefused() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		ModifyInsurancePolicyActivity add = Robolectric.buildActivity(ModifyInsurancePolicyActivity.class)
				.setup().get();
		Harness.settle();
		((EditText) add.findViewById(R.id.payPeriod)).setText("3600");
		((EditText) add.findViewById(R.id.baoe)).setText("50");
		((EditText) add.findViewById(R.id.beibaoname)).setText("小明");
		Harness.click(add, R.id.commit_button);
		// With seriNo left empty, the screen only shows a toast and stays open; the server's list
		// stays empty, so no add request was sent.
		assertEquals("请输入所有字段信息", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(asUser("rinsurance/index", "page=1").contains("\"data\":[]"));
	}

	/** A row's dialog: 修改保单信息 saves the policy under its uiid; 删除保单信息 deletes it (rinsurance/del). */
	@Test
	public void modifyAndDeleteFromRowDialog() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		addPolicy("A-1", 1, 1000);
		addPolicy("B-2", 2, 2000);
		InsurancePolicyActivity policies = openPolicies();
		ListView rows = list(policies);
		// Position 1 is the first data row, policy A-1, as the edit screen's seriNo confirms. In
		// the row dialog, item 0 edits and item 1 deletes.
		rows.performItemClick(null, 1, 0);
		pick(0);
		Intent open = shadowOf(policies).getNextStartedActivityForResult().intent;
		ModifyInsurancePolicyActivity edit = Robolectric.buildActivity(ModifyInsurancePolicyActivity.class, open)
				.setup().get();
		Harness.settle();
		assertEquals("A-1", ((EditText) edit.findViewById(R.id.seriNo)).getText().toString());
		((EditText) edit.findViewById(R.id.payPeriod)).setText("1500");
		Harness.click(edit, R.id.commit_button);
		assertEquals(1, shadowOf(edit).getResultCode());
		shadowOf(policies).receiveResult(open, 1, null);
		Harness.settle();
		List<String> texts = shown(policies);
		assertTrue(texts.contains("保费 1500元"));
		assertFalse(texts.contains("保费 1000元"));
		// Still exactly two rows after saving, so the edit replaced A-1 and did not add a third
		// policy.
		assertEquals(2, count(texts, "保单号："));

		list(policies).performItemClick(null, 1, 0);
		pick(1);
		texts = shown(policies);
		assertFalse(texts.contains("保单号：A-1"));
		assertTrue(texts.contains("保单号：B-2"));
		// The deletion is also checked on the server, not only in the list on screen.
		String left = asUser("rinsurance/index", "page=1");
		assertFalse(left.contains("A-1"));
		assertTrue(left.contains("B-2"));
	}
}
