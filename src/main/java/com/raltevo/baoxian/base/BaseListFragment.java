/*
 * Abstract list fragment that pages data from a NetUtil into a subclass-built adapter shown in a
 * pull-to-refresh ListView. Pulling down resets page to START_PAGE and calls getData. Pulling up
 * calls getData only while the adapter is not marked add-over and isPaging is true; otherwise it
 * just ends the refresh after 200 ms. getData posts the page number, appends a successful result
 * through adapter.addResult, advances page and updates the add-over flag. Every outcome, and a
 * "no_internet" broadcast, ends in refreshComplete, which stops the spinner and, if the list is
 * empty, adds a footer with a message and a button whose target depends on the concrete subclass.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.NearbyInsureTeachers;
import com.raltevo.baoxian.activity.QuestionActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.fragment.BaseFragment;
import com.raltevo.baoxian.fragment.InsureListFragment;
import com.raltevo.baoxian.interfaces.UpOrDownListener;
import com.raltevo.baoxian.list.MicroReadListFragment;
import com.raltevo.baoxian.list.MyFavorateListFragment;
import com.raltevo.baoxian.list.MyInsureAgentListFragment;
import com.raltevo.baoxian.list.MyQuestionListFragment;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.widget.WebViewPager;

/**
 * 所有列表的父类
 * 实现PullToRefreshListView，加载数据
 * 不提供数据源
 */
public abstract class BaseListFragment extends BaseFragment {
	/**
	 * Inner ListView of the pull-to-refresh widget; its header count is subtracted from click
	 * positions and checked for the empty state.
	 */
	private ListView listView;
	/**
	 * Next page to request, sent as both "page" and "offset"; reset to 1 on pull-down and advanced
	 * only after a full page of 10 rows has arrived.
	 */
	protected int page;//页码
	
	private PullToRefreshListView mPullRefreshListView;
	protected boolean isHavePage=true;
	/**
	 * Copied into tvEmpty in onActivityCreated after setEmptyString runs, so subclasses assign it
	 * inside setEmptyString.
	 */
	protected String emptyText = "\u54ce\uff0c\u5565\u90fd\u6ca1\u6709~";
	/**
	 * When false, pulling up never sends a request and only ends the refresh.
	 */
	protected boolean isPaging = true;
	
	//回调接口
	OnResultListener resultListener;
	/**
	 * If still null at onActivityCreated, nothing loads until setNetUtil is called.
	 */
	protected NetUtil netUtil;//负责从网络获取数据
	/**
	 * When 1, each refreshComplete also adds the string stored under "insurelist" to the adapter.
	 */
	protected int cacheType;//1代表有缓存
	public static final int START_PAGE = 1;
	/**
	 * Must be non-null before getData, refreshComplete or any click, since all of them dereference
	 * it.
	 */
	protected BaseBaseAdapter<?> adapter;
	/**
	 * Called in onActivityCreated just before setAdapter, so it must assign adapter.
	 */
	public abstract void initAdapter(); //子类必须先写好adater
	/**
	 * Called after the first getData has started; the request is asynchronous, so the text is set
	 * before any response arrives.
	 */
	public abstract void setEmptyString();

	/**
	 * Lives inside the detached footer, so it is visible only while refreshComplete has added that
	 * footer.
	 */
	private TextView tvEmpty;
	private LinearLayout footer;
	private ProgressBar progressBar;
	private boolean isUp = false;
	private int lastVisibleIndex;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_list_fragment, container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

		listView = mPullRefreshListView.getRefreshableView();

