package com.raltevo.baoxian.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.ChatActivity;
import com.raltevo.baoxian.activity.MyInsureAgentActivity;
import com.raltevo.baoxian.adapter.MyInsureAgentAdapter;
import com.raltevo.baoxian.base.BaseListFragment;
import com.raltevo.baoxian.item.MessageItem;
import com.raltevo.baoxian.item.MyInsureAgentItem;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;

import java.util.List;

public class MyInsureAgentListFragment extends BaseListFragment {

	public static MyInsureAgentListFragment newInstance(NetUtil netUtil) {
		MyInsureAgentListFragment fragment = new MyInsureAgentListFragment();
		fragment.netUtil = netUtil;
		fragment.isPaging = true;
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
	public void onDestroy() {
		unRegistReceiver();
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initBroadCastReceiver();
	}

	private void unRegistReceiver() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}

	private void initBroadCastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("receive_chat_msg");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, filter);

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("receive_chat_msg")) {
				MessageItem item = (MessageItem) intent
						.getSerializableExtra("item");
				String curChat = SpUtil.getInstance().getString(
						"chat_flag");
				// only count messages of chats that are not currently open
				if (!curChat.equals(item.getQid() + "_" + item.getAid())) {
					List<MyInsureAgentItem> agentItems = adapter
							.getList();
					int temPosition = -1;
					for (int i = 0; i < agentItems.size(); i++) {
						if ((item.getQid() + "" + item.getAid())
								.equals(agentItems.get(i).getQ_id()
										+ "" + agentItems.get(i).getQa_id())) {
							temPosition = i;
							break;
						}
					}
					if (temPosition != -1) {
						agentItems.get(temPosition).setUnread(
								agentItems.get(temPosition).getUnread() + 1);
						adapter.notifyDataSetChanged();

					}
				}

			}
		}
	};

	@Override
	public void onItemClick(int position) {
		MyInsureAgentItem item = (MyInsureAgentItem) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("agentItem", item);
		int count = SpUtil.getInstance().getInteger(
				"unread_count");
		if (item.getUnread() > 0) {
			int result = count - 1;
			if (result < 0) {
				result = 0;
			}
			SpUtil.getInstance().savaInteger("unread_count",
					result);
			((MyInsureAgentActivity) getActivity()).updateTitle();
		}
		if (SpUtil.getInstance().getInteger("unread_count") == 0) {
			SpUtil.getInstance().savaBoolean("is_unread", false);
			getActivity().sendBroadcast(
					new Intent("receive_new_msg").setPackage(getActivity()
							.getPackageName()));
		}
		item.setUnread(0);
		adapter.notifyDataSetChanged();
		startActivity(intent);
	}

	@Override
	public void setEmptyString() {
	}

	@Override
	public void initAdapter() {
		adapter = new MyInsureAgentAdapter(getActivity(), getActivity());
	}

}
