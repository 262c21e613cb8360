/*
 * Shows six fixed kinds of insurance question and records the user's pick in the shared
 * Constant.options1. A tap stores the tapped row's index in a new DoubtItem and opens
 * ActivityMyDoubt with the extras this screen received, so any ue_id passes through unchanged.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.item.DoubtItem;
import com.raltevo.baoxian.widget.CustomListView;

public class ActivityDoubt extends BaseActivity {

	private CustomListView list01;
	static ActivityDoubt activitydoubt;
	private Bundle bundle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doubt);
		setActionBarTitle("描述您的需求");
		activitydoubt=this;
		// Like the category screen, each creation adds one to the shared step counter on
		// Constant.options1.
		Constant.options1.setStepsnumber(Constant.options1.getStepsnumber()+1);
		
		initview();
	}
	public void initview(){
		bundle=this.getIntent().getExtras();
		list01=new CustomListView(this, R.id.listView_doubt_01);
		// Row order defines the stored code: "保险公司/产品相关" is 0 and "其他问题" is 5, so inserting or
		// reordering rows shifts every later value.
		list01.put("title", "保险公司/产品相关")
				.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "保险计划/方案相关")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "保险条款相关")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "保险理赔相关")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "车险相关")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "其他问题")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				DoubtItem n1=new DoubtItem();
				// The zero-based row index is stored; tapping "车险相关", for example, stores 4.
				n1.setDoubt(position);
				Constant.options1.setDoubtItem(n1);
				openActivity(ActivityMyDoubt.class, bundle);
			}
			
		});
		// This must come after the rows are added, because the list height is measured from its
		// children.
		CustomListView.setListViewHeightBasedOnChildren(list01.getListView());
	}

}
