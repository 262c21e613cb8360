/*
 * Shows a paged, pull-to-refresh list of nearby agents loaded from the "rindex/near_agent"
 * request. onCreate sets up the list and asks for the first page. Pulling the header reloads from
 * page 1, and pulling the footer asks for the next page while hasMoreData holds. A reply of
 * exactly 10 items advances the page, and a shorter one marks the end. Success, failure, timeout
 * and cancel all finish in onComplete, which closes the refresh indicator and, when the adapter is
 * empty, re-attaches the footer view.
 */
package com.raltevo.baoxian.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.adapter.NearbyTeachersListAdapter;
import com.raltevo.baoxian.item.NearbyAgentResponse;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.NetUtil.OnNetFailListener;
import com.raltevo.baoxian.util.NetUtil.RequestStringListener;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.widget.CustomProgressDialog;

/**
 * 附近保险师
 */
public class NearbyInsureTeachers extends BaseActivity {
	public static final String LOCATION_GOT = "update_progress";
	
	/**
	 * Pages start at 1. A header refresh resets page to this value, and only a reply for this page
	 * clears the adapter before adding items.
	 */
	private static final int START_PAGE = 1;

	private PullToRefreshListView mPullRefreshListView;
	private NearbyTeachersListAdapter mAdapter;
	private ListView actualListView;
	protected int page = START_PAGE;
	
	private TextView tvEmpty;
	/**
	 * Set to 0 when a request starts and to 1 in onComplete.
	 */
	private int mNetState = 0;
	
	/**
	 * Cleared when a page returns fewer than 10 items. While false, footer pulls send no request.
	 */
	protected boolean hasMoreData = true;
	protected String emptyText = "哎，啥都没有~";
	private LinearLayout footer;

	private double lnlatitude;

	private double nlontitude;

	private CustomProgressDialog xh_pDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_teachers);
		setActionBarTitle(ResourcesUtil.getStringById(R.string.ab_title_nb_agent));
		initListView();
		sendRequest();
		
		footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_plugin_footer, null);
	}

	private void initListView() {
		
		tvEmpty = (TextView) findViewById(R.id.base_list_empty);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pulling from the header (reload from page 1) and from the footer (load the
		// next page).
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);

				// 下拉加载
				if (mPullRefreshListView.isHeaderShown()) {
					// Resetting page before the request makes the reply handler clear the adapter,
					// so a reload replaces the rows instead of appending to them.
					hasMoreData = true;
					page = START_PAGE;
					sendRequest();
				}
				// 滚动到最低端加载
				else if (mPullRefreshListView.isFooterShown()) {
					// With no more data, the task waits 200 ms off the UI thread and then calls
					// onComplete, so the footer indicator still closes without a request.
					if(!hasMoreData){
						// 没有更多数据，短暂延迟后结束刷新
						new GetDataTask().execute();
						return;
					}
					sendRequest();
				}
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
		// Need to use the Actual ListView when registering for Context Menu
		actualListView = mPullRefreshListView.getRefreshableView();
		
		registerForContextMenu(actualListView);		
		mAdapter = new NearbyTeachersListAdapter(this);
		actualListView.setAdapter(mAdapter);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			onComplete();
			super.onPostExecute(result);
		}
	}
	
	
	private void onComplete() {
		// The footer is added only when the list is empty and has exactly one header view. It is
		// removed first so it is never attached twice.
		if (actualListView != null 
				&& mAdapter.getCount() == 0
				&& actualListView
						.getHeaderViewsCount() == 1/* 该参数说明排除列表头还啥都没有 */) {
			actualListView
					.removeFooterView(footer);
			actualListView.addFooterView(footer);
		}
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
		mNetState = 1;
	}
	
	private void sendRequest() {
		// The footer is detached while a request is pending and is re-added by onComplete only if
		// the reply leaves the list empty.
		actualListView
		.removeFooterView(footer);
		mNetState = 0;
		NetUtil netUtil = new NetUtil(this, "rindex/near_agent");
		netUtil.setParams("page", page);
		// The page size of 10 matches the check below. If page 2 returns 10 items, page becomes 3.
		// If it returns 7, hasMoreData turns false.
		netUtil.setParams("offset", 10);
		netUtil.setOnNetFailListener(new OnNetFailListener() {

			@Override
			public void onTimeOut() {
				onComplete();
			}

			@Override
			public void onError() {
				onComplete();
			}

			@Override
			public void cancel() {
				onComplete();
			}

		});
		netUtil.postRequest("", new RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					NearbyAgentResponse nbar = new Gson().fromJson(result,
							NearbyAgentResponse.class);
					if (page == START_PAGE) {
						mAdapter.clear();
					}
					if (nbar.getData().size()==10) {
						page++;
						hasMoreData=true;
					} else {
						hasMoreData=false;
					}
					mAdapter.addAll(nbar.getData());
				} else {
					showToast("加载失败," + JSONUtil.getMessage(result));
				}
				// The qualified call is needed because this listener has its own
				// onComplete(String). This reaches the activity's no-argument method.
				NearbyInsureTeachers.this.onComplete();
			}
		});
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
