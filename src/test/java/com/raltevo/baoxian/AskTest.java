/*
 * Robolectric tests drive the question-asking screens the way a user would. Each test first starts
 * the in-process backend with Harness.server(). It then taps list rows and buttons and picks up
 * each screen the previous one started with Harness.follow. Results are checked in two places: the
 * visible texts, and the question record the backend kept. That record is read by reflection from
 * BackendServer's private "store" object, and its "options" value is a JSON string that has to be
 * parsed a second time. Since no test clears the store, each check reads back the qid shown on the
 * success screen.
 */
package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltevo.baoxian.activity.ActivitySingleQuestion;
import com.raltevo.baoxian.activity.ChooseCityActivity;
import com.raltevo.baoxian.activity.LoginAccessActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.AddQuestionSuccessItem;
import com.raltevo.baoxian.item.AgentItem;
import com.raltevo.baoxian.server.BackendServer;
import com.raltevo.baoxian.util.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AskTest {

	/** Taps row pos of the list with that id under root. */
	static void row(View root, int listId, int pos) {
		// The list is looked up under an arbitrary root view, so the same helper serves activity
		// windows and the decor view of a dialog.
		ListView l = (ListView) root.findViewById(listId);
		// getChildAt indexes only the attached rows, so the first visible position is subtracted:
		// pos 5 with row 3 at the top is child 2. A row scrolled out of view gives null.
		View v = l.getChildAt(pos - l.getFirstVisiblePosition());
		// When the row is not attached, a detached view is built from the adapter, so the click
		// listener still receives a view, the unchanged position and the adapter's own item id.
		l.performItemClick(v != null ? v : l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
		// Settling after the tap lets work started by the click finish before the caller follows
		// the next screen or reads results.
		Harness.settle();
	}

	/**
	 * The decor view covers the whole window, so any list in the activity is found.
	 */
	static void row(Activity a, int listId, int pos) {
		row(a.getWindow().getDecorView(), listId, pos);
	}

	/** Picks an entry of the shown list dialog. */
	static void pick(int pos) {
		// This acts on whichever dialog was shown last, so call it right after the tap that opens
		// a list dialog; that dialog must contain R.id.dialog_list.
		row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_list, pos);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * Collects every text under the window, for contains checks that do not depend on which view
	 * holds the text.
	 */
	static List<String> texts(Activity a) {
		return Harness.texts(a.getWindow().getDecorView());
	}

	/** Home 我要提问: QuestionActivity. */
	static Activity ask(MainActivity main) throws Exception {
		// Row 0 of the home list is 我要提问; the screen it starts is returned.
		row(main, R.id.listView_home_01, 0);
		return Harness.follow(main);
	}

	static MainActivity home() {
		// setup runs the activity through create, start and resume; settling afterwards lets its
		// startup loads complete.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.settle();
		return main;
	}

	/** Names of the advisers the success screen recommends. */
	static List<String> advisers(Activity success) {
		ListView l = (ListView) success.findViewById(R.id.comman_list);
		List<String> out = new ArrayList<String>();
		// Every adapter item is cast to AddQuestionSuccessItem, so the list must hold only those,
		// in display order.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			out.add(((AddQuestionSuccessItem) l.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	static String qid(Activity success) {
		// The qid is read from item 0, so the success list must not be empty.
		return ((AddQuestionSuccessItem) ((ListView) success.findViewById(R.id.comman_list)).getAdapter().getItem(0))
				.getQid();
	}

	/** What the server keeps: its questions (by id) and the invitations ("qid/adviser uid"). */
	static Object store(String field) throws Exception {
		// Both field names are looked up at run time, so renaming either of them in BackendServer
		// or its store turns into a NoSuchFieldException here.
		Field f = BackendServer.class.getDeclaredField("store");
		f.setAccessible(true);
		// Reads from the running server instance, so Harness.server() must have run first.
		Object store = f.get(Harness.server);
		Field q = store.getClass().getDeclaredField(field);
		q.setAccessible(true);
		return q.get(store);
	}

	@SuppressWarnings("unchecked")
	static JsonObject stored(String qid) throws Exception {
		// The store is keyed by Integer, so the qid string is converted: "12" finds key 12. An
		// unknown qid gives null, and a non-numeric one throws.
		return ((Map<Integer, JsonObject>) store("questions")).get(Integer.valueOf(qid));
	}

	static JsonObject options(String qid) throws Exception {
		// options is kept as a JSON string inside the record, so it is parsed again into an
		// object.
		return new JsonParser().parse(stored(qid).get("options").getAsString()).getAsJsonObject();
	}

	/** The whole buy-insurance questionnaire, the recommended advisers, the invitation, my questions. */
	@Test
	public void guidedQuestionIsAskedAndSentToTheCheckedAdviser() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		Activity a = ask(home());
		// The expected count comes from the server's own endpoint, so the banner check holds
		// whatever count the store holds.
		String count = new JsonParser().parse(JSONUtil.getData(Harness.post("rww/getResovedQuestionCount", "")))
				.getAsJsonObject().get("resovedCount").getAsString();
		assertTrue(texts(a).contains("保险问问已解答" + count + "次提问"));
		row(a, R.id.listView_home_01, 0);
		a = Harness.follow(a);
		row(a, R.id.listView_buy_01, 0); // 自己
		pick(1); // 我是男士
		a = Harness.follow(a);
		row(a, R.id.listView_buy1_01, 0); // 有社保
		a = Harness.follow(a);
		row(a, R.id.list, 0); // 意外保险
		row(a, R.id.list, 1); // 医疗保险
		// Insurance types are multi-select, so the step only advances on the next button.
		Harness.click(a, R.id.intonext_btn);
		a = Harness.follow(a);
		row(a, R.id.list, 2); // 5000~1万
		a = Harness.follow(a);
		type(a, R.id.editText1, "三十岁，想配齐保障");
		Harness.click(a, R.id.text);
		Activity success = Harness.follow(a);
		assertEquals("[王建国, 李晓梅, 刘洋]", advisers(success).toString());
		String qid = qid(success);
		JsonObject kb = options(qid).getAsJsonObject("keyOfBuyInsure");
		assertEquals(0, kb.get("buyInsureForWhom").getAsInt());
		assertEquals(1, kb.getAsJsonObject("sex").get("sex").getAsInt());
		assertEquals(0, kb.get("haveSocialInsurence").getAsInt());
		// insureType records the positions of both checked rows, in order.
		assertEquals("[0,1]", kb.get("insureType").toString());
		assertEquals(2, kb.get("budget").getAsInt());
		row(success, R.id.comman_list, 2); // 刘洋
		Harness.click(success, R.id.into_next_step);
		// Only row 2 is checked, so the store holds exactly one invitation, qid/1005.
		assertEquals("[" + qid + "/1005]", store("invited").toString());
		a = Harness.follow(success);
		assertTrue(texts(a).contains("三十岁，想配齐保障"));
	}

	/** For a parent the children's cover is not offered; the types recorded are still the ones the user checked. */
	@Test
	public void typesCheckedForAParentKeepTheirMeaning() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		Activity a = ask(home());
		row(a, R.id.listView_home_01, 0);
		a = Harness.follow(a);
		row(a, R.id.listView_buy_01, 3); // 父亲
		a = Harness.follow(a);
		row(a, R.id.listView_buy1_01, 1); // 没有
		a = Harness.follow(a);
		ListView types = (ListView) a.findViewById(R.id.list);
		// A detached view of row 2 is built to read its label, whether or not it is on screen.
		assertTrue(Harness.texts(types.getAdapter().getView(2, null, types)).contains("养老保险"));
		row(a, R.id.list, 2);
		Harness.click(a, R.id.intonext_btn);
		a = Harness.follow(a);
		row(a, R.id.list, 0);
		a = Harness.follow(a);
		Harness.click(a, R.id.text);
		JsonObject kb = options(qid(Harness.follow(a))).getAsJsonObject("keyOfBuyInsure");
		assertEquals(3, kb.get("buyInsureForWhom").getAsInt());
		// The row at position 2 is stored as type 3. The positions shown to a parent are mapped
		// back to the indexes of the full type list.
		assertEquals("[3]", kb.get("insureType").toString()); // s[3] 养老保险
	}

	/** Doubts, social security and other questions each submit their own options. */
	@Test
	public void doubtSocialSecurityAndOtherQuestionsCarryTheirOwnOptions() throws Exception {
		Harness.server();
		Harness.login("13800000002");
		MainActivity main = home();
		Activity q = ask(main);
		row(q, R.id.listView_home_01, 1); // 保险疑问
		Activity a = Harness.follow(q);
		row(a, R.id.listView_doubt_01, 3); // 保险理赔相关
		a = Harness.follow(a);
		type(a, R.id.editText1, "住院理赔要哪些材料？");
		Harness.click(a, R.id.text);
		JsonObject o = options(qid(Harness.follow(a)));
		assertEquals(1, o.get("choice").getAsInt());
		assertEquals(3, o.getAsJsonObject("doubt").get("doubt").getAsInt());
		// The doubt path records three steps: the category choice, the doubt screen and the text
		// screen.
		assertEquals(3, o.get("stepsnumber").getAsInt());

		q = ask(main);
		row(q, R.id.listView_home_01, 0); // 买保险, then back
		// The buy screen is opened and finished, so the later assertion of choice 2 shows that the
		// abandoned first choice is not carried into this question.
		Harness.follow(q).finish();
		row(q, R.id.listView_home_02, 0); // 社保问题
		a = Harness.follow(q);
		row(a, R.id.listView_category_01, 1); // 医疗保险
		a = Harness.follow(a);
		type(a, R.id.editText1, "异地就医怎么报销？");
		Harness.click(a, R.id.text);
		o = options(qid(Harness.follow(a)));
		assertEquals(2, o.get("choice").getAsInt());
		assertEquals(1, o.getAsJsonObject("category").get("category").getAsInt());
		assertEquals(3, o.get("stepsnumber").getAsInt());

		q = ask(main);
		row(q, R.id.listView_home_02, 1); // 其他问题
		a = Harness.follow(q);
		type(a, R.id.editText1, "保险公司倒闭了怎么办？");
		Harness.click(a, R.id.text);
		String qid = qid(Harness.follow(a));
		assertEquals(3, options(qid).get("choice").getAsInt());
		// A question with no category is stored under the label 其他.
		assertEquals("其他", stored(qid).get("keyLabel").getAsString());
	}

	/** Asking a chosen adviser: the single-question screen's 保险疑问 opens the doubt screen showing him. */
	@Test
	public void doubtForAChosenAdviserShowsHim() throws Exception {
		Harness.server();
		AgentItem agent = new AgentItem();
		agent.setAgent_uid("1003");
		agent.setAgent_name("张伟");
		agent.setAgent_company("太平洋保险");
		agent.setAgent_avatar("http://www.insure-app.example/img/avatar/1003.png");
		// The chosen adviser reaches the screen as the "agent_item" extra. No login is needed for
		// this screen.
		Activity single = Robolectric.buildActivity(ActivitySingleQuestion.class,
				new Intent().putExtra("agent_item", agent)).setup().get();
		row(single, R.id.listView_home_01, 2); // 保险疑问
		Activity doubt = Harness.follow(single);
		assertTrue(texts(doubt).containsAll(Arrays.asList("张伟", "太平洋保险")));
		// The avatar URL must have loaded into the image view.
		assertNotNull(((ImageView) doubt.findViewById(R.id.avatar)).getDrawable());
	}

	/** Logged out, 直接提问; the SMS code logs the user in and the question is submitted. */
	@Test
	public void loggedOutAskerConfirmsBySmsAndTheQuestionIsSubmitted() throws Exception {
		Harness.server();
		Activity q = ask(home());
		row(q, R.id.listView_home_01, 0);
		Activity a = Harness.follow(q);
		row(a, R.id.listView_buy_03, 0); // 直接提问
		a = Harness.follow(a);
		type(a, R.id.editText1, "公司团险离职后还有效吗？");
		Harness.click(a, R.id.text);
		a = Harness.follow(a);
		type(a, R.id.et_phone, "13900000009");
		Harness.click(a, R.id.get_vcode_btn);
		// The code is read back from the backend for that phone number, so the SMS step runs
		// without a real message.
		type(a, R.id.et_vcode, Harness.server.lastCode("13900000009"));
		Harness.click(a, R.id.check_submit);
		LoginInfo info = LoginInfo.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(info.isLogin());
		String qid = qid(Harness.follow(a));
		// The question is owned by the user that the SMS login created.
		assertEquals(info.getUser().getU_id(), stored(qid).get("u_id").getAsString());
		assertEquals("公司团险离职后还有效吗？", stored(qid).get("content").getAsString());
		// The direct path stores 9 as buyInsureForWhom, unlike the person rows 0 and 3 used above.
		assertEquals(9, options(qid).getAsJsonObject("keyOfBuyInsure").get("buyInsureForWhom").getAsInt());
	}

	/** Home 车险; the located city, then a chosen one; purchase month, whose car age ticks 自燃; claims; the question is submitted. */
	@Test
	public void carInsuranceQuestionCarriesCityMonthAndClaims() throws Exception {
		Harness.server();
		// This user logs in through the login screen rather than Harness.login.
		LoginAccessActivity login = Robolectric.buildActivity(LoginAccessActivity.class).setup().get();
		type(login, R.id.account_text, "13800000003");
		type(login, R.id.password_input, "123456");
		Harness.click(login, R.id.login_btn);
		MainActivity main = home();
		row(main, R.id.listView_home_01, 1); // 车险
		Activity car = Harness.follow(main);
		assertTrue(texts(car).contains("广东省 深圳市")); // no region stored for this user: located by rww/iplocation
		row(car, R.id.first_listView, 0);
		// The city picker is started for a result, so it is built from that intent and its result
		// is handed back by hand with receiveResult.
		Intent started = shadowOf(car).getNextStartedActivityForResult().intent;
		Activity city = Robolectric.buildActivity(ChooseCityActivity.class, started).setup().get();
		ListView l = (ListView) city.findViewById(R.id.city_list);
		int p = 0;
		// Scans the adapter for the province entry. If 广东 is missing, getItem runs past the end
		// and the test fails.
		while (!"广东".equals(l.getAdapter().getItem(p))) {
			p++;
		}
		// Tapping the province replaces the list with its cities, so the next tap at row 0 picks
		// the first city.
		row(city, R.id.city_list, p);
		row(city, R.id.city_list, 0); // 广州
		shadowOf(car).receiveResult(started, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		Harness.settle();
		assertTrue(texts(car).contains("广东 广州"));
		row(car, R.id.first_listView, 1);
		DatePickerDialog month = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May, which is stored below as 2019年5月.
		month.getDatePicker().updateDate(2019, 4, 1);
		month.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		row(car, R.id.second_listview, 0);
		pick(1); // 出险
		type(car, R.id.buy_car_price, "15");
		Harness.click(car, R.id.into_next_step);
		Activity choice = Harness.follow(car);
		ListView third = (ListView) choice.findViewById(R.id.car_group_list3);
		// The first row of the third group must already be checked when the screen opens, with no
		// tap from the test.
		assertTrue(((CheckBox) third.getChildAt(0).findViewById(R.id.item_cb)).isChecked()); // 自燃：车龄三年以上
		Harness.click(choice, R.id.car_submit);
		String qid = qid(Harness.follow(choice));
		JsonObject o = options(qid);
		assertEquals("4401", o.get("citycode").getAsString());
		// The stored province code here is the first two digits of the city code: 44 of 4401.
		assertEquals("44", o.get("procode").getAsString());
		assertEquals("2019年5月", o.get("buydate").getAsString());
		assertEquals(1, o.get("cardanger").getAsInt());
		assertEquals("15", o.get("carprice").getAsString());
		assertEquals("车险", stored(qid).get("keyLabel").getAsString());
	}

	/** The voice button opens the speech dialog, and what it recognises is added to the typed text. */
	@Test
	public void voiceInputAddsToTheTypedText() throws Exception {
		Harness.server();
		MainActivity main = home();
		Activity q = ask(main);
		row(q, R.id.listView_home_01, 0);
		Activity a = Harness.follow(q);
		row(a, R.id.listView_buy_03, 0);
		Activity complete = Harness.follow(a);
		q = ask(main);
		row(q, R.id.listView_home_02, 1);
		Activity doubt = Harness.follow(q);
		Activity[] screens = { complete, doubt };
		// The same typing and voice check runs on both the complete screen and the other-question
		// screen.
		for (Activity s : screens) {
			type(s, R.id.editText1, "想问一下");
			Harness.click(s, R.id.voiced);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof BaiduASRDigitalDialog && d.isShowing());
			// The listener is private, so it is read by reflection. Calling onResults directly
			// stands in for finished speech recognition.
			Field f = BaiduASRDigitalDialog.class.getDeclaredField("mListener");
			f.setAccessible(true);
			Bundle results = new Bundle();
			results.putStringArrayList("results_recognition", new ArrayList<String>(Arrays.asList("重疾险")));
			((DialogRecognitionListener) f.get(d)).onResults(results);
			// The recognised text is appended to what was already typed, not put in its place.
			assertEquals("想问一下重疾险", text(s, R.id.editText1));
		}
	}

	/** A harmless mistake: an "other" question with no text is refused and nothing is asked. */
	@Test
	public void emptyOtherQuestionIsRefused() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		Activity q = ask(home());
		row(q, R.id.listView_home_02, 1);
		Activity a = Harness.follow(q);
		Harness.click(a, R.id.text);
		assertEquals("请输入您的疑问", ShadowToast.getTextOfLatestToast());
		// A null next intent means the refused question started no screen.
		assertNull(Harness.next(a));
	}
}
