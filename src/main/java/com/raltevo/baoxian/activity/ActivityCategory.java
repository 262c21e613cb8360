/*
 * Shows a fixed list of six social-insurance categories and records the user's pick in the shared
 * Constant.options1 before moving on. Each tap stores the tapped row's index in a new CategoryItem
 * and opens ActivityMyDoubt with the same extras this screen was started with.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.item.CategoryItem;
import com.raltevo.baoxian.widget.CustomListView;

public class ActivityCategory extends BaseActivity {
	CustomListView list01;
	static ActivityCategory activitycategory;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		setActionBarTitle("描述您的需求");
		activitycategory=this;
		// Each onCreate adds one to the shared step counter, so the count goes up every time this
		// screen is created.
		Constant.options1.setStepsnumber(Constant.options1.getStepsnumber()+1);
		
		initview();
	}
	public void initview(){
		bundle=this.getIntent().getExtras();
		list01=new CustomListView(this, R.id.listView_category_01);
		// Row order defines the stored category code: the first row is 0 and "其他" is 5, so
		// reordering rows changes the saved values.
		list01.put("title", "养老保险")
				.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "医疗保险")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "工伤保险")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "失业保险")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "生育保险")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.put("title", "其他")
		.put("setAvator", R.drawable.arrow_right).add();
		list01.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				CategoryItem n1=new CategoryItem();
				// The position is the zero-based row index; tapping "医疗保险", for example, stores 1.
				n1.setCategory(position);
				Constant.options1.setcategory(n1);
				openActivity(ActivityMyDoubt.class, bundle);
			}
			
		});
		// The height is recalculated from the children, so this must run after all six rows are
		// added.
		CustomListView.setListViewHeightBasedOnChildren(list01.getListView());
	}

}
