/*
 * Tests the my-questions screen and holds helpers that MyFavorateTest also uses. fromMeTab builds
 * a fresh MainActivity, settles so its first requests are answered, switches to the Me tab, taps
 * the chosen row and follows the intent that row started. Callers must therefore have started the
 * server and logged in beforehand. The close action goes through a confirm dialog, and the test
 * then checks the result both on the server and in the row's button.
 */
package com.raltevo.baoxian;

import static com.raltevo.baoxian.QuestionFeedTest.me;
import static com.raltevo.baoxian.QuestionFeedTest.row;
import static com.raltevo.baoxian.QuestionFeedTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.MyQuestionActivity;
import com.raltevo.baoxian.activity.QuestionDetailActivity;
import com.raltevo.baoxian.item.QuestionItem;
import com.raltevo.baoxian.util.JSONUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionTest {

	/** Opens a row of the Me tab's second list (0 my questions, 1 my favourites) from MainActivity. */
	static <T extends Activity> T fromMeTab(int item) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.settle();
		Harness.click(main, R.id.tab_me);
		// Row 0 of this list opens my questions and row 1 opens my favourites.
		tap((ListView) main.findViewById(R.id.listView_setting_02), item);
		return Harness.follow(main);
	}

	/**
	 * The lookup searches for pull_refresh_list only inside comman_fragment, so a view with the
	 * same id elsewhere in the window cannot be picked up; getRefreshableView returns the inner
	 * ListView that holds the adapter.
	 */
	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.comman_fragment).findViewById(R.id.pull_refresh_list))
				.getRefreshableView();
	}

	/** Me tab → my questions lists the user's three questions; closing one marks it solved; a row opens it. */
	@Test
	public void myQuestionsListCloseAndOpen() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		MyQuestionActivity mine = fromMeTab(0);
		ListView lv = list(mine);
		// Three data rows remain after subtracting the two non-data rows; position 1 is the first
		// data item and the newest question.
		assertEquals(3, lv.getAdapter().getCount() - 2);
		assertEquals("刚买了新车，交强险之外还需要买哪些商业险？", ((QuestionItem) lv.getItemAtPosition(1)).getQ_title());

		Button close = (Button) row(lv, 1).findViewById(R.id.btn_ifsolved);
		assertEquals("关闭问题", close.getText());
		close.performClick();
		// button_second is the dialog's confirm button, and the request is sent only after it is
		// clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_second).performClick(); // 确定
		Harness.settle();
		// The first entry the server returns for this user's questions must now be solved, so the
		// close click reached the server and was not only applied in the view.
		assertTrue(new JSONArray(JSONUtil.getData(Harness.post("rww/myquestion", me("13800000001"))))
				.getJSONObject(0).getBoolean("solved"));
		// The row is looked up again after settling, because the list may have rebound its views
		// when the data changed.
		close = (Button) row(lv, 1).findViewById(R.id.btn_ifsolved);
		assertEquals("已关闭", close.getText());
		assertFalse(close.isEnabled());

		tap(lv, 1);
		Intent detail = Harness.next(mine);
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row's QuestionItem travels to the detail as the "item" extra, and its q_id 1 matches
		// the first row's question.
		assertEquals(1, ((QuestionItem) detail.getSerializableExtra("item")).getQ_id());
	}
}
