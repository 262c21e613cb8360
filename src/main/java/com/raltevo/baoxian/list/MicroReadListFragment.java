/*
 * Paged list of micro-read articles, cached with type 4. A tapped article opens in WebViewPager at
 * a URL built from the article id and the logged-in user id. A long press offers a single choice,
 * cancelling the favourite. That posts the user id and article id to rww/MrFavq and removes the
 * row locally only if the server reports success.
 */
package com.raltevo.baoxian.list;

import android.content.Intent;

import com.raltevo.baoxian.adapter.MicroReadAdapter;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.base.BaseListFragment;
import com.raltevo.baoxian.item.MicroReadItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.InsureHelperListDialog;
import com.raltevo.baoxian.widget.WebViewPager;

public class MicroReadListFragment extends BaseListFragment {

	public static MicroReadListFragment newInstance(NetUtil netUtil) {
		MicroReadListFragment fragment = new MicroReadListFragment();
		fragment.netUtil = netUtil;
		fragment.isPaging = true;
		fragment.cacheType = 4;
		return fragment;

	}

	@Override
	public void onItemClick(int position) {
		// Taps are ignored while the adapter is empty.
		if (adapter.getCount() != 0) {
			MicroReadItem item = (MicroReadItem) adapter.getItem(position);
			Intent intent = new Intent(getActivity(), WebViewPager.class);
			intent.putExtra(
					"startUrl",
					"http://www.app-host.example/Wenapp/HappyInfo?aid="
							+ item.getA_id()
							+ "&uid="
							+ LoginInfo.getInstance(getActivity()).getUser()
									.getU_id());
			startActivity(intent);
		}
	}

	@Override
	public void initAdapter() {
		adapter = new MicroReadAdapter(getActivity());
		// Rows are drawn with no divider.
		getListView().setDividerHeight(0);
	}

	@Override
	public void setEmptyString() {

	}

	@Override
	public void onItemLongClick(int position) {

		showChoice(position);
	}

	/**
	 * position is captured when the choice is made and reused in the callback, so the row removed
	 * is whatever sits at that index when the reply arrives.
	 */
	private void requestDelete(final int position) {

		NetUtil netUtil = new NetUtil(getActivity(), "rww/MrFavq");
		netUtil.setParams("userid", getUserid());
		netUtil.setParams("aid",
				((MicroReadItem) adapter.getItem(position)).getA_id());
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
		// The dialog has one choice, so only position 0 does anything.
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
