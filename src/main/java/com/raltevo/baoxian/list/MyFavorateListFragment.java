/*
 * Paged list of the user's favourite questions. Tapping a row opens QuestionDetailActivity with
 * request code 1 and remembers the position. If that activity returns RESULT_OK with isCanlefav
 * true, the remembered item is removed from the adapter. A long press offers cancelling the
 * favourite, which posts the question id to rww/favq and drops the row when the server reports
 * success.
 */
package com.raltevo.baoxian.list;

import android.content.Intent;
import android.os.Bundle;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.QuestionDetailActivity;
import com.raltevo.baoxian.adapter.MyFavorateAdapter;
import com.raltevo.baoxian.base.BaseListFragment;
import com.raltevo.baoxian.item.QuestionItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.InsureHelperListDialog;

/**
 * 我的收藏
 */
public class MyFavorateListFragment extends BaseListFragment {

	public static MyFavorateListFragment newInstance(NetUtil netUtil) {
		MyFavorateListFragment fragment = new MyFavorateListFragment();
		fragment.netUtil = netUtil;
		fragment.isPaging = true;
		return fragment;

	}

	@Override
	public void setDivider() {
		super.setDivider();
		// Divider height comes from the 10dp margin dimension.
		getListView().setDividerHeight(
				getResources().getDimensionPixelSize(R.dimen.widget_margin_10dp));

	}

	@Override
	public void onItemClick(int position) {
		// Kept so onActivityResult knows which row the detail screen was opened for.
		clickedPosition = position;
		QuestionItem item = (QuestionItem) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("from", "favorate");
		startActivityForResult(intent, 1);

	}

	@Override
	public void initAdapter() {

		adapter = new MyFavorateAdapter(getActivity(), getActivity());

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void setEmptyString() {

	}

	private int clickedPosition = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((resultCode == getActivity().RESULT_OK) && (requestCode == 1)) {
			// The extra is read under the key "isCanlefav"; if it is absent the value is false and
			// the row stays.
			boolean isCanclefav = data.getBooleanExtra("isCanlefav", false);
			if (isCanclefav) {
				QuestionItem temp = (QuestionItem) adapter
						.getItem(clickedPosition);
				((MyFavorateAdapter) adapter).remove(temp);
			}
		}
		// refreshComplete runs on every result, whatever the request code or result code.
		refreshComplete();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemLongClick(int position) {

		showChoice(position);
	}

	private void requestDelete(final int position) {

		NetUtil netUtil = new NetUtil(getActivity(), "rww/favq");
		// Sends the question id of the row at position.
		netUtil.setParams("qid",
				((QuestionItem) adapter.getItem(position)).getQ_id());
		netUtil.postRequest("取消收藏中", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String str) {
				if (JSONUtil.isSuccess(str)) {
					adapter.getList().remove(position);
					adapter.notifyDataSetChanged();
				}

			}
		});

	}

	private void showChoice(final int which) {
		String[] choices = { "取消收藏" };
		InsureHelperListDialog insureList = new InsureHelperListDialog(
				getActivity(), choices, 0, 0);
		insureList.setItemClickListener(new InsureHelperListDialog.ItemClickListener() {

			@Override
			public void onItemClick(int position) {

				switch (position) {
				case 0:
					requestDelete(which);
					break;
				}

			}
		});
		insureList.show();

	}

}
