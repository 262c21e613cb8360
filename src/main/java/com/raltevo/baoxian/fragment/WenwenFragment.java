/*
 * Shows a paged, pull-to-refresh list of questions, first filled from a local database cache and
 * then refreshed from the "rww/list" endpoint, plus a popup that announces a newer question.
 * onCreateView keeps one inflated view and posts LOAD_DATA after 500 ms. LOAD_DATA builds the
 * list, requests the current page and creates the popup window, in that order. Page 1 results
 * replace the adapter contents and the cache, while later pages are appended. Whether the popup is
 * pending is kept in SpUtil under "if_have_new" and "new_qid", and ifHaveNewWen relies on
 * popupWindow, which exists only after LOAD_DATA has run.
 */
package com.raltevo.baoxian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.QuestionDetailActivity;
import com.raltevo.baoxian.adapter.QuestionAdapter;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.MsgNoticeItem;
import com.raltevo.baoxian.item.QuestionItem;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问问页
 */
public class WenwenFragment extends Fragment implements View.OnClickListener {

	private View view;
	private PopupWindow popupWindow;
	private View popView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Next page to request: reset to START_PAGE by a header pull or a popup tap, and incremented
	 * only when a full page of PAGE_COUNT items arrives.
	 */
	protected int page = 1;
	private static final int PAGE_COUNT = 10;
	private static final int START_PAGE = 1;
	/**
	 * False once a page came back with fewer than PAGE_COUNT items; a footer pull then only ends
	 * the refresh animation.
	 */
	protected boolean hasMoreData = true;
	private QuestionAdapter adapter;
	/**
	 * Time of the last tap on the action bar's custom view, used to detect a second tap within
	 * 1000 ms.
	 */
	long clickedTime;
	/**
	 * 0 while a list request is pending and 1 once it ended; GetDataTask reads it so the
	 * refreshing indicator is not started after the request already finished.
	 */
	private int mNetState = 0;
	private List<QuestionItem> list = new ArrayList<QuestionItem>();
	private ListView lvQuestionList;
	/**
	 * Newest question id reported by "rww/new_wenwen", compared against the stored "new_qid".
	 */
	private String newqid;
	Handler handler = new Handler();

	/**
	 * Delayed so the view is laid out first; initListView must run before getQuestioNetUtil
	 * because the response handler uses adapter and lvQuestionList.
	 */
	private Runnable LOAD_DATA = new Runnable() {
		public void run() {
			initListView(view);
			getQuestioNetUtil();
			initPopupWindow();
		};
	};

