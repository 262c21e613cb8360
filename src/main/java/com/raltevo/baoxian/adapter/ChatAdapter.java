/*
 * Renders a chat thread in which each ChatItem uses one of two layouts. A qa value of 1 gives the
 * chat_insure bubble. Any other value gives the chat_agent bubble, with an optional plan card and
 * a tappable avatar. Each row's send time is hidden when it formats to the same text as the
 * previous item's. New pages from addResult are inserted ahead of the messages already shown.
 */
package com.raltevo.baoxian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.base.BaseBaseAdapter;
import com.raltevo.baoxian.item.ChatItem;
import com.raltevo.baoxian.util.StringUtil;
import com.raltevo.baoxian.widget.WebViewPager;

import java.util.List;

public class ChatAdapter extends BaseBaseAdapter<ChatItem> {
	private ListView listview;
	/**
	 * Overwritten with the u_id of each agent-side item as it is bound, so it holds the id of
	 * whichever such row was drawn last.
	 */
	String uid = null;

	public ChatAdapter(Context context, ListView listview) {
		super(context, R.drawable.empty_avatar);
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView) {
		final ChatItem item = getItem(position);
		// convertView is ignored and a fresh layout is inflated on every call, since the two
		// message kinds use different layouts.
		if (item.getQa() == 1) {// 保险
			convertView = inflater.inflate(R.layout.chat_insure, null);
			ImageView ivAvatar = getImageView(convertView,
					R.id.chat_insure_avatar);
			TextView tvSendTime = getTextView(convertView,
					R.id.chat_insure_sendtime);
			TextView tvContent = getTextView(convertView,
					R.id.chat_insure_content);
			imageLoader.displayImage(item.getUe_avatar(), ivAvatar, options);
			// create_date is turned into milliseconds by appending three zeros to its text, so
			// 1400000000 becomes 1400000000000 before formatting. A non-numeric value makes
			// parseLong throw.
			tvSendTime.setText((StringUtil.getTimeFormatText(Long
					.parseLong(item.getCreate_date() + "000"))));
			if (position == 0) {// 第一条消息
				tvSendTime.setVisibility(View.VISIBLE);
			} else {
				// Formats the previous item's time the same way. The label is hidden only when
				// both strings match exactly, so consecutive messages that format alike share one
				// visible timestamp.
				String lastString = StringUtil.getTimeFormatText(Long
						.parseLong(getItem(position - 1).getCreate_date()
								+ "000"));
				if (lastString.equals(tvSendTime.getText().toString().trim())) {// 与上一条消息的时间同属一分钟内
					tvSendTime.setVisibility(View.GONE);
				} else {
					tvSendTime.setVisibility(View.VISIBLE);
				}
			}

			tvContent.setText(item.getContent());
		} else {
			convertView = inflater.inflate(R.layout.chat_agent, null);
			LinearLayout planLayout = getLinearLayout(convertView,
					R.id.plan_layout);
			ImageView ivAvatar = getImageView(convertView,
					R.id.chat_agent_avatar);
			TextView tvSendTime = getTextView(convertView,
					R.id.chat_agent_sendtime);
			TextView tvContent = getTextView(convertView,
					R.id.chat_agent_content);
			View fengexian = convertView.findViewById(R.id.fengexian);
			TextView piccontnet = getTextView(convertView, R.id.piccontent);
			TextView tvPlanTitle = getTextView(convertView, R.id.title_content);

			// A null or empty url hides the plan title, picture text and divider. A non-empty url
			// shows the clauses as the title and makes the plan area open the url in WebViewPager.
			if (null == item.getUrl() || "".equals(item.getUrl())) {
				piccontnet.setVisibility(View.GONE);
				tvPlanTitle.setVisibility(View.GONE);
				fengexian.setVisibility(View.GONE);
			} else {
				piccontnet.setVisibility(View.VISIBLE);
				tvPlanTitle.setVisibility(View.VISIBLE);
				tvPlanTitle.setText(item.getClauses());
				fengexian.setVisibility(View.VISIBLE);
				planLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, WebViewPager.class);
						intent.putExtra("startUrl", item.getUrl());
						context.startActivity(intent);
					}
				});

			}

			// The avatar opens the page from getAgenthome in WebViewPager.
			ivAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, WebViewPager.class);
					intent.putExtra("startUrl", item.getAgenthome());
					context.startActivity(intent);
				}

			});
			uid = item.getU_id() + "";
			imageLoader.displayImage(item.getUe_avatar(), ivAvatar, options);
			tvSendTime.setText((StringUtil.getTimeFormatText(Long
					.parseLong(item.getCreate_date() + "000"))));

			if (position == 0) {// 第一条消息
				tvSendTime.setVisibility(View.VISIBLE);
			} else {
				String lastString = StringUtil.getTimeFormatText(Long
						.parseLong(getItem(position - 1).getCreate_date()
								+ "000"));
				if (lastString.equals(tvSendTime.getText().toString().trim())) {// 与上一条消息的时间同属一分钟内
					tvSendTime.setVisibility(View.GONE);
				} else {
					tvSendTime.setVisibility(View.VISIBLE);
				}
			}
			tvContent.setText(item.getContent());

		}

		return convertView;
	}

	@Override
	public void addResult(int page, String result) {
		super.addResult(page, result);
		Gson gson = new Gson();
		List<ChatItem> lists = gson.fromJson(array,
				new TypeToken<List<ChatItem>>() {
				}.getType());
		// Inserts the parsed batch at index 0, so a new page appears above the messages already
		// loaded. For example, a loaded list [c, d] plus page [a, b] becomes [a, b, c, d].
		list.addAll(0, lists);
		notifyDataSetChanged();
	}

}
