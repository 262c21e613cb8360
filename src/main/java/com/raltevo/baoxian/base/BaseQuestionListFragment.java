/*
 * Base fragment for a pull-to-refresh list whose items and row clicks come from a subclass.
 * onCreateView inflates the layout and wires the pull listener. onActivityCreated then asks the
 * subclass for the adapter through initAdapter, registers the "no_internet" receiver, attaches the
 * adapter and click handler, loads data and sets the empty-state text. getData rebuilds the
 * adapter from the result string and always ends in refreshComplete, which stops the refresh
 * indicator and manages the footer. The receiver registered in onActivityCreated is unregistered
 * in onDestroy.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.fragment.BaseFragment;
import com.raltevo.baoxian.interfaces.UpOrDownListener;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;

public abstract class BaseQuestionListFragment extends BaseFragment {

	private ListView listView;
	private LinearLayout footer;
	protected BaseBaseAdapter<?> adapter;
	protected String result;
	private TextView tvEmpty;
	/**
	 * Page number handed to the adapter together with result when getData rebuilds the list.
	 */
	protected int page;
	protected boolean isHavePage = true;
	protected String emptyText = "哎，啥都没有~";
	protected boolean isPaging = true;
	private PullToRefreshListView mPullRefreshListView;
	UpOrDownListener upOrDownListener;
	private boolean isUp=false;

	private int lastVisibleIndex=0;

	/**
	 * Set to 0 when getData starts and to 1 in refreshComplete.
	 */
	private int mNetState=0;
	public static final int START_PAGE=1;
	private ProgressBar progressBar;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.base_list_fragment, container,false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView=mPullRefreshListView.getRefreshableView();
		tvEmpty=(TextView) view.findViewById(R.id.base_list_empty);
		footer=(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_plugin_footer, null);
		initListView();
		setDivider();
		return view;
	}
	
	/**
	 * Stops the refresh indicator when a "no_internet" broadcast arrives, so a pull does not stay
	 * in the loading state with no response coming.
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("no_internet")){
				refreshComplete();
			}
		}
	};
	private void initReceiver(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("no_internet");
		getActivity().registerReceiver(receiver, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	
	public void setDivider(){
		
	}

	private void initListView() {
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Footer shown without the header means a pull-up for more. If the adapter reports
				// all pages added, or paging is off, nothing is fetched and FreshCompleteTask only
				// ends the refresh. A pull-down goes straight to getData.
				if (!mPullRefreshListView.isHeaderShown()
						&& mPullRefreshListView.isFooterShown()) {
					if (adapter.isAddOver() || !isPaging) {
						new FreshCompleteTask().execute();
					} else {
						getData();
					}

				} else {
					getData();
				}

			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				
			}});
	}
	/**
	 * Waits 200 ms off the UI thread, then calls refreshComplete on the UI thread from
	 * onPostExecute, so the pull-up indicator is dismissed after the delay.
	 */
	private class FreshCompleteTask extends AsyncTask<Void, Void, String[]> {

		@Override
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
			refreshComplete();
		}

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAdapter();
		initReceiver();
		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
                                    long id) {
				// Converts the list position into an adapter index by subtracting the header
				// count. With one header, tapping list row 3 gives position 2. A tap on the header
				// gives a negative value and is ignored.
				int position = itemPosition - listView.getHeaderViewsCount();
				if (position >= 0)
					BaseQuestionListFragment.this.onItemClick(position);
			}
		});

		// setEmptyString runs before the text is applied, so a subclass can replace emptyText
		// there.
		getData();
		setEmptyString();
		tvEmpty.setText(emptyText);

	}
	public abstract void initAdapter();

	public abstract void onItemClick(int position);

	public abstract void setEmptyString();

	public void getData() {
		
		// Drops the footer first, so that only refreshComplete adds it again, and only when the
		// list ends up empty.
		listView.removeFooterView(footer);
    	mNetState=0;
		// The list content is replaced, not appended: the adapter is cleared and then filled from
		// result for the current page. On failure, a load-failure toast shows the server message.
		if (JSONUtil.isSuccess(result)) {
			if (adapter != null) {
				adapter.clear();
			}
			int size = adapter.getCount();
			System.out.println("size" + size);
				adapter.addNestedResult(page, result);

		} else {
			showToast("加载失败," + JSONUtil.getMessage(result));
		}
		refreshComplete();
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * 刷新完成后调用
	 */
	protected void refreshComplete() {
		mNetState=1;
		mPullRefreshListView.onRefreshComplete();
		if (adapter.getCount()<10&&this.isVisible()&&listView!=null&&progressBar!=null) {
			listView.removeFooterView(progressBar);
		}
		// With an empty adapter and exactly one header, the footer is removed and added again, so
		// it appears exactly once however many times this runs.
		if (adapter.getCount() == 0&&listView!=null&&listView.getHeaderViewsCount()==1) {
			listView.removeFooterView(footer);
			listView.addFooterView(footer);
		} 
	}



	public void setUpOrDownListener(UpOrDownListener upOrDownListener) {
		this.upOrDownListener = upOrDownListener;
	}

	@Override
	public void showToast(String text) {
		DialogUtil.getInstance().showToast(getActivity(), text);
	}
	OnResultListener resultListener;
	
	public interface OnResultListener{
		void setResult(String result);
	}

	public void setOnResultListener(OnResultListener onResultListener){
		this.resultListener=onResultListener;
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
}