	private BroadcastReceiver receiverBroadCast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated once and reused, so the list and adapter survive view recreation.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_wenwen, container, false);
		}
		// A reused view may still be attached to its old container; it is detached so it can be
		// returned again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		handler.postDelayed(LOAD_DATA, 500);
		getActivity().getActionBar().getCustomView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				long curTime = System.currentTimeMillis();
				// Taps at t=0 and t=700 ms scroll the list to the top; a tap at t=1500 after one
				// at t=0 only records the new time.
				if ((curTime - clickedTime) < 1000) {
					lvQuestionList.setSelection(0);
				} else {
					clickedTime = curTime;
				}
			}
		});
		return view;
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent when there is no connection; ends any running pull-to-refresh animation.
			if (intent.getAction().equals("no_internet")) {
				onFreshListViewComplete();
			}
		}
	};

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("no_internet");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(receiver);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a LOAD_DATA still waiting its 500 ms, so it cannot run after the view is gone.
		handler.removeCallbacks(LOAD_DATA);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initReceiver();
	}

	public void ifHaveNewWen() {
		// While the flag is false the server is asked for the newest id; when it is true a popup
		// is already pending and is shown directly.
		if (!SpUtil.getInstance().getBoolean("if_have_new")) {
			NetUtil netUtil = new NetUtil(getActivity(), "rww/new_wenwen");
			netUtil.postRequest("", new NetUtil.RequestStringListener() {
				@Override
				public void onComplete(String result) {
					if (JSONUtil.isSuccess(result)) {
						MsgNoticeItem item = new Gson().fromJson(JSONUtil.getData(result), MsgNoticeItem.class);
						newqid = item.getNewid();
						LogUtil.showLog("---newqid---" + newqid);
						showPopupWindow();
					}
				}
			});
		} else {
			showPopWindow();
		}
	}

	private void showPopupWindow() {
		String newid = SpUtil.getInstance().getString("new_qid");// 本地存储的newid
		LogUtil.showLog("---newid---" + newid);
		// With no stored id nothing is shown; the stored id is also written by every successful
		// first-page load, so a question already listed does not raise the popup.
		if (newid != null && !"".equals(newid)) {
			if (!newid.equals(newqid)) {
				SpUtil.getInstance().savaString("new_qid", newqid);
				SpUtil.getInstance().savaBoolean("if_have_new", true);
				showPopWindow();
			}
		}
	}

	private void initListView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (mPullRefreshListView.isHeaderShown()) {
					// A header pull restarts paging from the first page.
					hasMoreData = true;
					page = START_PAGE;
					getQuestioNetUtil();
				} else if (mPullRefreshListView.isFooterShown()) {
					// 数据已经加载完毕，显示最后一项
					if (!hasMoreData) {
						// Goes through GetDataTask so onRefreshComplete runs on a later
						// main-thread turn.
						new GetDataTask().execute("update");
					} else {
						getQuestioNetUtil();
					}
				}
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		// Cached questions from the last first-page load; when present, the adapter is built on
		// this list and clicks read from it.
		final List<QuestionItem> lt = DBHelper.getInstance(getActivity()).getQuestionItem();
		// 下面是加入ListView内容
		lvQuestionList = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(lvQuestionList);
		if (lt != null && !"".equals(lt)) {
			adapter = new QuestionAdapter(getActivity(), lt);
			lvQuestionList.setAdapter(adapter);
			lvQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
					// The row id arg3 is used as the index into the backing list.
					intent.putExtra("item", lt.get((int) arg3));
					startActivity(intent);
				}
			});
		} else {
			adapter = new QuestionAdapter(getActivity(), list);
			lvQuestionList.setAdapter(adapter);
			lvQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
					intent.putExtra("item", list.get((int) arg3));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
	}

	private void getQuestioNetUtil() {
		if (!NetUtil.isNetworkConnect(getActivity())) {
			// Offline: no request is made, and the refresh animation is simply ended.
			new GetDataTask().execute("update");
		} else {
			mNetState = 0;
			// The "setState" round trip shows the refreshing indicator afterwards, but only if the
			// response has not already set mNetState to 1.
			new GetDataTask().execute("setState");
			NetUtil netUtil = new NetUtil(getActivity(), "rww/list");
			netUtil.setParams("page", page);
			netUtil.postRequest("", new NetUtil.RequestStringListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onComplete(String result) {
					if (JSONUtil.isSuccess(result)) {
						System.out.println(result);
						List<QuestionItem> list = new Gson().fromJson(JSONUtil.getData(result),
								new TypeToken<List<QuestionItem>>() {
								}.getType());
						// On the first page the newest id is remembered and the old cache is
						// deleted before the new page is stored.
						if (page == START_PAGE && list.size() > 0) {
							SpUtil.getInstance().savaString("new_qid", list.get(0).getQ_id() + "");
							DBHelper.getInstance(getActivity()).deleteQuestionItem();
						}
						if (page == START_PAGE) {
							// Clearing before addAll makes a first-page load replace the list
							// instead of appending to it.
							adapter.clear();
							DBHelper.getInstance(getActivity()).initQuestionItem(list);
						}
						adapter.addAll(list);
						if (page == START_PAGE) {
							lvQuestionList.setSelection(0);
						}
						// Example: 10 items on page 1 move page to 2; 7 items set hasMoreData to
						// false and leave page unchanged.
						if (list.size() == PAGE_COUNT) {
							page++;
							hasMoreData = true;
						} else {
							hasMoreData = false;
						}
					} else {
						DialogUtil.getInstance().showToast(getActivity(), "加载失败，" + JSONUtil.getMessage(result));
					}
					// Reached on both success and server-reported failure, so the animation always
					// stops once a response arrives.
					onFreshListViewComplete();
				}
			});
			netUtil.setOnNetFailListener(new NetUtil.OnNetFailListener() {

				@Override
				public void onTimeOut() {
					DialogUtil.getInstance().showToast(getActivity(), "加载失败，链接超时");
					onFreshListViewComplete();
				}

				@Override
				public void onError() {
					DialogUtil.getInstance().showToast(getActivity(), "网络链接错误");
					onFreshListViewComplete();
				}

				@Override
				public void cancel() {
					onFreshListViewComplete();
				}
			});
		}
	}

	// 下载完数据刷新
	private void onFreshListViewComplete() {
		// Marks the request as finished before stopping the animation; mPullRefreshListView is
		// null until initListView has run.
		mNetState = 1;
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	// 待下载完数据刷新
	private class GetDataTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// No background work; the string only selects the action in onPostExecute.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("update".equals(result)) {
				onFreshListViewComplete();
			} else if ("setState".equals(result)) {
				if (mNetState == 0) {
					if (mPullRefreshListView != null) {
						mPullRefreshListView.setRefreshing();
					}
				}
			}
		}
	}

	/**
	 * 关闭新问问弹窗（正在显示时）
	 */
	public void dismissPopWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void showPopWindow() {
		if (!popupWindow.isShowing()) {
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The visible frame's top is the status bar height, so the popup sits just below the
			// status bar and the action bar.
			int statusBarHeight = frame.top;
			popupWindow.showAtLocation(view, Gravity.TOP, 0,
					getActivity().getActionBar().getHeight() + statusBarHeight);
		}
	}

	private void initPopupWindow() {
		initPopupWindowView();
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touches outside the popup do not dismiss it; it closes only through its own views or
		// lifecycle callbacks.
		popupWindow.setOutsideTouchable(false);
	}

	private void initPopupWindowView() {
		popView = LayoutInflater.from(getActivity()).inflate(R.layout.new_wenwen_popupwindow, null);
		ImageView ivClosePop = (ImageView) popView.findViewById(R.id.close_pop);
		RelativeLayout popLayout = (RelativeLayout) popView.findViewById(R.id.pop_layout);
		ivClosePop.setOnClickListener(this);
		popLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close_pop:
			popupWindow.dismiss();
			// Clearing the flag makes the next ifHaveNewWen ask the server again.
			SpUtil.getInstance().savaBoolean("if_have_new", false);
			break;
		case R.id.pop_layout:
			popupWindow.dismiss();
			SpUtil.getInstance().savaBoolean("if_have_new", false);
			// Tapping the popup body dismisses it and reloads the first page so the new question
			// appears.
			hasMoreData = true;
			page = START_PAGE;
			getQuestioNetUtil();
			break;
		}

	}
}
