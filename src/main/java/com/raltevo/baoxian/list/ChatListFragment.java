/*
 * Chat message list for one question-and-answer pair. Besides the pages the base class loads, it
 * listens for the receive_chat_msg broadcast from onActivityCreated until onDestroy. A message
 * whose qid_aid matches the chat_flag stored in SpUtil has its notification cancelled, and is then
 * turned into a ChatItem, appended, reported as read to the server, and saved to the local
 * database. Long-pressing a message opens a dialog that copies it to the clipboard or shares it.
 */
package com.raltevo.baoxian.list;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevo.baoxian.adapter.ChatAdapter;
import com.raltevo.baoxian.base.BaseChatListFragment;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.ChatItem;
import com.raltevo.baoxian.item.MessageItem;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.Utils;
import com.raltevo.baoxian.widget.InsureHelperListDialog;

public class ChatListFragment extends BaseChatListFragment {

	private String qid1;
	private String aid1;

	/**
	 * qid and aid are stored both here and in the base class fields; the base copies key the
	 * database insert in add.
	 */
	public static ChatListFragment newInstance(NetUtil netUtil,
			EditText etContent, String qid, String aid) {
		ChatListFragment chatListFragment = new ChatListFragment();
		chatListFragment.netUtil = netUtil;
		chatListFragment.isPaging = true;
		chatListFragment.etContent = etContent;
		chatListFragment.qid1 = qid;
		chatListFragment.aid1 = aid;
		chatListFragment.qid = qid;
		chatListFragment.aid = aid;
		return chatListFragment;
	}

	@Override
	public void setDivider() {
		super.setDivider();
		// Focus moves to the input box once the list is set up.
		if (etContent != null)
			etContent.requestFocus();

	}

	public void scrollToBottom() {

		adapter.notifyDataSetChanged();
		// Selecting the position equal to the item count moves the list to its last row.
		getListView().setSelection(adapter.getCount());

	}

	@Override
	public void onDestroy() {

		// Unregisters the receiver that onActivityCreated registered, before the base teardown.
		unRegistReceiver();
		super.onDestroy();
	}

	TextView tvSafe;

	private void unRegistReceiver() {
		getActivity().unregisterReceiver(receiver);
	}

	private void initBroadCastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("receive_chat_msg");
		getActivity().registerReceiver(receiver, filter);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("receive_chat_msg")) {

				MessageItem item = (MessageItem) intent
						.getSerializableExtra("item");
				// Only messages for the chat currently named in chat_flag, in the form qid_aid,
				// are shown; qid 12 and aid 7 match "12_7".
				String curChat = SpUtil.getInstance().getString("chat_flag");

				if (curChat.equals((item.getQid() + "_" + item.getAid()))) {

					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The notification id is the message id, so the matching system notification
					// is dismissed.
					mNotificationManager.cancel(item.getId());
					add(item);
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initBroadCastReceiver();

	}

	@Override
	public void setEmptyString() {

	}

	EditText etContent;

	@Override
	public void onItemClick(int position) {

	}

	@Override
	public void initAdapter() {

		adapter = new ChatAdapter(getActivity(), getListView());

	}

	public void clear() {
		adapter.clear();
	}

	private void sendRequestBack(int qid, int aid) {
		NetUtil netUtil = new NetUtil(getActivity(), "rww/clearmsg");

		netUtil.setParams("qid", qid);
		netUtil.setParams("aid", aid);
		netUtil.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {
				LogUtil.showLog("确认消息已读成功");

			}
		});

	}

	/**
	 * Wraps an incoming message as a ChatItem with qa 2 and the current time in whole seconds
	 * (3500 ms becomes 3). The item is added, reported as read through rww/clearmsg using the
	 * message's own ids, stored under this fragment's qid and aid, and the list is redrawn.
	 */
	protected void add(MessageItem item) {

		ChatItem temp = new ChatItem();
		temp.setContent(item.getContent());

		temp.setQa(2);
		// The sender's user id string is parsed with Long.valueOf, which throws on a non-numeric
		// value.
		temp.setU_id(Long.valueOf(item.getUserInfo().getU_id()));
		temp.setU_nick(item.getUserInfo().getU_nick());
		temp.setUe_avatar(item.getUserInfo().getUe_avatar());
		temp.setCreate_date(System.currentTimeMillis() / 1000);

		add(temp);

		sendRequestBack(item.getQid(), item.getAid());
		DBHelper.getInstance(getActivity()).insertOneChatItem(temp, qid, aid);
		adapter.notifyDataSetChanged();

	}

	public void add(ChatItem temp) {
		adapter.add(temp);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo) menuInfo);
		// The menu position is shifted down by one before indexing the adapter.
		int position = info.position - 1;

		ChatItem item = adapter.getItem(position);

		String content = item.getContent();

		// A custom choice dialog is shown instead of filling the system menu.
		showDialog(content);

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@SuppressWarnings("deprecation")
	private void showDialog(final String content) {
		InsureHelperListDialog dialog = new InsureHelperListDialog(
				getActivity(), null, kinds, 0, 0);

		dialog.setItemClickListener(new InsureHelperListDialog.ItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Positions follow the kinds array: 0 copies the text and 1 shares it.
				switch (position) {
				case 0:
					ClipboardManager cmb = (ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(content);
					showToast("复制成功");
					break;

				case 1:
					Utils.shareMsg("保险问问", "保险问问", content, null,
							getActivity());
					break;
				}

			}
		});
		dialog.show();
	}

	String kinds[] = { "复制", "转发" };

}
