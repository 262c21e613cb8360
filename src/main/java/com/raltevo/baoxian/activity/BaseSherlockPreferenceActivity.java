/*
 * Preference-screen counterpart of BaseActivity. On creation it disables swipe-back and installs
 * the same custom action bar layout through the platform action bar, and its back image finishes
 * the screen with a fade-out. It offers the same title, subtitle and toast helpers. Its
 * openActivity starts screens without the slide transition that BaseActivity uses.
 */
package com.raltevo.baoxian.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevo.baoxian.R;

import me.imid.swipebacklayout.lib.app.SwipeBackPreferenceActivity;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseSherlockPreferenceActivity extends SwipeBackPreferenceActivity {

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		initActionBar();
	}

	/**
	 * Uses the platform getActionBar rather than the support bar, which needs API 11; this matches
	 * the HONEYCOMB target annotation.
	 */
	public void initActionBar() {
		// 设定actionbar显示自定义视图（不设置则无法放置自定义视图）
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.activity_actionbar);
		
		ImageView actionBarNewBack = (ImageView)findViewById(R.id.actionbar_newback);
		actionBarNewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	
	}
	/**
	 * Plain start with no transition override.
	 */
	public void openActivity(Class<?> targetClass) {
		Intent intent = new Intent(this, targetClass);
		startActivity(intent);
	}
	
	@Override
	public void finish() {
		// Same fade-out exit as BaseActivity.
		super.finish();
		overridePendingTransition(0, R.anim.fade_out);
	}
	
	/**
	 * 根据传来的字符串设为标题
	 */
	public void setActionBarTitle(String title) {
		((TextView) findViewById(R.id.actionbar_newtitle)).setText(title);
	}
	/**
	 * 根据传来的字符串设为副标题
	 */
	public void setActionBarSubTitle(String title){
		TextView _subtitle = (TextView)findViewById(R.id.actionbar_newsubtitle);
		_subtitle.setVisibility(View.VISIBLE);
		_subtitle.setText(title);
	}

	public void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}
}
