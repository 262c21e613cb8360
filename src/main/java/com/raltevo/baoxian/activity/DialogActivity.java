/*
 * Shows a small sex-choice dialog sized from the screen. Each choice stores a value in the shared
 * Constant.sex, opens ActivityBuyInsurance1 and closes the dialog.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.item.Sex;

//选择性别的对话框
public class DialogActivity extends BaseActivity{
	TextView male;
	TextView female;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_layout);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
		Window  window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Divides before multiplying, e.g. width 1080 gives 180 × 5 = 900 pixels, and height 1920
		// gives 480.
		layoutParams.width=(dm.widthPixels/6)*5;
		layoutParams.height=dm.heightPixels/4;
		layoutParams.alpha=1.0f;

		//将属性设置给窗体
		window.setAttributes(layoutParams);

		initview();
	}
	public void initview(){
		
		// A fresh Sex replaces any earlier choice each time the dialog opens.
		Constant.sex = new Sex();
		female = (TextView)findViewById(R.id.textView1);
		male = (TextView)findViewById(R.id.textView2);
		
		female.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// textView1 records 0 and textView2 records 1.
				Constant.sex.setsex(0);
				openActivity(ActivityBuyInsurance1.class);
				finish();
		}});
		
		male.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Constant.sex.setsex(1);
				openActivity(ActivityBuyInsurance1.class);
				finish();
		}});
		
	}
	
}
