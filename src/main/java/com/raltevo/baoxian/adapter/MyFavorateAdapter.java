/*
 * Shows the user's favorited questions as rows with colored keyword tags, a price badge, an answer
 * count, a preview of an answer and a favorite toggle, and appends pages of questions parsed from
 * server responses. getView rebuilds each recycled row from its QuestionItem and resets every part
 * whose content varies between items. Tapping the favorite icon posts the question id to the
 * favorite endpoint, and only a successful reply flips the item's isfav flag and the icon, so
 * later binds of that item show the new state. addResult lets the base class process the response,
 * empties the list for page 0 and appends the parsed items.
 */
package com.raltevo.baoxian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.base.BaseBaseAdapter;
import com.raltevo.baoxian.item.QuestionItem;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.LineLayout;

import java.util.List;

/**
 * @description 收藏列表
 */
public class MyFavorateAdapter extends BaseBaseAdapter<QuestionItem> {
	/**
	 * Activity used as the context for the favorite network requests.
	 */
	private Activity activity;

	public MyFavorateAdapter(Context context, Activity mActivity) {
		super(context, R.drawable.empty_avatar);
		activity = mActivity;
	}

	@Override
	public View getView(int position, View view) {

		final QuestionItem item = getItem(position);

		ViewHolder viewHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.question_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.car_insure_tag = getImageView(view,
					R.id.car_insure_tag);

			viewHolder.ivUserAvatar = getImageView(view, R.id.user_avatar);
			viewHolder.tvUserName = getTextView(view, R.id.user_name);
			viewHolder.tvUserAddress = getTextView(view, R.id.user_address);
			viewHolder.tvQuestionContent = getTextView(view,
					R.id.question_content);

			viewHolder.ivShouCang = getImageView(view, R.id.shoucang_img);

			viewHolder.tvAnswerCount = getTextView(view, R.id.answer_count);
			viewHolder.text = getTextView(view, R.id.text);
			viewHolder.answerLayout = getLinearLayout(view,
					R.id.question_answer_layout);

			viewHolder.ivAnswerAvatar = getImageView(view, R.id.answer_avatar);
			viewHolder.tvAnswerName = getTextView(view, R.id.answer_name);
			viewHolder.tvAnserDate = getTextView(view, R.id.answer_date);
			viewHolder.tvAnswerContent = getTextView(view,
					R.id.answer_content);
			viewHolder.tvTimes = (TextView) view
					.findViewById(R.id.times);
			viewHolder.priceLayout = (LinearLayout) view
					.findViewById(R.id.layout_price);
			viewHolder.myTags = (LineLayout) view
					.findViewById(R.id.tags);
			viewHolder.tvVprice = (TextView) view
					.findViewById(R.id.vprice);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Type 1 shows the car-insurance marker; every other type hides it.
		viewHolder.car_insure_tag.setVisibility(item.getType() == 1 ? View.VISIBLE: View.GONE);
		String tags = item.getKeyLabel();
		// A recycled row still holds the previous item's tags, so they are removed before this
		// item's tags are added.
		viewHolder.myTags.removeAllViews();
		if (tags != null && !"".equals(tags)) {
			// Tags are comma separated and empty pieces are skipped, but the color still follows
			// the piece index: "a,,b" makes a green and b blue, because b sits at index 2.
			String[] tagStrings = tags.split(",");
			for (int i = 0; i < tagStrings.length; i++) {
				if (!"".equals(tagStrings[i])) {
					View myTagView = LayoutInflater.from(context).inflate(
							R.layout.route_place_tag, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;

					TextView ttm = (TextView) myTagView
							.findViewById(R.id.text);

					// Colors cycle green, yellow, blue by index modulo 3; i is never negative, so
					// one of the three cases always matches.
					switch (i % 3) {
					case 0:
						ttm.setTextColor(context.getResources()
								.getColor(R.color.green_stroke));
						ttm.setBackgroundResource(R.drawable.green_stroke);
						break;
					case 1:
						ttm.setTextColor(context.getResources()
								.getColor(R.color.yellow_stroke));
						ttm.setBackgroundResource(R.drawable.yellow_stroke);
						break;
					case 2:
						ttm.setTextColor(context.getResources()
								.getColor(R.color.blue_stroke));
						ttm.setBackgroundResource(R.drawable.blue_stroke);
						break;
					default:
						break;
					}
					ttm.setText(tagStrings[i]);
					viewHolder.myTags.addView(myTagView, params);
				}
			}
		}

		// A zero count hides the whole price layout; the price and count texts are still filled in
		// below.
		viewHolder.priceLayout.setVisibility(item.getCount() == 0 ? View.GONE
				: View.VISIBLE);
		viewHolder.tvVprice.setText(item.getVerPrice() + "元");
		viewHolder.tvTimes.setText(item.getCount() + "次");
		imageLoader.displayImage(item.getU_avatar(), viewHolder.ivUserAvatar, options);
		viewHolder.tvUserName.setText(item.getU_nick());
		viewHolder.tvUserAddress.setText(item.getQ_update_date());
		viewHolder.tvQuestionContent.setText(item.getQ_title());

		// With no answers the count label reads "等待回答" and the companion text is hidden; otherwise
		// the label shows the number and the text is visible.
		if (item.getQ_answer_count() == 0) {
			viewHolder.tvAnswerCount.setText("等待回答");
			viewHolder.text.setVisibility(View.GONE);
		} else {
			viewHolder.tvAnswerCount.setText(item.getQ_answer_count() + "");
			viewHolder.text.setVisibility(View.VISIBLE);
		}

		// The answer preview is shown only when the item carries answer info, filling avatar,
		// name, time and title from that object.
		if (item.getQa_answer_info() == null
				|| "".equals(item.getQa_answer_info())) {
			viewHolder.answerLayout.setVisibility(View.GONE);
		} else {
			viewHolder.answerLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getQa_answer_info().getAvatar(),
					viewHolder.ivAnswerAvatar, options);
			viewHolder.tvAnswerName.setText(item.getQa_answer_info().getName());
			System.out.println(item.getQa_answer_info().getAnswer_time());
			viewHolder.tvAnserDate.setText(item.getQa_answer_info()
					.getAnswer_time());
			viewHolder.tvAnswerContent.setText(item.getQa_answer_info()
					.getQa_title());
		}

		// The icon is set from the stored flag on every bind, so a recycled row never keeps
		// another item's favorite state.
		if (item.isIsfav()) {
			viewHolder.ivShouCang.setBackgroundResource(R.drawable.shoucang_press);
		} else {
			viewHolder.ivShouCang.setBackgroundResource(R.drawable.shoucang_common);
		}

		// The listener is attached again on each bind, so it captures this row's current item; it
		// reads isIsfav at click time to choose between removing and adding the favorite.
		viewHolder.ivShouCang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isIsfav()) {
					CancleCollect(item.getQ_id(), (ImageView) v, item);
				} else {
					ShouCang(item.getQ_id(), (ImageView) v, item);
				}
			}
		});

		return view;
	}

	/**
	 * Posts the question id to rww/favq; on success it marks the item favorited and switches the
	 * tapped icon to the pressed image, otherwise it shows the server message as a toast and
	 * leaves state unchanged.
	 */
	private void ShouCang(long qid, final ImageView ivShouCang,
			final QuestionItem item) {
		final NetUtil netUtil = new NetUtil(activity, "rww/favq");
		netUtil.setParams("qid", qid);
		netUtil.postRequest("", new NetUtil.RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					item.setIsfav(true);
					ivShouCang.setBackgroundResource(R.drawable.shoucang_press);
				} else {
					DialogUtil.getInstance().showToast(context,
							JSONUtil.getMessage(result));
				}
			}
		});
	}

	/**
	 * Sends the same request as ShouCang; only the success handling differs, clearing the flag and
	 * restoring the normal icon.
	 */
	private void CancleCollect(long qid, final ImageView ivShouCang,
			final QuestionItem item) {
		final NetUtil netUtil = new NetUtil(activity, "rww/favq");
		netUtil.setParams("qid", qid);
		netUtil.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					item.setIsfav(false);
					ivShouCang
							.setBackgroundResource(R.drawable.shoucang_common);
				} else {
					DialogUtil.getInstance().showToast(context,
							JSONUtil.getMessage(result));
				}
			}
		});
	}

	class ViewHolder {
		public ImageView ivUserAvatar, ivAnswerAvatar, car_insure_tag;
		public TextView tvTimes;
		public TextView tvUserName, tvUserAddress, tvQuestionContent,
				tvAnswerCount, tvAnswerName, tvAnserDate, tvAnswerContent,
				text;
		public LinearLayout answerLayout, priceLayout;
		public ImageView ivShouCang = null;
		public TextView tvVprice;
		public LineLayout myTags;
	}

	@Override
	public void addResult(int page, String result) {
		super.addResult(page, result);
		// Page 0 is a fresh load, so existing rows are dropped before the new page is added; any
		// other page appends to what is already shown.
		if (page == 0) {
			clear();
		}
		List<QuestionItem> list = new Gson().fromJson(array,
				new TypeToken<List<QuestionItem>>() {
				}.getType());
		addAll(list);
	}

}
