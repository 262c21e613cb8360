/*
 * Lists the accounts linked to the user and lets a row be unlinked through a one-button dialog. A
 * confirmed choice posts that row's cuid to the unlink service and removes the row on success.
 * Loading, the list view and adapter handling come from BaseListFragment, which this class adjusts
 * through its overrides.
 */
package com.raltevo.baoxian.fragment;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.adapter.ConnectedAcountListAdapter;
import com.raltevo.baoxian.base.BaseListFragment;
import com.raltevo.baoxian.item.AcountItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.InsureHelperListDialog;

public class MyConnectedAcountListFragment extends BaseListFragment
{
	/**
	 * Stores the given request helper in the inherited netUtil field.
	 */
	public static MyConnectedAcountListFragment newInstance(NetUtil netUtil) 
	{
		MyConnectedAcountListFragment fragmnet = new MyConnectedAcountListFragment();
		fragmnet.netUtil = netUtil;
		return fragmnet;
	}
	
	/**
	 * Left empty, so no empty-list text is set here.
	 */
	@Override
	public void setEmptyString() 
	{
	}

	/**
	 * Applies the base divider setup, then replaces the divider drawable.
	 */
	@Override
	public void setDivider() 
	{
		super.setDivider();
		getListView().setDivider(getActivity().getResources().getDrawable(R.drawable.listview_divider));
	}
	
	/**
	 * Sends the selected account's cuid as duid. On success the row at that position is removed
	 * and the refresh finished; a failed result leaves the list untouched.
	 */
	private void sendUnboundRequest(final int position) 
	{
		NetUtil netUtil = new NetUtil(getActivity(), "rinsurance/unconnect");
		netUtil.setParams("duid", ((AcountItem) adapter.getItem(position)).getCuid());
		netUtil.postRequest("", new NetUtil.RequestStringListener() 
		{
			@Override
			public void onComplete(String result) 
			{
				if(JSONUtil.isSuccess(result)) 
				{
					deleteItemAt(position);
					refreshComplete();
					showToast("解除成功");
				}
			}
		});
	}
	
	@Override
	public void onItemClick(final int position) 
	{
			// The dialog appears only when the adapter holds rows; its single button, at index 0,
			// starts the unlink.
			if((this.adapter.getList() != null) && (this.adapter.getList().size() > 0)) 
			{
				String[] btns = new String[]{"解除关联"};
				InsureHelperListDialog ihld = new InsureHelperListDialog(getActivity(), null, btns, 0, 0);
				ihld.setItemClickListener(new InsureHelperListDialog.ItemClickListener() 
				{
					@Override
					public void onItemClick(int innerPosition) 
					{
						switch (innerPosition) 
						{
							case 0:
								sendUnboundRequest(position);
								break;
	
							default:
								break;
						}
					}
	
				});
				ihld.show();
		}
	}
	
	@Override
	public void initAdapter() 
	{
		adapter = new ConnectedAcountListAdapter(getActivity());
	}
}
