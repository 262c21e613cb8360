/*
 * Starts the insurance-needs questionnaire. It resets Constant.keyofbuyinsure and Constant.sex,
 * increments the shared step counter, and shows three lists: people, assets, and a single
 * direct-question entry. Each tap writes one code to setbuyInsureForWhom, offsetting each list's
 * index so the three lists share one number range, and then opens the next screen with the
 * incoming extras. The first person row first asks for a sex in a dialog before it continues to
 * ActivityBuyInsurance1.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.item.KeyOfBuyInsure;
import com.raltevo.baoxian.item.Sex;
import com.raltevo.baoxian.widget.CustomListView;
import com.raltevo.baoxian.widget.InsureHelperListDialog;
import com.raltevo.baoxian.widget.InsureHelperListDialog.ItemClickListener;

public class ActivityBuyInsurance extends BaseActivity {
	private Bundle bundle;
	private CustomListView list01;
	private CustomListView list02;
	private CustomListView list03;
	static ActivityBuyInsurance activitybuyinsurance;
	/**
	 * Dialog options; in the dialog listener, index 0 maps to sex value 2 and index 1 to value 1.
	 */
	String[] s = {"我是女士","我是男士"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyinsurance);
		
		setActionBarTitle("描述您的需求");
		activitybuyinsurance = this;
		// A new object each time this screen is created, so answers from an earlier run through
		// the questionnaire are dropped.
		Constant.keyofbuyinsure = new KeyOfBuyInsure();
		Constant.options.setStepsnumber(Constant.options.getStepsnumber()+1);
		initview();
	}

	public void initview() {
		bundle = this.getIntent().getExtras();
		// Reset here and copied into keyofbuyinsure later by ActivityBuyInsurance1.
		Constant.sex = new Sex();
		list01 = new CustomListView(this, R.id.listView_buy_01);
		list02 = new CustomListView(this, R.id.listView_buy_02);
		list03 = new CustomListView(this, R.id.listView_buy_03);
		// 构造listview的item数据
		list01.put("title", "自己")
				.put("setAvator", R.drawable.arrow_right)
				.add();
		list01.put("title", "丈夫").put("setAvator", R.drawable.arrow_right)
				.add();
		list01.put("title", "妻子")
				.put("setAvator", R.drawable.arrow_right)
				.add();
		list01.put("title", "父亲")
				.put("setAvator", R.drawable.arrow_right)
				.add();
		list01.put("title", "母亲")
				.put("setAvator", R.drawable.arrow_right)
				.add();
		list01.put("title", "儿子")
				.put("setAvator", R.drawable.arrow_right)
				.add();
		list01.put("title", "女儿")
				.put("setAvator", R.drawable.arrow_right)
				.add();
		list02.put("title", "私家车").put("setAvator", R.drawable.arrow_right)
				.add();
		list02.put("title", "投资理财")
				.put("setAvator", R.drawable.arrow_right)
				.add();
		list03.put("title", "直接提问")
				.put("setAvator", R.drawable.arrow_right)
				.add();
		// 点击list01的子项
		list01.getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				
				// Codes 0 to 6 follow the seven people rows.
				Constant.keyofbuyinsure.setbuyInsureForWhom(index);
				switch (index) {
				case 0:
					// Only the first row asks for sex; for the other rows Constant.sex stays the
					// fresh object created in initview.
					InsureHelperListDialog widget = new InsureHelperListDialog(ActivityBuyInsurance.this, null, s, 0, 0);
					widget.setItemClickListener(new ItemClickListener() {
						@Override
						public void onItemClick(int station) {
							/**
							 * 性别值 1是男生，2是女生
							 */
							if(station == 0){
								Constant.sex.setsex(2);	
							}else{
								Constant.sex.setsex(1);
							}
							openActivity(ActivityBuyInsurance1.class,bundle);
						}
					});
					widget.show();
					break;
				default:
					openActivity(ActivityBuyInsurance1.class,bundle);
					break;
				}
			}
		});

		// 点击list02的子项
		list02.getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Offset by 7 because list01 has seven rows, so the car row stores 7 and the
				// investment row stores 8.
				Constant.keyofbuyinsure.setbuyInsureForWhom(index+7);
				switch (index) {
				case 0:
					openActivity(CarInsuranceOfferActivity.class,bundle);
					break;
				case 1:
					openActivity(ActivityBudget.class,bundle);
					break;
				}
			}
		});
		list03.getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Offset by 9 to follow the nine rows before it, so the single row stores 9.
				Constant.keyofbuyinsure.setbuyInsureForWhom(index+9);
				openActivity(ActivityComplete.class,bundle);
			}
		});
		// Each list is sized to show all its rows.
		CustomListView.setListViewHeightBasedOnChildren(list01.getListView());
		CustomListView.setListViewHeightBasedOnChildren(list02.getListView());
		CustomListView.setListViewHeightBasedOnChildren(list03.getListView());
	}
}
