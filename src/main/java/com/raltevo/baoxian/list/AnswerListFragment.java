/*
 * Shows one question's answers as a list whose header holds the question itself. The base class
 * fetches data through the supplied NetUtil and passes the raw JSON to the OnResultListener set in
 * onActivityCreated. That listener rebuilds the header via getHeaderView, which parses the JSON
 * into the shared item field, and adds a no-answer footer when the answer list is empty. Tapping
 * an answer opens ChatActivity with the question id, the asker id and the solved flag read from
 * item. The favourite icon in the header posts to rww/favq; on success it flips item's flag, the
 * icon and its label, and reports the change to QuestionDetailActivity.
 */
package com.raltevo.baoxian.list;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.ChatActivity;
import com.raltevo.baoxian.activity.QuestionDetailActivity;
import com.raltevo.baoxian.adapter.QuestionDetailAdapter;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.base.BaseListFragmentAdvisory;
import com.raltevo.baoxian.item.AnswerItem;
import com.raltevo.baoxian.item.DetailQuestionItem;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.LineLayout;
import com.raltevo.baoxian.widget.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 问题 答案 列表
 */
public class AnswerListFragment extends BaseListFragmentAdvisory implements
		View.OnClickListener {

	/**
	 * footView and view are inflated once and then reused, so every later result updates the same
	 * header and footer objects.
	 */
	View footView = null;
	View view = null;
	LinearLayout topLayout = null;
	LinearLayout priceLayout = null;
	LineLayout myTags = null;

	/**
	 * qid is used for the chat launch and for both favourite requests.
	 */
	public static AnswerListFragment newInstance(NetUtil netUtil, String qid,
			LinearLayout noAnswerLay) {
		AnswerListFragment fragment = new AnswerListFragment();
		fragment.netUtil = netUtil;
		fragment.qid = qid;

		fragment.noAnswerLay = noAnswerLay;
		return fragment;
	}

	ImageView ivAvatar;
	ImageView carTag;
	TextView tvContent;
	TextView text_for_count;
	TextView dianZan;
	TextView tvName;
	TextView tvPriceCount;
	TextView tvVerPrice;
	TextView tvAddress;
	TextView tvCount;
	ImageView ivShouCang;
	String qid;
	LinearLayout noAnswerLay;
	/**
	 * Parsed question detail. It stays null until the first successful parse, and clicks and the
	 * favourite callbacks read it.
	 */
	DetailQuestionItem item;

	@Override
	public void onItemClick(int position) {
		LogUtil.showLog("---position---" + position);
		// Taps before any header data has arrived are ignored, because the chat needs the asker id
		// and the solved flag from item.
		if (this.item == null)
			return;
		try {
			// A position with no adapter entry throws IndexOutOfBoundsException, which is
			// swallowed, so the tap does nothing.
			AnswerItem item = (AnswerItem) adapter.getItem(position);
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("qid", qid);
			intent.putExtra("uid", this.item.getU_id());
			intent.putExtra("isSolved", this.item.isSolved());
			intent.putExtra("answerItem", item);
			startActivity(intent);
		} catch (IndexOutOfBoundsException e) {

		}
	}

	@Override
	public void initAdapter() {
		adapter = new QuestionDetailAdapter(getActivity(), qid, getActivity(),
				false);

	}

	@Override
	public void setEmptyString() {
		emptyText = "暂无回答";
	}

	public void updateData() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOnResultListener(new BaseListFragmentAdvisory.OnResultListener() {

			@Override
			public void setResult(String result) {
				// getHeaderView returns the same view object each time, so it is removed first to
				// keep duplicates from stacking.
				if (getListView().getHeaderViewsCount() > 0)
					getListView().removeHeaderView(view);
				if (getActivity() != null) {
					// getHeaderView parses the result into item, so the footer check below sees
					// the fresh data.
					getListView().addHeaderView(getHeaderView(result));
					// The footer is always one shared instance, so it is removed before being
					// re-added. It stays only when item exists and answer_info is empty, and it is
					// dropped when item is null or has answers.
					if (item != null && item.getAnswer_info().size() == 0) {
						if (getListView().getFooterViewsCount() > 0)
							getListView().removeFooterView(getFooterView());
						getListView().addFooterView(getFooterView());
					} else {
						if (getListView().getFooterViewsCount() > 0)
							getListView().removeFooterView(getFooterView());
					}

				}

			}
		});

	}

	protected View getFooterView() {
		if (footView == null)
			footView = LayoutInflater.from(getActivity()).inflate(
					R.layout.no_answer_item, null);
		return footView;

	}

	protected View getHeaderView(String result) {

		// Views are looked up only on the first inflation; later calls just refresh their
		// contents.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.question_detail_header, null);
			myTags = (LineLayout) view
					.findViewById(R.id.tags);
			ivAvatar = getImageView(view,
					R.id.user_avatar);
			carTag = getImageView(view, R.id.car_insure_tag);

			tvContent = getTextView(view,
					R.id.question_content);
			text_for_count = getTextView(view,
					R.id.text_for_count);
			dianZan = getTextView(view, R.id.zanAndNo);
			tvName = getTextView(view,
					R.id.user_name);
			tvPriceCount = getTextView(view,
					R.id.times);
			tvVerPrice = getTextView(view,
					R.id.priValue);
			tvAddress = getTextView(
					view, R.id.user_address);

			tvCount = getTextView(
					view, R.id.answer_count);
			ivShouCang = getImageView(view,
					R.id.shoucang_img);
			topLayout = (LinearLayout) view
					.findViewById(R.id.top_layout);
			priceLayout = (LinearLayout) view
					.findViewById(R.id.price_layout);

		}

		ivShouCang.setOnClickListener(this);
		// If parsing throws, the exception is ignored and item keeps its previous value, so the
		// header shows the old data.
		try {
			item = new Gson().fromJson(JSONUtil.getData(result),
					DetailQuestionItem.class);

			LogUtil.showLog("---item---" + item);
		} catch (Exception e) {
		}

		if (item != null) {
			carTag.setVisibility((item.getType() == 1) ? View.VISIBLE
					: View.GONE);
			tvPriceCount.setText(item.getCount() + "次");
			tvVerPrice.setText(item.getVerPrice() + "元");
			// The price row is hidden when count is 0.
			priceLayout.setVisibility((item.getCount() == 0) ? View.GONE
					: View.VISIBLE);
			String tags = item.getKeyLabel();

			// Old tag views are cleared so each result rebuilds the tag row from scratch.
			myTags.removeAllViews();
			if (tags != null && !"".equals(tags)) {
				// split drops trailing empty strings, and empty middle entries are skipped below,
				// but i still counts them. For "a,,b,c" the shown tags have indices 0, 2 and 3, so
				// they come out green, blue and green.
				String[] tagStrings = tags.split(",");
				for (int i = 0; i < tagStrings.length; i++) {
					if (!"".equals(tagStrings[i])) {
						View myTagView = LayoutInflater.from(getActivity())
								.inflate(R.layout.route_place_tag, null);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.CENTER_VERTICAL;
						TextView ttm = (TextView) myTagView
								.findViewById(R.id.text);
						// Colours cycle green, yellow, blue by index modulo 3.
						switch (i % 3) {
						case 0:
							ttm.setTextColor(getActivity().getResources()
									.getColor(R.color.green_stroke));
							ttm.setBackgroundResource(R.drawable.green_stroke);
							break;
						case 1:
							ttm.setTextColor(getActivity().getResources()
									.getColor(R.color.yellow_stroke));
							ttm.setBackgroundResource(R.drawable.yellow_stroke);
							break;
						case 2:
							ttm.setTextColor(getActivity().getResources()
									.getColor(R.color.blue_stroke));
							ttm.setBackgroundResource(R.drawable.blue_stroke);
							break;
						}
						ttm.setText(tagStrings[i]);
						myTags.addView(myTagView, params);
					}
				}
			}

			topLayout.setVisibility(View.VISIBLE);
			getActivity().setTitle(item.getU_nick() + "的咨询");

			ImageLoader.getInstance().displayImage(item.getAvatar(), ivAvatar);
			tvContent.setText(item.getQ_title());
			tvAddress.setText(item.getCity());
			tvName.setText(item.getU_nick() + "  问：");
			// The count is a string. Exactly "0" shows a waiting-for-answer label and hides the
			// count's companion text.
			if ("0".equals(item.getQ_answer_count())) {
				tvCount.setText("等待回答");
				text_for_count.setVisibility(View.GONE);
			} else {
				tvCount.setText(item.getQ_answer_count());
				text_for_count.setVisibility(View.VISIBLE);
			}

			if (item.isIsfav()) {
				ivShouCang.setBackgroundResource(R.drawable.shoucang_press);
				dianZan.setText("取消收藏");
			} else {
				ivShouCang.setBackgroundResource(R.drawable.shoucang_common);
				dianZan.setText("收藏");
			}

		}

		return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoucang_img:
			// If the question is not yet a favourite, adding one needs a logged-in user id;
			// without one a MyDialog is shown instead. If it is already a favourite, the cancel
			// request goes out with no login check.
			if (!item.isIsfav()) {
				if (LoginInfo.getInstance(getActivity()).getUser().getU_id() != null) {
					ShouCang(qid, ivShouCang);
				} else {

					getDialog();
				}

				break;
			} else {
				CancleCollect(qid, ivShouCang);
			}
			break;
		}
	}

	public void getDialog() {
		Dialog dialog = new MyDialog(getActivity(), R.style.MyDialog);
		dialog.show();
	}

	/**
	 * Posts the question id. Only on a success reply does it set the local favourite flag, switch
	 * the icon and label, and report false to the host, which it casts to QuestionDetailActivity.
	 */
	private void ShouCang(String qid, final ImageView ivShouCang) {
		NetUtil netUtil = new NetUtil(getActivity(), "rww/favq");
		netUtil.setParams("qid", qid);
		netUtil.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String str) {

				if (JSONUtil.isSuccess(str)) {
					showToast("收藏成功");
					item.setIsfav(true);
					((QuestionDetailActivity) getActivity())
							.ifCancleFavorate(false);
					ivShouCang.setBackgroundResource(R.drawable.shoucang_press);
					dianZan.setText("取消收藏");
				} else {
					showToast(JSONUtil.getMessage(str));
				}

			}
		});

	}

	/**
	 * Uses the same endpoint and parameter as ShouCang. A success reply clears the flag and
	 * reports true to the host activity; a failure shows the server's message.
	 */
	private void CancleCollect(String qid, final ImageView ivShouCang) {
		NetUtil netUtil = new NetUtil(getActivity(), "rww/favq");
		netUtil.setParams("qid", qid);
		netUtil.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					showToast("取消收藏");
					item.setIsfav(false);
					ivShouCang.setBackgroundResource(R.drawable.shoucang_common);
					((QuestionDetailActivity) getActivity())
							.ifCancleFavorate(true);
					dianZan.setText("收藏");

				} else {
					DialogUtil.getInstance().showToast(getActivity(),
							JSONUtil.getMessage(result));
				}

			}
		});

	}

}
