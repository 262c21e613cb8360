/*
 * Shows insurance policies in a list and, on a tap, opens a dialog of actions for that policy. The
 * dialog's entries are built per item: modify always comes first, delete appears only for policies
 * that are not connected, and then service and report phone lines appear when present. The
 * dialog's click handler maps the tapped index back to one of these actions. Deleting posts a
 * request and removes the item from the adapter only when the server reports success.
 */
package com.raltevo.baoxian.fragment;

import android.content.Intent;
import android.net.Uri;

import com.raltevo.baoxian.activity.ModifyInsurancePolicyActivity;
import com.raltevo.baoxian.adapter.InsureListAdapter;
import com.raltevo.baoxian.base.BaseListFragment;
import com.raltevo.baoxian.item.InsureInforItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.InsureHelperListDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsureListFragment extends BaseListFragment {

	public static InsureListFragment newInstance(NetUtil netUtil) {
		InsureListFragment fragment = new InsureListFragment();
		fragment.netUtil = netUtil;
		// Both fields belong to the base list fragment and are set here before the fragment is
		// attached.
		fragment.cacheMode = 1;
		return fragment;
	}

	@Override
	public void setEmptyString() {
	}

	@Override
	public void setDivider() {
		super.setDivider();
		getListView().setDividerHeight(20);
	}

	@Override
	public void onItemClick(int position) {
		// Ignore taps while the list is empty or not yet loaded.
		if (adapter.getList() == null || adapter.getList().size() <= 0) {
			return;
		}
		showDialog(position);

	}

	private void showPageDetail(int position) {
		Intent intent = new Intent();
		intent.putExtra("item", (InsureInforItem) adapter.getItem(position));
		intent.setClass(getActivity(), ModifyInsurancePolicyActivity.class);
		// The tapped policy goes to the edit screen as an extra, and the result comes back under
		// request code 1.
		startActivityForResult(intent, 1);

	}

	/**
	 * 直接拨打客服电话
	 * 
	 * @param phoneNo
	 *            电话号码（纯数字）
	 */
	private void dailTelephone(String phoneNo) {
		// An empty number, for example a label with no digits, places no call.
		if (!"".equals(phoneNo)) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNo));
			startActivity(intent);
		}
	}

	private String getTelNo(String values) {
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(values);
		// Strips every non-digit, so "X 客服电话  400-800-1234" yields "4008001234".
		return m.replaceAll("").trim();
	}

	private void showDialog(final int outPosition) {

		final InsureInforItem insureItem = (InsureInforItem) adapter
				.getItem(outPosition);
		final ArrayList<String> adapterArray = new ArrayList<String>();
		adapterArray.add("修改保单信息");
		if (!insureItem.isIsconnected()) {
			adapterArray.add("删除保单信息");
		}

		if (insureItem.getSertel() != null) {
			adapterArray.add(insureItem.getCname() + " 客服电话  "
					+ insureItem.getSertel());
		}

		if (insureItem.getRetel() != null) {
			adapterArray.add(insureItem.getCname() + " 举报电话  "
					+ insureItem.getRetel());
		}
		// Copies the entries into a plain array for the dialog's constructor.
		final String[] Array = new String[adapterArray.size()];
		for (int i = 0; i < adapterArray.size(); i++) {
			Array[i] = adapterArray.get(i);
		}

		InsureHelperListDialog helperDialog = new InsureHelperListDialog(
				getActivity(), null, Array, 0, 0);
		helperDialog.setItemClickListener(new InsureHelperListDialog.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0: // 修改保单信息
					showPageDetail(outPosition);

					break;
				// Index 1 is the delete entry when the policy is not connected, and otherwise the
				// first phone entry.
				case 1:
					if (!insureItem.isIsconnected()) {
						doDeleteInfor(insureItem);
					} else {
						dailTelephone(getTelNo(adapterArray.get(1)));
					}

					break;
				case 2:
					dailTelephone(getTelNo(adapterArray.get(2)));
					break;
				// Index 3 exists only when delete was added and both phone numbers are present.
				case 3:
					if (!insureItem.isIsconnected()) {
						dailTelephone(getTelNo(adapterArray.get(3)));
					}
					break;
				default:
					break;
				}
			}
		});
		helperDialog.show();
	}

	/**
	 * 删除保单
	 * 
	 * @param item
	 */
	protected void doDeleteInfor(final InsureInforItem item) {
		NetUtil netUtil = new NetUtil(getActivity(), "rinsurance/del");
		netUtil.setParams("uiid", item.getUiid());
		netUtil.postRequest("删除中", new NetUtil.RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					((InsureListAdapter) adapter).remove(item);
					adapter.notifyDataSetChanged();
				} else {
					showToast(JSONUtil.getMessage(result));
				}
			}
		});

	}

	@Override
	public void initAdapter() {
		adapter = new InsureListAdapter(getActivity());

	}

}
