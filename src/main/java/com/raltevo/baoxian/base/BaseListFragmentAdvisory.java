/*
 * Abstract list fragment that pages data from a NetUtil into a subclass-built adapter on a
 * pull-to-refresh ListView, showing an in-layout empty message while pull-down stays available to
 * retry. Pull-down restarts at START_PAGE; pull-up requests the next page until the adapter is
 * marked add-over, otherwise ending the refresh after 200 ms. A successful first page is also
 * handed raw to an optional OnResultListener. Completions set netState to 1 so the delayed
 * GetDataTask does not start the spinner; a "no_internet" broadcast stops loading the same way.
 */
package com.raltevo.baoxian.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.fragment.BaseFragment;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;

/**
 * 列表父类,无数据时在列表上显示空提示（列表仍可下拉重试）
 */
public abstract class BaseListFragmentAdvisory extends BaseFragment {
 	// 回调接口
	OnResultListener resultListener;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private ProgressBar progressBar;
	private TextView tvEmpty;

	/**
	 * Starts at START_PAGE, so the first load needs no reset; it advances only when the row count
	 * equals page times PAGE_COUNT exactly.
	 */
	protected int page = START_PAGE;
	protected NetUtil netUtil;//负责从网络获取数据
	public static final int START_PAGE = 1;
	/**
	 * Rows expected per full page; a response that leaves any other total marks the list as
	 * finished.
	 */
	public static final int PAGE_COUNT = 10;
	protected BaseBaseAdapter<?> adapter;//必须有数据源
	protected String emptyText = "\u6682\u65e0\u56de\u7b54";
	
	public abstract void initAdapter(); //子类必须先写好adater
	public abstract void setEmptyString();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_list_fragment, container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

		listView = mPullRefreshListView.getRefreshableView();
		
		// Taken from the fragment layout itself, so it is shown and hidden by visibility instead
		// of by adding a footer.
		tvEmpty = (TextView) view.findViewById(R.id.base_list_empty);
		initListView();
		
		setDivider();
		