		// Inflated without a parent so it can be attached later with addFooterView, only when the
		// list turns out empty.
		footer  = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_plugin_footer, null);
		tvEmpty = (TextView) footer.findViewById(R.id.base_list_empty);
		initListView();
		
		setDivider();
		return view;
	}
	
	//无网络,关闭Loading广播
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("no_internet");
		// Registered on the host activity; onDestroy unregisters from the same activity, so the
		// two calls must stay paired.
		getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requires the receiver registered in onActivityCreated; unregistering one that was never
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(receiver);
	}
	
	public void setDivider(){
	}
	
	/**
	 * 实现上下拉前后处理
	 * 实现上拉加载更多
	 */
	private void initListView() {
		// BOTH enables pull-down and pull-up; onRefresh tells them apart by which loading layout
		// is showing.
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
					// Pull-down always restarts at page 1, so subclasses overriding
					// onRefreshStarted get page already reset.
					page = 1;
					onRefreshStarted();
				} else if (mPullRefreshListView.isFooterShown()) {// 上拉刷新时的起始页面
					// The widget stays in its refreshing state until onRefreshComplete, so the
					// branch with nothing to load still has to finish it, here after a 200 ms
					// delay.
					if (!adapter.isAddOver() && isPaging) {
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
		// Must precede setAdapter; otherwise a null adapter would be set.
		initAdapter();
		initReceiver();
		//设置adapter
		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(this);
		// 给listView  listener；
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions count header rows; with one header, tapping the first data row gives
				// 1, which becomes index 0, and tapping the header gives -1, which is ignored.
				position -= listView.getHeaderViewsCount();
				// Also ignores taps while the adapter holds no rows, such as on the empty-state
				// footer.
				if( position >= 0 && adapter.getList()!= null && adapter.getList().size()>0){
					BaseListFragment.this.onItemClick(position);
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				position -= listView.getHeaderViewsCount();
				if( position >= 0 && adapter.getList()!= null && adapter.getList().size()>0){
					BaseListFragment.this.onItemLongClick(position);
				}
				
				// Returning false leaves the event unconsumed, so the context-menu listener set
				// above can still run.
				return false;
			}
		});
		
		//已有netUtil时,获取数据
		if (netUtil != null) {
			// Initial load for subclasses that assigned netUtil before the activity was created.
			page=START_PAGE;
			getData();
		}
		setEmptyString();
		tvEmpty.setText(emptyText);
	}
	
	/**
	 * 长按ListView事件
	 */
	public void onItemLongClick(int position){
		
	}
	
	/**
	 * 直接在Fragment.class中提供实例netUtil
	 * @param netUtil
	 */
	public void setNetUtil(NetUtil netUtil) {
		this.netUtil = netUtil;
		page = START_PAGE;
		// Loads page 1 at once, so it must be called after onActivityCreated, when listView and
		// adapter exist.
		getData();
	}

	/**
	 * 删除某条记录
	 */
	public void deleteItemAt(int position){
		// position is the header-adjusted index that onItemClick receives, not the raw ListView
		// position.
		adapter.list.remove(position);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取数据
	 */
	public void  getData() {
		//移除空数据footer
		listView.removeFooterView(footer);
		// State 0 marks loading: GetDataTask shows the spinner after 200 ms only if no completion
		// has set it to 1 by then.
		mNetState = 0;//获取正在刷新状态
		
		new GetDataTask().execute();
		if(page == 1){//每次刷新第一页时，都恢复处于未翻页到底的状态
			// Clearing the flag on page 1 lets the check below always send a first-page request.
			adapter.setIsAddOver(false);
		}
		if (page == 1 || !adapter.isAddOver()) {
			netUtil.setParams("page", page);//方便传参 ,根据需要更改
			netUtil.setParams("offset", page);
			
			// The failure listener is replaced on every request; each failure path ends in
			// refreshComplete so the spinner stops, and toasts are skipped once detached.
			netUtil.setOnNetFailListener(new NetUtil.OnNetFailListener() {
				@Override
				public void onTimeOut() {
					if(getActivity() != null)
						DialogUtil.getInstance().showToast(getActivity(), "\u7f51\u7edc\u94fe\u63a5\u8d85\u65f6" );
					refreshComplete();
				}
				@Override
				public void onError() {
					if(getActivity() != null)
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
						// Clearing before adding makes a first-page load replace the old rows
						// instead of appending to them.
						if (page == 1 && adapter!=null) {
							adapter.clear();
						}
						// Count before adding, used below to measure how many rows this response
						// added.
						int size = adapter.getCount();
						adapter.addResult(page, result);
						// Advances only when the current page is full: on page 2, a total of 20
						// moves page to 3, while 17 keeps it at 2.
						if(adapter.getCount() >= page*10)
							page++;
						// Ten or more new rows means more may follow; 7 new rows marks add-over,
						// so the next pull-up only ends the refresh.
						if(adapter.getCount() -size >= 10){
							adapter.setIsAddOver(false);
						}else{
							adapter.setIsAddOver(true);
						}
					} else {
						// On a server failure the existing rows stay as they are.
						showToast("\u52a0\u8f7d\u5931\u8d25,"+JSONUtil.getMessage(result));
					}
					refreshComplete();
				}
			});
			
		}
	}
	

	public ListView getListView() {
		return listView;
	}
	
	
	/********************** 提供给子类的方法 ********************/
	public abstract void onItemClick(int position);
	/**
	 * listView 操作完成后调用,
	 * getData后监听获取的结果，更新视图  adapter
	 */
	protected void refreshComplete() {
		// Setting 1 stops a pending GetDataTask from starting the spinner after this completion.
		mNetState = 1; //完成刷新状态
		mPullRefreshListView.onRefreshComplete();
		if(adapter.getCount() < 10  && isVisible() && listView != null && progressBar!= null)// 内容小于一列表，
		    listView.removeFooterView(progressBar);
		System.out.println(SpUtil.getInstance().getString("insurelist"));
		if (cacheType == 1) {//1代表有缓存
			adapter.addResult(page, SpUtil.getInstance().getString("insurelist"));
		}
		
		// Empty state: no rows and exactly one header view; removing first keeps the footer from
		// being added twice.
		if(adapter.getCount() == 0 && listView != null && listView.getHeaderViewsCount() == 1){
			listView.removeFooterView(footer);
			listView.addFooterView(footer);
			final Button button = (Button) footer.findViewById(R.id.gotoView);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 页面跳转
					Intent intent = new Intent();
					// Target activity is chosen by the runtime subclass, checked in this order; a
					// subclass matching none leaves the intent without a component.
					if (BaseListFragment.this instanceof MicroReadListFragment) {
						//拼接url
						String uid = LoginInfo.getInstance(getActivity())
								.getUser().getU_id();
						String last_url = SpUtil.getInstance().getString(
								"last_new_url");
						String url = null;
						// A non-empty stored URL is reused with a uid query; otherwise a fixed
						// start URL with the same uid parameter is used.
						if (last_url == null || "".equals(last_url)) {// 第一次使用时为空
						} else {
							//此处就必须是url了
							url = last_url + "?uid=" + uid;
						}
						String urlText = ("http://www.app-host.example/wenapp/HappyReadings" + "?uid=")
								+ uid;
						
						intent.setClass(getActivity(), WebViewPager.class);
						//上一次首页的Url不为空
						if (url!= null && !"".equals(url)){
							intent.putExtra("startUrl", url);
						}else{
							//上一次不存在了，就判断为首次，就用一开始的webview的url
							intent.putExtra("startUrl",urlText);
						}
					}else if(BaseListFragment.this instanceof MyInsureAgentListFragment){//关注的保险顾问
						intent.setClass(getActivity(), NearbyInsureTeachers.class);
					}else if(BaseListFragment.this instanceof MyQuestionListFragment){
						intent.setClass(getActivity(), QuestionActivity.class);
					}else if(BaseListFragment.this instanceof MyFavorateListFragment){
						intent.setClass(getActivity(), MainActivity.class);
						// Opens MainActivity with a custom action string rather than extras.
						intent.setAction("ACTION_PAGE_TWO");
					}else if(BaseListFragment.this instanceof InsureListFragment){
						intent.setClass(getActivity(), WebViewPager.class);
						intent.putExtra("startUrl", "http://www.app-host.example/wenapp/AboutChanpin#yunbaodan");// 云保单
					}
					
					getActivity().startActivity(intent);
					// The host activity is closed after launching the target, and the slide
					// animation is applied after both calls.
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			// Message and button text also follow the subclass; MyInsureAgentListFragment keeps
			// the layout's button text, and any other subclass hides the button.
			if(  this instanceof MicroReadListFragment ){
				button.setVisibility(View.VISIBLE);
				tvEmpty.setText("\u60a8\u6536\u85cf\u7684\u60a6\u8bfb\u4e3a\u7a7a\u54e6~");
				button.setText("\u67e5\u770b\u7cbe\u5f69\u6587\u7ae0");
			}else if(this instanceof MyInsureAgentListFragment){
				button.setVisibility(View.VISIBLE);
				tvEmpty.setText("\u60a8\u5173\u6ce8\u7684\u4fdd\u9669\u987e\u95ee\u4e3a\u7a7a\u54e6~");
			}else if(this instanceof MyQuestionListFragment){
				button.setVisibility(View.VISIBLE);
				tvEmpty.setText("\u60a8\u7684\u63d0\u95ee\u4e3a\u7a7a\u54e6~");
				button.setText("\u7acb\u5373\u63d0\u95ee");
			}else if(this instanceof MyFavorateListFragment){
				button.setVisibility(View.VISIBLE);
				tvEmpty.setText("\u60a8\u6536\u85cf\u7684\u63d0\u95ee\u4e3a\u7a7a\u54e6~");
				button.setText("\u67e5\u770b\u522b\u4eba\u7684\u95ee\u9898");
			}else if(this instanceof InsureListFragment){
				button.setVisibility(View.VISIBLE);
				tvEmpty.setText("\u60a8\u8fd8\u6ca1\u6709\u6dfb\u52a0\u4fdd\u5355\u54e6~");
				button.setText("\u4ec0\u4e48\u662f\u4e91\u4fdd\u5355");
			}else{
				button.setVisibility(View.GONE);
			}
		}
	}
	/**
	 *  下拉刷新时调用
	 *  父类默认为 getData()
	 */
	public void onRefreshStarted() {
		page = START_PAGE;
		getData();
	}
	
	/**
	 * 延时后结束刷新
	 *
	 */
	private class FreshCompleteTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interruption is swallowed, which only shortens the wait.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			refreshComplete();
		}
	}
	
	
	private int mNetState = 0; //网络请求状态,默认为0,1为刷新完成
	/**
	 * Waits 200 ms and then shows the refreshing state only if mNetState is still 0, so requests
	 * that finish sooner never flash the spinner.
	 */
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
			if(mNetState == 0)
					mPullRefreshListView.setRefreshing();
		}
	}
	
	public void setUpOrDownListener(UpOrDownListener upOrDownListener) {
		this.upOrDownListener = upOrDownListener;
	}
	
	/**
	 * 返回数据
	 */
	public interface OnResultListener{
		public void setResult(String result);
	}
	UpOrDownListener upOrDownListener;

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

	//无网络时,关闭Loading
	BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ends any pending refresh when told there is no network, leaving the current rows in
			// place.
			if(intent.getAction().equals("no_internet")){
				refreshComplete();
			}
		}
	};
}
