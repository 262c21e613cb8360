package com.raltevo.baoxian;

import static com.raltevo.baoxian.QuestionFeedTest.list;
import static com.raltevo.baoxian.QuestionFeedTest.me;
import static com.raltevo.baoxian.AdviserJobsTest.question;
import static com.raltevo.baoxian.QuestionFeedTest.popup;
import static com.raltevo.baoxian.QuestionFeedTest.pull;
import static com.raltevo.baoxian.QuestionFeedTest.questionTab;
import static com.raltevo.baoxian.QuestionFeedTest.row;
import static com.raltevo.baoxian.QuestionFeedTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.activity.ChatActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.QuestionDetailActivity;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.widget.WebViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {

	/** Taps the feed's first question and shows its detail. */
	static QuestionDetailActivity openFirst(MainActivity main) throws Exception {
		// Position 1 is the first question, after the header.
		tap(list(main).getRefreshableView(), 1);
		return Harness.follow(main);
	}

	static ListView answers(QuestionDetailActivity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.question_detail_answers)
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The n-th answer row (after the list's headers). */
	static View answer(QuestionDetailActivity detail, int n) {
		ListView lv = answers(detail);
		// n counts from the first answer, past however many headers the list has.
		return row(lv, lv.getHeaderViewsCount() + n);
	}

	static String firstAnswer(String field) throws Exception {
		// No login is needed. answer_info[0] is the first answer shown.
		JSONObject q = new JSONObject(JSONUtil.getData(Harness.post("rww/getanswers", "qid=1")));
		return q.getJSONArray("answer_info").getJSONObject(0).getString(field);
	}

	/** Tapping a question opens its detail, which lists the seeded answers with their advisers. */
	@Test
	public void tappingQuestionShowsAnswersWithAdvisers() throws Exception {
		Harness.server();
		QuestionDetailActivity detail = openFirst(questionTab());
		assertTrue(Harness.texts(detail.getWindow().getDecorView()).contains("刚买了新车，交强险之外还需要买哪些商业险？"));
		assertEquals(5, answers(detail).getCount()); // two headers, two answers, the footer
		List<String> first = Harness.texts(answer(detail, 0)), second = Harness.texts(answer(detail, 1));
		assertTrue(first.contains("王建国"));
		assertTrue(first.contains("新车建议车损险、第三者责任险（至少100万）、车上人员险，再加不计免赔。"));
		assertTrue(second.contains("李晓梅"));
		assertTrue(second.contains("平安保险"));
	}

	/** An answer with no text (an adviser who only sends a plan, say) still shows its row and adviser. */
	@Test
	public void answerWithoutTextShows() throws Exception {
		Harness.server();
		// A null-text answer from adviser 1003 on question 1 adds a sixth row.
		Harness.server.agentAnswer(1, 1003, null);
		QuestionDetailActivity detail = question("1");
		assertEquals(6, answers(detail).getCount());
		assertTrue(Harness.texts(answer(detail, 1)).contains("张伟")); // after the recommended one, newest first
	}

	/** The answers fail to load at first (no connection): the list can still be pulled down, and then shows them. */
	@Test
	public void failedFirstLoadIsRetriedByPulling() throws Exception {
		Harness.server();
		String port = System.getProperty("http.proxyPort");
		// Nothing listens on port 1, so the first load fails.
		System.setProperty("http.proxyPort", "1");
		QuestionDetailActivity detail = question("1");
		// The port is restored before the pull so the retry reaches the server.
		System.setProperty("http.proxyPort", port);
		PullToRefreshListView v = (PullToRefreshListView) detail.findViewById(R.id.question_detail_answers)
				.findViewById(R.id.pull_refresh_list);
		pull(v, true);
		assertTrue(v.isShown());
		assertEquals(5, answers(detail).getCount());
		assertFalse(Harness.texts(detail.getWindow().getDecorView()).contains("暂无回答"));
	}

	/** Like and unlike an answer: the server counts it, the row shows it, and the chat sees the same like. */
	@Test
	public void likeAndUnlikeAnswer() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		QuestionDetailActivity detail = openFirst(questionTab());
		// The assertions below read this view, so the row must be updated in place and not
		// rebuilt.
		TextView zan = (TextView) answer(detail, 0).findViewById(R.id.zanAndNo);
		answer(detail, 0).findViewById(R.id.praise_icon).performClick();
		Harness.settle();
		assertEquals("1", firstAnswer("likenum"));
		assertEquals("取消赞", zan.getText());
		// The first answer row opens its chat.
		tap(answers(detail), answers(detail).getHeaderViewsCount());
		ChatActivity chat = Harness.follow(detail);
		Harness.click(chat, R.id.actionbar_right_btn);
		// The chat menu's first entry reflects the like already made in the detail.
		assertEquals("取消点赞", Harness.texts(popup(chat)).get(0));
		// Finishing the chat returns the test to the same detail.
		chat.finish();
		answer(detail, 0).findViewById(R.id.praise_icon).performClick();
		Harness.settle();
		assertEquals("0", firstAnswer("likenum"));
		assertEquals("赞", zan.getText());
	}

	/** Favourite and unfavourite a question from the feed's star and from the detail's header. */
	@Test
	public void favouriteFromFeedAndDetail() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		MainActivity main = questionTab();
		String me = me("13800000001");
		View star = row(list(main).getRefreshableView(), 1).findViewById(R.id.shoucang_img);
		star.performClick();
		Harness.settle();
		// Backgrounds are compared by the resource they were created from.
		assertEquals(R.drawable.shoucang_press, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals(1, new JSONArray(JSONUtil.getData(Harness.post("rww/myfav", me))).length());
		star.performClick();
		Harness.settle();
		assertEquals(R.drawable.shoucang_common, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals("[]", JSONUtil.getData(Harness.post("rww/myfav", me)));

		QuestionDetailActivity detail = openFirst(main);
		// Row 1 is a header holding the question's favourite label.
		TextView label = (TextView) row(answers(detail), 1).findViewById(R.id.zanAndNo);
		assertEquals("收藏", label.getText());
		Harness.click(detail, R.id.shoucang_img);
		assertEquals("取消收藏", label.getText());
		assertEquals(1, new JSONArray(JSONUtil.getData(Harness.post("rww/myfav", me))).length());
		Harness.click(detail, R.id.shoucang_img);
		assertEquals("收藏", label.getText());
		assertEquals("[]", JSONUtil.getData(Harness.post("rww/myfav", me)));
	}

	/** The detail menu: report opens the report page; share goes through the dialog to the share service. */
	@Test
	public void reportAndShareFromMenu() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		QuestionDetailActivity detail = openFirst(questionTab());
		Harness.click(detail, R.id.actionbar_right_btn);
		// Menu row 1 is report and row 0 is share.
		tap((ListView) popup(detail).findViewById(R.id.menu_pop_list), 1);
		Intent report = Harness.next(detail);
		assertEquals(WebViewPager.class.getName(), report.getComponent().getClassName());
		assertEquals("http://www.insure-app.example/wenapp/tousu?uid=2001&eid=1", report.getStringExtra("startUrl"));

		Harness.click(detail, R.id.actionbar_right_btn);
		tap((ListView) popup(detail).findViewById(R.id.menu_pop_list), 0);
		Dialog share = ShadowDialog.getLatestDialog();
		AdapterView<?> platforms = (AdapterView<?>) share.findViewById(R.id.share_gridview);
		tap(platforms, 0); // 微信好友: WeChat is not installed here
		assertEquals("您还没有安装该应用", ShadowToast.getTextOfLatestToast());
		tap(platforms, 5); // 短信
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// A successful share closes the dialog.
		assertFalse(share.isShowing());
	}
}
