/*
 * Shows a splash layout for two seconds, then opens the main activity and finishes. If LoginInfo
 * reports auto-login, a login request with the stored account and password is sent at the same
 * time. A successful reply saves the returned user data, but the two-second timer does not wait
 * for that reply. Resume and pause are reported to StatService for usage statistics.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;

public class WelcomeActivity extends FragmentActivity {
	LoginInfo loginInfo;
	/**
	 * Copied from LoginInfo at startup; set false if the auto-login reply fails.
	 */
	boolean isAutoLogin=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		loginInfo=LoginInfo.getInstance(getApplicationContext());
		isAutoLogin=loginInfo.isAutoLogin();
		if(isAutoLogin){
			autoLogin();		
		}
		// The jump happens after 2000 ms whether or not autoLogin has been answered.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				openActivity(MainActivity.class);
				finish();
			}
		}, 2000);
	}
	
	public void openActivity(Class<?> clazz){
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}
	
	private void autoLogin() {// 自动登录
		NetUtil netUtil = new NetUtil(WelcomeActivity.this, "rindex/login");
		netUtil.setParams("telphone", loginInfo.getAccount());
		netUtil.setParams("password",loginInfo.getRealPassword());
		netUtil.postRequest("", new NetUtil.RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					loginInfo.saveUserInfo(JSONUtil.getData(result),
								WelcomeActivity.this);
				} else {
					isAutoLogin = false;
				}
			}
		});
	}

	
	public void showToast(String message) {
		DialogUtil.getInstance().showToast(this, message);

	}
	
	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
	
	
}
