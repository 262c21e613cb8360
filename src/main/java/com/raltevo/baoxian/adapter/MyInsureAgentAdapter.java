/*
 * Lists the user's insurance agents with avatar, company, last contact time, an unread badge, a
 * VIP marker and a like total, and keeps per-user like records for answers in the "question"
 * shared preferences. Each record is keyed by the user id and the answer id joined with "@"; a
 * non-empty value means liked, and cancelling writes an empty string rather than removing the key.
 * The like and cancel requests both post the answer and question ids to rww/likeqa and, on
 * success, update the record and show either the count plus one or the stored count. addResult
 * reads the unread total, saves it, notifies the hosting activity and broadcast receivers, and
 * appends the parsed agents.
 */
package com.raltevo.baoxian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.MyInsureAgentActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.base.BaseBaseAdapter;
import com.raltevo.baoxian.item.MyInsureAgentItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.StringUtil;

import java.util.List;

/**
 * @description 我的保险经纪人
 */

public class MyInsureAgentAdapter extends BaseBaseAdapter<MyInsureAgentItem> {
	private Activity activity;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;

	public MyInsureAgentAdapter(Activity activity, Context context) {
		super(context, R.drawable.empty_avatar);
		this.activity = activity;
		// One editor is created here and reused by saveLike and deleteLikeItem, and each of them
		// commits right after writing.
		preferences = activity.getSharedPreferences("question", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	@Override
	public View getView(int position, View view) {

		final MyInsureAgentItem item = getItem(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.activity_my_insureagent, null);
			viewHolder = new ViewHolder();
			viewHolder.ivAvatar = getImageView(view, R.id.agent_avatar);
			viewHolder.tvName = getTextView(view, R.id.agent_name);
			viewHolder.unRead = getTextView(view, R.id.unread);
			viewHolder.tvChatDate = getTextView(view, R.id.agent_chat_date);
			viewHolder.tvCompany = getTextView(view, R.id.agent_company);
			viewHolder.tvContent = getTextView(view, R.id.agent_content);
			viewHolder.ivDiamond = getImageView(view, R.id.diamond_img);
			viewHolder.tvDiamondText = getTextView(view, R.id.diamond_img_text);
			viewHolder.ivPraise = getImageView(view, R.id.praise_icon);
			viewHolder.tvPraiseText = getTextView(view, R.id.praise_count);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		imageLoader.displayImage(item.getAvatar(), viewHolder.ivAvatar, options);
		viewHolder.tvName.setText(item.getRealname());
		viewHolder.tvChatDate.setText("最近沟通时间：" + item.getContact_time());
		viewHolder.tvCompany.setText(item.getCompany());
		viewHolder.tvContent.setText(item.getContent());
		viewHolder.unRead.setText(item.getUnread() + "");
		
		// A zero unread count hides the badge; both branches set visibility because rows are
		// recycled.
		if (item.getUnread() == 0) {
			viewHolder.unRead.setVisibility(View.GONE);
		}else{
			viewHolder.unRead.setVisibility(View.VISIBLE);
		}
		
		// VIP agents show the diamond icon and its label; all others hide both.
		if(item.isIsvip()){
			viewHolder.ivDiamond.setVisibility(View.VISIBLE);
			viewHolder.tvDiamondText.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivDiamond.setVisibility(View.GONE);
			viewHolder.tvDiamondText.setVisibility(View.GONE);
		}
		viewHolder.tvPraiseText.setText(" 共获赞" + item.getLike_num()+ "次");
		return view;
	}


	/**
	 * Returns true when this user has a non-empty record for the item's answer id, for example
	 * under key "12@34" for user 12 and answer 34.
	 */
	public boolean getLike(MyInsureAgentItem item) {
		String likeValue = preferences.getString(LoginInfo.getInstance(context)
					.getUser().getU_id()+"@"+item.getQa_id(), "");
		return !StringUtil.isEmpty(likeValue);
	
	
	}

	/**
	 * 点赞
	 */
	private void getLike(final TextView text, final ImageView img, final MyInsureAgentItem item) {

		// On success the like is recorded locally before the row is updated; on failure only the
		// server message is shown.
		NetUtil netUtil = new NetUtil(activity, "rww/likeqa");
		netUtil.setParams("qaid", item.getQa_id());
		netUtil.setParams("qid", item.getQ_id());
		netUtil.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					saveLike(item);
					setSuccess(text, img, item);
				} else {
					Toast.makeText(activity, JSONUtil.getMessage(result),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void saveLike(MyInsureAgentItem item) {

		// Stores the answer id as the value; getLike treats any non-empty value as liked.
		editor.putString(LoginInfo.getInstance(activity).getUser().getU_id()+"@"+item.getQa_id(),
				item.getQa_id() + "");
		editor.commit();
	}


	public void setSuccess(TextView text,ImageView img,MyInsureAgentItem item){
		// The shown number is like_num plus one, and the item itself is not changed, so like_num
		// "5" shows "6"; like_num must be a decimal integer string or parseInt throws
		// NumberFormatException.
		text.setText( (Integer.parseInt(item.getLike_num()) + 1) + "");
		img.setImageResource(R.drawable.zan);
		
	}
	
	

	private void CancleLikes(final TextView text, final ImageView img,
			final MyInsureAgentItem item) {
		NetUtil netUtil = new NetUtil(activity, "rww/likeqa");
		netUtil.setParams("qaid", item.getQa_id());
		netUtil.setParams("qid", item.getQ_id());
		netUtil.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {
				// On success the local record is cleared and the unmodified like_num is shown
				// again.
				if (JSONUtil.isSuccess(result)) {
					deleteLikeItem( item);
					deleteLikeItem(item);
					deleteSuccess(text, img, item);
				} else {
					Toast.makeText(activity, JSONUtil.getMessage(result),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void deleteLikeItem( MyInsureAgentItem item) {
		// Writes an empty string instead of removing the key, which getLike reads as not liked.
		editor.putString(LoginInfo.getInstance(activity).getUser().getU_id()+"@"+item.getQa_id(), "");
		editor.commit();
	}

	public void deleteSuccess(TextView text,ImageView img,MyInsureAgentItem item){
		// Shows like_num as stored, so a row that showed 6 after liking from "5" goes back to 5.
		text.setText( (Integer.parseInt(item.getLike_num())) + "");
		img.setImageResource(R.drawable.praise_nomal);
		
	}

	class ViewHolder {
		public ImageView ivAvatar, ivDiamond, ivPraise;
		public TextView tvName, tvChatDate, tvCompany, tvContent,
				tvDiamondText, unRead,tvPraiseText;
	}

	@Override
	public void addResult(int page, String result) {
		super.addResult(page, result);

		// The response object carries the unread total in "count", and its "result" array replaces
		// the inherited array before parsing.
		int ct = object.get("count").getAsInt();
		// 返回数据
		array = object.get("result").getAsJsonArray();
		// The count is saved before updateTitle is called on the host, which must be a
		// MyInsureAgentActivity or the cast throws ClassCastException.
		SpUtil.getInstance().savaInteger("unread_count", ct);
		((MyInsureAgentActivity) activity).updateTitle();
		// With no unread messages the unread flag is cleared and a "receive_new_msg" broadcast is
		// sent; a count of 3 is saved as 3 and sends nothing.
		if (ct == 0) {
			SpUtil.getInstance().savaBoolean("is_unread", false);
			activity.sendBroadcast(new Intent("receive_new_msg"));
		}
		// Page 0 replaces the list; later pages append.
		if (page == 0) {
			clear();
		}
		List<MyInsureAgentItem> list = new Gson().fromJson(array,
				new TypeToken<List<MyInsureAgentItem>>() {
				}.getType());
		addAll(list);
	}
}
