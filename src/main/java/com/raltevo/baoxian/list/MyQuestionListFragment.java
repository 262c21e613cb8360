package com.raltevo.baoxian.list;

import android.content.Intent;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.QuestionDetailActivity;
import com.raltevo.baoxian.adapter.MyQuestionListAdapter;
import com.raltevo.baoxian.base.BaseListFragment;
import com.raltevo.baoxian.item.QuestionItem;
import com.raltevo.baoxian.util.NetUtil;

public class MyQuestionListFragment extends BaseListFragment {
	public static MyQuestionListFragment newInstance(NetUtil netUtil,
			int cacheMode) {
		MyQuestionListFragment fragment = new MyQuestionListFragment();
		fragment.netUtil = netUtil;
		fragment.isPaging = true;
		fragment.cacheType = cacheMode;
		return fragment;
	}

	@Override
	public void setDivider() {
		super.setDivider();
		getListView().setDividerHeight(
				getResources().getDimensionPixelSize(
						R.dimen.widget_margin_10dp));
	}

	@Override
	public void onItemClick(int position) {
		QuestionItem item = (QuestionItem) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
	}

	@Override
	public void setEmptyString() {
		emptyText = "哎，啥都没有~";
	}

	@Override
	public void initAdapter() {
		adapter = new MyQuestionListAdapter(getActivity(), getActivity(),
				cacheType);
	}

}
