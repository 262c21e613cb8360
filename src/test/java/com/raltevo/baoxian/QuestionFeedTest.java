package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.item.QuestionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionFeedTest {

	static ListAdapter feed(MainActivity main) {
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.main_container)
				.findViewById(R.id.pull_refresh_list);
		return list.getRefreshableView().getAdapter();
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
}
