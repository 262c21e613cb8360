/*
 * Shows a fixed list of budget ranges as one step of the insurance-needs questionnaire. Choosing
 * one saves its position as the budget in the shared Constant.keyofbuyinsure and opens
 * ActivityComplete with the incoming extras. Creating the screen also increments the shared step
 * counter in Constant.options.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.widget.CustomListView;

public class ActivityBudget extends BaseActivity{
	private Bundle bundle;
	CustomListView list;
	CustomListView list01;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	static ActivityBudget activitybudget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_budget);
		setActionBarTitle("描述您的需求");
		activitybudget = this;
		Constant.options.setStepsnumber(Constant.options.getStepsnumber()+1);
		initview();
	}

	public void initview() {
		bundle = this.getIntent().getExtras();
		list = new CustomListView(this, R.id.list);
		// 构造listview的item数据
		list.put("title", "不限预算")
		.put("setAvator", R.drawable.arrow_right)
		.add();
		list.put("title", "5000以内")
		.put("setAvator", R.drawable.arrow_right)
		.add();
		list.put("title", "5000~1万")
		.put("setAvator", R.drawable.arrow_right)
		.add();
		list.put("title", "1万~3万")
		.put("setAvator", R.drawable.arrow_right)
		.add();
		list.put("title", "3万~6万")
		.put("setAvator", R.drawable.arrow_right)
		.add();
		list.put("title", "6万以上")
		.put("setAvator", R.drawable.arrow_right)
		.add();
		list.put("title", "不确定")
		.put("setAvator", R.drawable.arrow_right)
		.add();
		list.getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored as is, so the order of the rows above defines the saved
				// code: the second row stores 1, the last stores 6.
				Constant.keyofbuyinsure.setbudget(position);
				openActivity(ActivityComplete.class,bundle);
				
			}
		});
		// Sizes the list to fit all seven rows.
		CustomListView.setListViewHeightBasedOnChildren(list.getListView());
	}
}
