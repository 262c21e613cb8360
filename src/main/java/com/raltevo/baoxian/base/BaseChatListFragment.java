/*
 * Shows a chat thread in a pull-to-refresh list. When the activity is created, it first fills the
 * adapter with up to the last ten rows cached in the local database for the qid/aid pair, then
 * requests data from the network starting at offset 0. Pulling the header loads another batch
 * while the adapter says more remain; otherwise it only closes the header. A delayed task shows
 * the refreshing header only if the request is still pending, tracked through mNetState.
 * refreshComplete ends each request outcome and may show the empty text or a notice footer, and
 * nothing loads unless a subclass has set netUtil by onActivityCreated.
 */
package com.raltevo.baoxian.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.adapter.ChatAdapter;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.fragment.BaseFragment;
import com.raltevo.baoxian.interfaces.UpOrDownListener;
import com.raltevo.baoxian.item.ChatItem;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public abstract class BaseChatListFragment extends BaseFragment{
	protected String qid,aid;
	private PullToRefreshListView mPullRefreshListView;
	private ProgressBar progressBar;
	private int lastVisibleIndex;
	protected ChatAdapter adapter;
	private ListView listView;
	private TextView tvEmpty;
	public static final int START_PAGE = 0;
	/**
	 * Passed to adapter.addResult; set to 2 after the first successful response.
	 */
	protected int page = START_PAGE;// 当前页
	protected boolean isHavePage = true;// 含有多页
	protected NetUtil netUtil;
	protected String emptyText = "哎，啥都没有~";
	protected boolean isPaging = true;
	protected String uid;
	OnResultListener resultListener;
	UpOrDownListener upOrDownListener;
	public abstract void onItemClick(int position);
	private boolean isUp = false;
	private TextView view;
	/**
	 * 0 while a request is in flight, 1 once refreshComplete has run; GetDataTask reads it to
	 * decide whether to show the refreshing header.
	 */
	private int mNetState = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_list_fragment, container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		tvEmpty = (TextView) view.findViewById(R.id.base_list_empty);
		initListView();
		setDivider();
		return view; 
	}
	
	/**
	 * Registered in onActivityCreated and unregistered in onDestroy; a "no_internet" broadcast
	 * stops the refresh animation.
	 */
	private void initReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("no_internet");
		getActivity().registerReceiver(receiver, filter);	
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("no_internet")) {
				refreshComplete();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Count of rows in the adapter after the last successful load; 0 means the next response
	 * replaces the list and rewrites the database cache.
	 */
	private int offset = 0;
	private void initListView() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The mode allows only header pulls. When the adapter reports all rows loaded,
				// FreshCompleteTask closes the header after 200 ms.
				if (mPullRefreshListView.isHeaderShown()) {// 顶部刷新
					if (!adapter.isAddOver()) {
						LogUtil.showLog("-----加载更多-----");
						getData();
					} else {
						new FreshCompleteTask().execute();
					}
				} else if (mPullRefreshListView.isFooterShown()) {// 底部加载
				}
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			public void onLastItemVisible() {
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAdapter();
		initReceiver();
		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts header views such as the refresh header, so subtract them to get
				// an adapter index; header clicks give a negative value and are ignored.
				int i = position - listView.getHeaderViewsCount();
				if(i>=0){
					BaseChatListFragment.this.onItemClick(i);
				}
			}
		});
		if (netUtil != null) {
			if (offset == 0) {//先读本地数据
				List<ChatItem> list = new ArrayList<ChatItem>();
				LogUtil.showLog("---qid&aid---"+qid+"&"+aid);
				List<ChatItem> dblist = DBHelper.getInstance(getActivity()).getChatItem(qid, aid);
				if (dblist.size()>0) {
					// Walks backwards to collect the last ten rows, then reverses them to restore
					// stored order. With 15 rows, indices 14 down to 5 are taken and end up as
					// 5..14.
					if (dblist.size()>10) {
						for (int i = dblist.size()-1; i >=dblist.size()-10; i--) {
							list.add(dblist.get(i));
						}
						
						Collections.reverse(list);
						adapter.addAll(list);
					}else{
						adapter.addAll(dblist);
					}
				}
			}
			// Forces getData to do a full first-page load, which replaces these cached preview
			// rows.
			offset = 0;
			getData();
			
		}
	    setEmptyString();
	    tvEmpty.setText(emptyText);
	}
	public abstract void setEmptyString();
	public abstract void initAdapter();
	
	public void getData() {
		// Reset before the delayed task starts, so the header appears only if no response has
		// arrived within 200 ms.
		mNetState = 0;
		new GetDataTask().execute();
		// A first-page load clears the "all loaded" flag so the request below always runs.
		if (offset == 0) {
			adapter.setIsAddOver(false);
		}
		if (offset == 0 ||!adapter.isAddOver()) {
			netUtil.setParams("offset", offset);
			netUtil.setOnNetFailListener(new NetUtil.OnNetFailListener() {
				
				@Override
				public void onTimeOut() {
					if (getActivity() != null) {
						DialogUtil.getInstance().showToast(getActivity(), "网络链接超时");
					}
					refreshComplete();
				}
				
				@Override
				public void onError() {
					if (getActivity() != null) {
						DialogUtil.getInstance().showToast(getActivity(), "网络连接错误");
					}
					refreshComplete();
				}
				
				@Override
				public void cancel() {
					refreshComplete();
				}
			});
			netUtil.postRequest("", new NetUtil.RequestStringListener() {
				@Override
				public void onComplete(String result) {
					int moveSize = 0;
					if (JSONUtil.isSuccess(result)) {
						
						// On the first page, the "data" array is written to the database cache for
						// qid/aid. uid is taken from the first item with qa == 1, and the adapter
						// is cleared so the cached preview is replaced rather than duplicated.
						if (offset == 0) {
							JsonObject jobj = new Gson().fromJson(result, JsonObject.class);
							JsonArray array = jobj.getAsJsonArray("data");
							List<ChatItem> lists = new Gson().fromJson(array, new TypeToken<List<ChatItem>>(){}.getType());
							DBHelper.getInstance(getActivity()).initChatItem(lists,qid,aid);
							if (lists!=null&&lists.size()>0) {
								for (int i = 0 ;i<lists.size();i++) {
									if (lists.get(i).getQa()==1) {
										uid = lists.get(i).getU_id()+"";
										break;
									}
								}
							}
							adapter.clear();
						}
						int size = adapter.getCount();
						adapter.addResult(page,result);
						// The next request continues after every row now loaded.
						offset = adapter.getCount();
						page = 2;
						LogUtil.showLog("--offset--" + offset);
						moveSize = adapter.getCount() - size;
						// Ten or more new rows means more may exist. For example, 25 rows growing
						// to 35 keeps loading enabled, while growing to 31 marks the list
						// complete.
						if (adapter.getCount() - size >= 10) {
							adapter.setIsAddOver(false);
						} else {
							adapter.setIsAddOver(true);
						}
				} else {
					showToast("加载失败,"+JSONUtil.getMessage(result));
				}
					refreshComplete();
					// Puts row moveSize, the number of rows just added, at the top; on failure it
					// is 0.
					listView.setSelectionFromTop(moveSize,0);
				}
			});
		}
		
	}

	public ListView getListView() {
		return listView;
	}

	protected void refreshComplete() {
		// 下拉完成后回调 ，需要在UI线程中执行
		mNetState = 1;
		mPullRefreshListView.onRefreshComplete();
		// With fewer than ten rows there is nothing more to page in, so the progress footer is
		// dropped.
		if (adapter.getCount() < 10) {
			if (isVisible() && listView != null && progressBar != null) {
				listView.removeFooterView(progressBar);
			}
		}
		// A header count of 1 means only the refresh header is present; an empty list is hidden in
		// favour of the empty text.
		if (adapter.getCount() == 0 && listView != null && listView.getHeaderViewsCount() == 1) {
			mPullRefreshListView.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText(emptyText);
		}
		// && binds tighter than ||, so this returns when there is no activity or when the
		// logged-in user's id equals uid. A null uid fails equals, so the notice is shown.
		if(getActivity()==null||LoginInfo.getInstance(getActivity()).isLogin()&&LoginInfo.getInstance(getActivity()).getUser().getU_id().equals(uid)){
			return ;
		}
		// The notice view is built once and reused across refreshes.
		if (view==null) {
			view = new TextView(getActivity());
			view.setText("详细沟通内容已加密，仅本人可查看");
			view.setGravity(Gravity.CENTER_HORIZONTAL);
			ColorStateList csl = getActivity().getResources().getColorStateList(R.color.text_gray);
			view.setPadding(0, 100, 0, 0);
			view.setTextColor(csl);
		}
		// Removing before adding keeps a single copy of the footer, since this runs after every
		// request; false makes it non-selectable.
		listView.removeFooterView(view);
		listView.addFooterView(view, null, false);
	}

	/**
	 * Full reload from offset 0, which also rewrites the database cache.
	 */
	public void onRefreshStarted() {
		offset = 0;
		getData();
	}

	/**
	 * Delays refreshComplete by 200 ms, used when a header pull has nothing left to load.
	 */
	private class FreshCompleteTask extends AsyncTask<Void, Void, String[]> {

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
			refreshComplete();
		}
	}

	/**
	 * Waits 200 ms and then shows the refreshing header only if mNetState is still 0, so quick
	 * responses never flash the spinner.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Still loading: show the refreshing header.
			if (mNetState == 0) {
				mPullRefreshListView.setRefreshing();
			}
		}
	}

	public void setUpOrDownListener(UpOrDownListener upOrDownListener){
		this.upOrDownListener = upOrDownListener;
	}
	
	@Override
	public void showToast(String text){
		DialogUtil.getInstance().showToast(getActivity(), text);
	}
	
	public interface OnResultListener{
		public void setResult(String string);
	}
	
	/**划线
	 */
	public void setDivider() {
	}
	
	public void setOnResultListener(OnResultListener resultListener){
		this.resultListener = resultListener;
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
}
