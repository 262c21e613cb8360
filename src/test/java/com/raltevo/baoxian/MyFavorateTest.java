/*
 * Tests the my-favourites screen. Favourites are seeded straight on the server with Harness.post
 * after login, and only then is the screen opened through fromMeTab(1), so its first load already
 * sees them. The adapter count minus 2 is the number of data rows, leaving out the two extra rows
 * the list wraps around its data. The detail screen is started for a result, and Robolectric does
 * not deliver that result back by itself, so the test hands it back with receiveResult.
 */
package com.raltevo.baoxian;

import static com.raltevo.baoxian.MyQuestionTest.fromMeTab;
import static com.raltevo.baoxian.MyQuestionTest.list;
import static com.raltevo.baoxian.QuestionFeedTest.me;
import static com.raltevo.baoxian.QuestionFeedTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.MyFavorateActivity;
import com.raltevo.baoxian.activity.QuestionDetailActivity;
import com.raltevo.baoxian.util.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFavorateTest {

	/** Me tab → my favourites shows the favourite questions, and on its second tab the favourite readings. */
	@Test
	public void favouriteQuestionsAndReadings() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		// One question is favourited and one reading is favourited, so each tab of the screen
		// should show exactly one row.
		Harness.post("rww/favq", me("13800000001") + "&qid=2");
		Harness.post("rww/MrFavq", me("13800000001") + "&aid=3");
		MyFavorateActivity fav = fromMeTab(1);
		assertEquals(1, list(fav).getAdapter().getCount() - 2);
		assertTrue(Harness.texts(list(fav)).contains("孩子三岁，先买重疾险还是医疗险？"));
		// The same ListView is reused after the switch to readings, so its count and texts are
		// read again from the same view.
		Harness.click(fav, R.id.fav_read);
		assertEquals(1, list(fav).getAdapter().getCount() - 2);
		assertTrue(Harness.texts(list(fav)).contains("车险出险流程全攻略"));
	}

	/**
	 * The detail opened from a favourite keeps its asker's title. Unfavouriting in the detail removes the row on
	 * return (isCanlefav); the empty list's "查看别人的问题" then opens the question tab.
	 */
	@Test
	public void unfavouriteInDetailRemovesRowThenEmptyListOpensQuestionTab() throws Exception {
		Harness.server();
		Harness.login("13800000001");
		Harness.post("rww/favq", me("13800000001") + "&qid=2");
		MyFavorateActivity fav = fromMeTab(1);
		ListView lv = list(fav);
		// Position 1 is the first data row, the one for question 2 favourited above.
		tap(lv, 1);
		// The detail is started for a result, so it is built from the recorded intent rather than
		// followed with Harness.follow.
		ShadowActivity.IntentForResult started = shadowOf(fav).getNextStartedActivityForResult();
		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, started.intent)
				.setup().get();
		Harness.settle();
		assertEquals("阿芳的咨询", AdviserJobsTest.title(detail));
		// The question was favourited at the start of the test, so this click unfavourites it on
		// the server before the back key closes the detail.
		Harness.click(detail, R.id.shoucang_img);
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(fav).receiveResult(started.intent, shadowOf(detail).getResultCode(),
				shadowOf(detail).getResultIntent());
		Harness.settle();
		// The wrapped adapter counts only data rows, so 0 means the row is gone from the list; the
		// server's empty "[]" confirms that the favourite itself was removed too.
		assertEquals(0, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("[]", JSONUtil.getData(Harness.post("rww/myfav", me("13800000001"))));

		assertTrue(Harness.texts(lv).contains("查看别人的问题"));
		Harness.click(fav, R.id.gotoView);
		MainActivity main = Harness.follow(fav);
		assertTrue(((RadioButton) main.findViewById(R.id.tab_wenwen)).isChecked());
		// Ten feed rows means the question tab opened with its first page of seeded questions
		// loaded.
		assertEquals(10, QuestionFeedTest.feed(main).getCount() - 2);
	}
}
