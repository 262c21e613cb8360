/*
 * Second step of the questionnaire, asking about social insurance. It copies the sex chosen
 * earlier into Constant.keyofbuyinsure, saves the tapped row index as the social-insurance answer,
 * and opens ActivitySocialSecurity with the incoming extras. Creating the screen also increments
 * the shared step counter.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.widget.CustomListView;

public class ActivityBuyInsurance1 extends BaseActivity{
	private Bundle bundle;
	private CustomListView list01;
	private CustomListView list02;
	static ActivityBuyInsurance1 activitybuyinsurane1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyinsurance1);
		setActionBarTitle("描述您的需求");
		activitybuyinsurane1 = this;
		Constant.options.setStepsnumber(Constant.options.getStepsnumber()+1);
		
		initview();
	}
	
	public void initview() {
		
		// Attaches the sex set by the previous screen's dialog, or the fresh Sex object when no
		// dialog was shown, before any answer on this screen.
		Constant.keyofbuyinsure.setsex(Constant.sex);
		bundle = this.getIntent().getExtras();
		list01 = new CustomListView(this, R.id.listView_buy1_01);
		// 构造listview的item数据
		list01.put("title", "有社保")
		.put("setAvator", R.drawable.arrow_right)
		.add();
		list01.put("title", "没有")
		.put("setAvator", R.drawable.arrow_right)
		.add();
		list01.put("title", "不确定")
		.put("setAvator",R.drawable.arrow_right)
		.add();
		
		list01.getListView().setOnItemClickListener(
				new OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// Index 0, 1 or 2 follows the row order above; all three cases open the
						// same screen.
						Constant.keyofbuyinsure.sethaveSocialInsurence(index);
						switch (index) {
						case 0:
							openActivity(ActivitySocialSecurity.class,bundle);
							break;
						case 1:
							openActivity(ActivitySocialSecurity.class,bundle);
							break;
						case 2:
							openActivity(ActivitySocialSecurity.class,bundle);
							break;
						}
					}
				});
		
		CustomListView.setListViewHeightBasedOnChildren(list01.getListView());
	}
}
