/*
 * Menu screen for describing an insurance need. It shows two fixed lists, each entry opening a
 * follow-up screen, and a line with the resolved-question count. onCreate resets the step count on
 * two shared Constant option objects, builds the lists and shows the cached count from SpUtil. It
 * then requests the latest count, stores it and redraws the line. A static field holds the running
 * instance until it is destroyed.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.response.GetResolvedCountResponse;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.NetUtil.RequestStringListener;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.widget.CustomListView;

public class QuestionActivity extends BaseActivity {
	private TextView resolved_count;
	private CustomListView list01;
	private CustomListView list02;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to that instance, so an
	 * older instance finishing does not clear a newer one.
	 */
	static QuestionActivity activity;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		setActionBarTitle("描述您的需求");
		activity=this;
		// Both shared option objects restart at step 1 each time this screen is created.
		Constant.options.setStepsnumber(1);
		Constant.options1.setStepsnumber(1);
		initview();
		// This first call shows the cached count before the network reply arrives.
		initDefaultValue();
		doRequestCount();
	}
	
	private void doRequestCount() {
		NetUtil netUtil = new NetUtil(this, "rww/getResovedQuestionCount");
		netUtil.postRequest("", new RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					// Only the data part of the reply is parsed into the response object.
					GetResolvedCountResponse grcr = new Gson().fromJson(JSONUtil.getData(result), GetResolvedCountResponse.class);
					if(grcr!=null){
						// Saved under the same key that initDefaultValue reads, so the count is
						// kept for the next launch.
						SpUtil.getInstance().savaInteger("insure_resolved_count", grcr.getResovedCount());
						initDefaultValue();
					}
				}
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	private void initDefaultValue() {
		int resolvedCount = SpUtil.getInstance().getInteger("insure_resolved_count");
		// A stored count of 0 is replaced by the fixed number 114023 in the text.
		resolved_count.setText("保险问问已解答"+(resolvedCount==0?114023:resolvedCount)+"次提问");
	}

	public void initview(){
		resolved_count = (TextView) findViewById(R.id.resolved_count);
		// The launching intent's extras are forwarded unchanged to every screen opened from either
		// list.
		bundle=getIntent().getExtras();
		list01=new CustomListView(this,R.id.listView_home_01);
		list02=new CustomListView(this,R.id.listView_home_02);
		
		
        
        //插入list01数据源和设置
        list01.put("title", ResourcesUtil.getStringById(R.string.item_item_tv_question_buy_insurance)).put("setAvator", R.drawable.arrow_right).add();
        list01.put("title", ResourcesUtil.getStringById(R.string.item_item_tv_question_doubt)).put("setAvator", R.drawable.arrow_right).add();
        
        //插入list02数据源和设置
        list02.put("title", ResourcesUtil.getStringById(R.string.item_item_tv_question_social_security)).put("setAvator", R.drawable.arrow_right).put("newTV", "(养老，医疗，工伤等)").add();
        list02.put("title", ResourcesUtil.getStringById(R.string.item_item_tv_question_out)).put("setAvator", R.drawable.arrow_right).add();
		
		list01.getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions follow the order of the add() calls: 0 sets choice 0 on options, 1
				// sets choice 1 on options1.
				switch (arg2) {
				case 0:
					Constant.options.setChoice(0);
					openActivity(ActivityBuyInsurance.class, bundle);
					break;
				case 1:
					Constant.options1.setChoice(1);
					openActivity(ActivityDoubt.class, bundle);
					break;
				}
			}
		});		
		
		list02.getListView().setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// list02 positions are offset by 2 so the choices continue after list01's:
				// position 0 gives choice 2, position 1 gives choice 3.
				Constant.options1.setChoice(arg2+2);
				switch (arg2) {
				case 0:
					openActivity(ActivityCategory.class, bundle);
					break;
				case 1:
					openActivity(ActivityMyDoubt.class, bundle);
					break;
				}
			}
		});
		
		// Both calls come after every row has been added, so each list's rows already exist when
		// its height is set.
		CustomListView.setListViewHeightBasedOnChildren(list01.getListView());
		CustomListView.setListViewHeightBasedOnChildren(list02.getListView());
	}
	
}