		return view;
	}
	
	public void setDivider(){
	}
	
	/**
	 * Disables both gestures; after this, loads happen only through direct getData calls.
	 */
	public void stopScrollView(){
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	/**
	 *  设置加载更多监听事件
	 */
	private void initListView() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (mPullRefreshListView.isHeaderShown()) {// 下拉刷新时的起始页面
					page = START_PAGE;
					onRefreshStarted();
				} else if (mPullRefreshListView.isFooterShown()) {// 上拉刷新时的起始页面
					if (!adapter.isAddOver()) {
						getData();
					} else {
						new FreshCompleteTask()
								.execute();
					}
				}
			}
		});
		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initReceiver();
		//设置adapter
		initAdapter();
		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(this);
		// 给listView  listener；
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				position -= listView.getHeaderViewsCount();
				// Only header rows are filtered out; there is no check on the adapter's contents
				// here.
				if( position >= 0 ){
					BaseListFragmentAdvisory.this.onItemClick(position);
				}
			}
		});

		// First load uses the initial page value, since page is not reset here.
		if(netUtil != null){
			getData();
		} 
		setEmptyString();
		tvEmpty.setText(emptyText);
	}
	
	/**
	 * 无网络,关闭Loading广播
	 */
		private void initReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("no_internet");
			getActivity().registerReceiver(receiver, filter);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			getActivity().unregisterReceiver(receiver);
		}
	

	// 保险咨询没网时，关闭Loading
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("no_internet")) {
				// Calls onComplete rather than refreshComplete, so the empty message is left
				// unchanged.
				onComplete();
			}
		}
	};

	private void onComplete() {
		netState = 1;
		if(mPullRefreshListView != null) //视图可能已销毁
			mPullRefreshListView.onRefreshComplete();
	}
	
	/**
	 * 直接在Fragment.class中提供实例netUtil
	 */
	public void setNetUtil(NetUtil netUtil) {
		this.netUtil = netUtil;
		// Unlike onRefreshStarted, this keeps the current page instead of resetting it.
		getData();
	}
	
	/**
	 * 把获取数据写在这里
	 */
	public void  getData() {
			// State 0 lets GetDataTask show the spinner if nothing completes within 200 ms.
			netState = 0;//获取正在刷新状态
			new GetDataTask().execute();
			if(page == 1){//每次刷新第一页时，都恢复处于未翻页到底的状态
				adapter.setIsAddOver(false);
			}
			if (page == 1 || !adapter.isAddOver()) {
				netUtil.setParams("page", page);//方便传参, 自定义
				netUtil.setOnNetFailListener(new NetUtil.OnNetFailListener() {
					@Override
					public void onTimeOut() {
						DialogUtil.getInstance().showToast(getActivity(), "\u7f51\u7edc\u94fe\u63a5\u8d85\u65f6" );
						refreshComplete();
					}
					@Override
					public void onError() {
						DialogUtil.getInstance().showToast(getActivity(), "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef" );
						refreshComplete();
					}
					@Override
					public void cancel() {
						refreshComplete();
					}
				});
				//请求数据
				netUtil.postRequest("", new NetUtil.RequestStringListener() {
					@Override
					public void onComplete(String result) {
						if(JSONUtil.isSuccess(result)){
							//不能是加载更多
							if(resultListener != null && page == 1){
								resultListener.setResult(result);//回传给Fragment
							}
							if (page == 1)
								adapter.clear();
							adapter.addResult(page, result);
							int count = adapter.getCount();
							// On page 2, a total of 20 keeps loading and moves to page 3; 15, or
							// any total other than 20, marks the list as finished.
							if(count == page * PAGE_COUNT){
								adapter.setIsAddOver(false);
								page++;
							}else{
								adapter.setIsAddOver(true);
							}
								
						} else {
							showToast("\u52a0\u8f7d\u5931\u8d25,"+JSONUtil.getMessage(result));
						}
						// Runs on both branches, so the spinner stops after a server failure too.
						refreshComplete();
					}
				});
			}
	}


	public ListView getListView() {
		return listView;
	}

	/**
	 * listView 操作完成后调用,
	 * getData后监听获取的结果，更新视图  adapter
	 */
	protected void refreshComplete() {
		onComplete();
		if(adapter.getCount() < 10  && isVisible() && listView != null && progressBar!= null)// 内容小于一列表，
		    listView.removeFooterView(progressBar);
		// Message shows only with no rows and exactly one header view; any load that leaves rows
		// hides it again.
		if(adapter.getCount() == 0 && listView != null && listView.getHeaderViewsCount() == 1){
			tvEmpty.setVisibility(View.VISIBLE);
		}else{
			tvEmpty.setVisibility(View.GONE);
		}
	}
	

	/**
	 *  下拉刷新时调用,
	 *  为了方便默认设置为getData(),在父类中实现
	 */
	public void onRefreshStarted() {
		page = START_PAGE;
		getData();
	}

	public abstract void onItemClick(int position);

	/**
	 * 延时后结束刷新
	 */
	private class FreshCompleteTask extends AsyncTask<Void, Void, String[]> {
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
			super.onPostExecute(result);
			// Stops the spinner only; the empty message's visibility is left as it was.
			onComplete();
		}
	}
	
	
	private int netState = 0; //网络请求状态,默认为0,1为刷新完成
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
			super.onPostExecute(result);
			// Shows the spinner only if no completion has set netState to 1 within the 200 ms
			// wait.
			if(netState == 0){
					mPullRefreshListView.setRefreshing();
			}
		}
	}


	/**
	 * 返回数据
	 */
	public interface OnResultListener{
		public void setResult(String result);
	}


	@Override
	public void showToast(String text) {
		DialogUtil.getInstance().showToast(getActivity(), text);
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.resultListener = onResultListener;
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	

}
