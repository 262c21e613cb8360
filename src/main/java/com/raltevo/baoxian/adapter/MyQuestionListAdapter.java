/*
 * Renders a user's questions as list rows and lets the owner close an open question. Each getView
 * call fills a recycled row from a QuestionItem, resetting visibilities first, then drawing the
 * asker, answer count, latest answer, comma-separated tags and price. The close button carries the
 * question id and row position as view tags. Tapping it shows a confirmation dialog whose confirm
 * path calls SolvedProblem, which posts to the server and, on success, flags the item solved and
 * refreshes so the row redraws as closed. addResult parses each page of JSON, replacing the list
 * on page 0 and, when type is 2, keeping only the first item.
 */
package com.raltevo.baoxian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.raltevo.baoxian.widget.InsureHelperDialog;
import com.raltevo.baoxian.widget.LineLayout;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionListAdapter extends BaseBaseAdapter<QuestionItem> {

	/**
	 * Activity handed to NetUtil when a question is closed.
	 */
	private Activity activity;
	/**
	 * Selects how addResult fills the list; the value 2 keeps only the first parsed question.
	 */
	private int type;

	public MyQuestionListAdapter(Context context, Activity main, int type) {
		super(context, R.drawable.empty_avatar);

		this.activity = main;
		this.type = type;

	}

	@Override
	public View getView(int position, View convertView) {

		final QuestionItem item = list.get(position);
		ViewHolder holder = null;

		// Child views are looked up and cached only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag, so later code must set every field an earlier item may
		// have changed.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.question_list_item, null);

			holder = new ViewHolder();
			holder.carTag = getImageView(convertView, R.id.car_insure_tag);
			holder.ivUserAvatar = getImageView(convertView, R.id.user_avatar);
			holder.tvUserName = getTextView(convertView, R.id.user_name);
			holder.tvUserAddress = getTextView(convertView, R.id.user_address);
			holder.tvQuestionContent = getTextView(convertView, R.id.question_content);
			
			holder.btnIfSolved = getButton(convertView, R.id.btn_ifsolved);
			holder.ivShouCang = getImageView(convertView, R.id.shoucang_img);
			holder.tvAnswerCount = getTextView(convertView, R.id.answer_count);
			holder.text = getTextView(convertView, R.id.text);

			holder.answerLayout = getLinearLayout(convertView, R.id.question_answer_layout);
			holder.ivAnswerAvatar = getImageView(convertView, R.id.answer_avatar);
			holder.tvAnswerName = getTextView(convertView, R.id.answer_name);
			holder.tvAnserDate = getTextView(convertView, R.id.answer_date);
			holder.tvAnswerContent = getTextView(convertView, R.id.answer_content);

			holder.tagsLayout = (LineLayout) convertView.findViewById(R.id.tags);
			holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.layout_price);
			holder.tvTimes = (TextView) convertView.findViewById(R.id.times);
			holder.tvVprice = (TextView) convertView.findViewById(R.id.priValue);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resets the views that the solved and no-answer branches below hide, so a row recycled
		// from a closed question shows them again.
		holder.tvAnswerCount.setVisibility(View.VISIBLE);
		holder.text.setVisibility(View.VISIBLE);
		holder.btnIfSolved.setVisibility(View.VISIBLE);
		holder.carTag.setVisibility(View.GONE);

		imageLoader.displayImage(item.getU_avatar(), holder.ivUserAvatar, options);
		holder.tvUserName.setText(item.getU_nick());
		holder.tvUserAddress.setText(item.getCity());

		holder.tvQuestionContent.setText(item.getQ_title());

		// With zero answers the count view shows the waiting text and its companion label is
		// hidden; otherwise the number is shown, e.g. 3 becomes "3".
		if (item.getQ_answer_count() == 0) {// 没有人回答时
			holder.tvAnswerCount.setText("等待回答");
			holder.text.setVisibility(View.GONE);
		} else {
			holder.tvAnswerCount.setText(item.getQ_answer_count() + "");
			holder.text.setVisibility(View.VISIBLE);
		}

		// The latest-answer block appears only when answer info is present; otherwise it is hidden
		// so a recycled row does not show another question's answer.
		if (item.getQa_answer_info() != null && !"".equals(item.getQa_answer_info())) {
			holder.answerLayout.setVisibility(View.VISIBLE);

			imageLoader.displayImage(item.getQa_answer_info().getAvatar(), holder.ivAnswerAvatar, options);
			holder.tvAnswerName.setText(item.getQa_answer_info().getName());
			holder.tvAnserDate.setText(item.getQa_answer_info().getAnswer_time());
			holder.tvAnswerContent.setText(item.getQa_answer_info().getQa_title());
		} else {
			holder.answerLayout.setVisibility(View.GONE);
		}

		// Stores the question id and row position on the button itself, and SolvedProblem reads
		// both back from it.
		holder.btnIfSolved.setTag(R.id.tag_qid, item.getQ_id());
		holder.btnIfSolved.setTag(R.id.tag_position, position);
		// A closed question gets a disabled gray button, so a listener left from a recycled row
		// cannot fire, and its answer count is hidden.
		if (item.isSolved()) {// 已解决时变灰色
			holder.btnIfSolved.setEnabled(false);
			holder.btnIfSolved.setText("已关闭");
			holder.btnIfSolved.setBackgroundResource(R.drawable.gray_button_shape_normal);

			holder.btnIfSolved.setTextColor(Color.rgb(222, 222, 222));

			holder.tvAnswerCount.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
		} else {// 未解决时
			holder.btnIfSolved.setEnabled(true);
			holder.btnIfSolved.setText("关闭问题");
			holder.btnIfSolved.setBackgroundResource(R.drawable.green_button);

			holder.btnIfSolved.setTextColor(Color.rgb(255, 255, 255));

			// A new listener is bound on each bind so it captures this row's item.
			holder.btnIfSolved.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showDialog(item, arg0);
				}
			});
		}

		String tags = item.getKeyLabel();

		// Clears tags left by a previous item before adding this one's.
		holder.tagsLayout.removeAllViews();
		if (tags != null && !"".equals(tags)) {
			String[] tagStrings = tags.split(",");
			for (int i = 0; i < tagStrings.length; i++) {
				// Empty pieces from doubled or trailing commas are skipped, but colours still
				// follow the raw index: "a,,b" draws a green (index 0) and b blue (index 2).
				if (!"".equals(tagStrings[i])) {
					View myTagView = LayoutInflater.from(context).inflate(R.layout.route_place_tag, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					TextView ttm = (TextView) myTagView.findViewById(R.id.text);
					// i is never negative, so only cases 0 to 2 occur and the colours cycle green,
					// yellow, blue.
					switch (i % 3) {
					case 0:
						ttm.setTextColor(context.getResources().getColor(R.color.green_stroke));
						ttm.setBackgroundResource(R.drawable.green_stroke);
						break;
					case 1:
						ttm.setTextColor(context.getResources().getColor(R.color.yellow_stroke));
						ttm.setBackgroundResource(R.drawable.yellow_stroke);
						break;
					case 2:
						ttm.setTextColor(context.getResources().getColor(R.color.blue_stroke));
						ttm.setBackgroundResource(R.drawable.blue_stroke);
						break;

					default:
						break;
					}
					ttm.setText(tagStrings[i]);
					holder.tagsLayout.addView(myTagView, params);
				}
			}
		}

		// The price block is shown only for a nonzero count, though its texts are set either way,
		// e.g. count 2 gives "2次".
		holder.priceLayout.setVisibility(item.getCount() == 0 ? View.GONE : View.VISIBLE);
		holder.tvVprice.setText(item.getVerPrice() + "元");
		holder.tvTimes.setText(item.getCount() + "次");

		// The favourite icon is hidden on every row.
		holder.ivShouCang.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * 展示关闭问题确认框
	 */
	protected void showDialog(final QuestionItem item, final View view) {

		// Only the second button acts, closing the question through the button that opened the
		// dialog; the other callbacks do nothing.
		InsureHelperDialog.CostumWidgetClickListener ccl = new InsureHelperDialog.CostumWidgetClickListener() {

			@Override
			public void onSecondButtonClick() {
				SolvedProblem((Button) view);
			}

			@Override
			public void onFirstButtonClick() {
			}

			@Override
			public void onCancelButtonClick() {
			}
		};
		InsureHelperDialog.getShowDailog(context, "确认关闭问题吗?", "关闭后该问题将不能接受新的回答，确认要关闭吗？", "取消", "确定",
				ccl).show();

	}

	@Override
	public void addResult(int page, String str) {
		// The base class handles the page first. Page 0 then clears the list, so a refresh
		// replaces rows while later pages append.
		super.addResult(page, str);

		if (page == 0) {
			clear();
		}

		Gson gson = new Gson();

		// Gson maps the inherited array field to a list of QuestionItem objects.
		List<QuestionItem> list = gson.fromJson(array, new TypeToken<List<QuestionItem>>() {
		}.getType());

		// When type is 2, at most the first question is added, and an empty page adds nothing.
		if (type == 2) { // 只显示第一条
			List<QuestionItem> singleList = new ArrayList<QuestionItem>();
			if (!list.isEmpty()) {
				singleList.add(list.get(0));
			}
			addAll(singleList);
		} else {
			addAll(list);
		}
	}

	/**
	 * 关闭问题
	 * 
	 * @param btn
	 */
	private void SolvedProblem(final Button btn) {

		// Position and id come from the tags set in getView, so the button must have been bound
		// there first.
		final int position = Integer.parseInt(btn.getTag(R.id.tag_position).toString());
		NetUtil netUtil = new NetUtil(activity, "rww/solve");
		netUtil.setParams("qid", btn.getTag(R.id.tag_qid).toString());
		netUtil.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {

				// On success the item at the stored position is marked solved and the list
				// redrawn, turning its button gray; otherwise the server's message is shown as a
				// toast.
				if (JSONUtil.isSuccess(result)) {
					MyQuestionListAdapter.this.getItem(position).setSolved(true);
					MyQuestionListAdapter.this.notifyDataSetChanged();
				} else {
					DialogUtil.getInstance().showToast(MyQuestionListAdapter.this.context, JSONUtil.getMessage(result));
				}

			}
		});

	}

	/**
	 * Holds a row's child views so rebinding avoids repeated lookups.
	 */
	class ViewHolder {
		public ImageView carTag;

		private ImageView ivUserAvatar;
		private TextView tvUserName;
		private TextView tvUserAddress;

		private TextView tvQuestionContent;
		private TextView tvAnswerCount;
		private TextView text;
		private ImageView ivShouCang;

		private LinearLayout answerLayout;
		private ImageView ivAnswerAvatar;
		private TextView tvAnswerName;
		private TextView tvAnserDate;
		private TextView tvAnswerContent;

		private Button btnIfSolved;

		private LineLayout tagsLayout;
		private LinearLayout priceLayout;
		private TextView tvTimes;
		private TextView tvVprice;
	}

}
