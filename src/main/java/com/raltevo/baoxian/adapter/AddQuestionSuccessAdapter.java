/*
 * Shows agents who have answered questions, loaded page by page from JSON. Each row shows avatar,
 * name, city, company, answer count and praise count. The row's button opens
 * ActivitySingleQuestion with the agent's fields in a Bundle. Tapping elsewhere on the row opens
 * WebViewPager on an address built from the agent's uid. Both listeners are set once per inflated
 * view and read the item stored in the ViewHolder, which each bind replaces.
 */
package com.raltevo.baoxian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.ActivitySingleQuestion;
import com.raltevo.baoxian.base.BaseBaseAdapter;
import com.raltevo.baoxian.item.AddQuestionSuccessItem;
import com.raltevo.baoxian.widget.WebViewPager;

import java.util.List;

public class AddQuestionSuccessAdapter extends
		BaseBaseAdapter<AddQuestionSuccessItem> {
	/**
	 * Kept here as well as passed to the superclass, so listeners can start activities and cast it
	 * to Activity for the slide transition. The adapter must therefore be built with an Activity,
	 * or the cast fails.
	 */
	Context context;

	public AddQuestionSuccessAdapter(Context context) {
		super(context, R.drawable.empty_avatar);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView) {
		final AddQuestionSuccessItem item = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_questionsuccess_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.answer_number = (TextView) convertView
					.findViewById(R.id.answer_name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avtar);
			holder.city = (TextView) convertView.findViewById(R.id.text_city);
			holder.answer_number = (TextView) convertView
					.findViewById(R.id.text_answer_number);
			holder.company_name = (TextView) convertView
					.findViewById(R.id.text_company);
			holder.praise_number = (TextView) convertView
					.findViewById(R.id.text_praise_number);
			holder.but = (Button) convertView.findViewById(R.id.button1);
			holder.but.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reads holder.item rather than a captured item, because a recycled view's
					// holder is rebound to a different row.
					AddQuestionSuccessItem item = holder.item;
					Intent it = new Intent();
					it.setClass(context, ActivitySingleQuestion.class);
					Bundle bundle = new Bundle(); // 创建Bundle对象
					bundle.putString("uid", item.getUid());
					bundle.putString("avatar", item.getAvatar());
					bundle.putString("name", item.getName());
					bundle.putString("city", item.getCity());
					bundle.putString("certification", item.getCertification());
					bundle.putString("my_id", item.getMy_id());
					bundle.putBoolean("vip", item.isVip());
					it.putExtras(bundle);
					context.startActivity(it);
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.setClass(context, WebViewPager.class);
					// Inserts the uid into a fixed host name, giving one site per agent.
					intent.putExtra("startUrl", "http://agent" + holder.item.getUid()
							+ ".agent-site.example/");
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Must be set on every bind, not only on inflate, because both click listeners look the
		// item up here.
		holder.item = item;
		holder.answer_number.setText("成功帮助"+item.getAnswer_number()+"人解答疑问");
		imageLoader.displayImage(item.getAvatar(), holder.avatar, options);
		System.out.println(item.getAvatar());
		holder.but.setText("提问");
		holder.city.setText(item.getCity());
		holder.company_name.setText(item.getCompany_name());
		holder.name.setText(item.getName());
		holder.praise_number.setText("获赞" + item.getPraise_number()+"次");

		return convertView;

	}

	class ViewHolder {
		/**
		 * The row's current item, read by the button and row click listeners.
		 */
		private AddQuestionSuccessItem item;
		private TextView name;
		private ImageView avatar;
		private Button but;
		private TextView answer_number;
		private TextView city;

		private TextView company_name;
		private TextView praise_number;

	}

	/**
	 * Calls the superclass first. It then parses the inherited array field as a JSON list of
	 * AddQuestionSuccessItem and passes it to addAll before redrawing.
	 */
	@Override
	public void addNestedResult(int page, String result) {
		super.addNestedResult(page, result);
		Gson gson = new Gson();
		List<AddQuestionSuccessItem> list = gson.fromJson(array,
				new TypeToken<List<AddQuestionSuccessItem>>() {
				}.getType());

		addAll(list);
		notifyDataSetChanged();
	}

}
