/*
 * Base screen for the app's activities. On creation it installs a custom action bar layout whose
 * back image finishes the activity, registers the activity with MyApplication and turns swipe-back
 * off. The bar helpers below (title, subtitle, text and image buttons) look their views up by id
 * in that layout, so they work only after onCreate has run initActionBar. Navigation uses a slide
 * transition on open and a fade-out on finish, and onResume/onPause forward lifecycle events to
 * two analytics agents. initPush registers the device with the XG push service and, when logged
 * in, posts the returned token to the server.
 */
package com.raltevo.baoxian.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.raltevo.baoxian.MyApplication;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.UserItem;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SIMCardUtil;
import com.raltevo.baoxian.widget.MyDialog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public  class BaseActivity extends SwipeBackActivity {


	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate and before a subclass's setContentView; every bar helper
		// in this class depends on the layout installed here.
		initActionBar();
		MyApplication.getApplication().addActivity(this);
		// Swipe-back is off for every screen built on this class; a subclass can turn it back on
		// after calling super.onCreate.
		setSwipeBackEnable(false);
	}
	/**
	 * Picks the push account. With no stored user id it uses the value from SIMCardUtil.getImsi;
	 * otherwise it uses a fixed prefix plus the user id. getUserid reads through getUserItem
	 * without a null check, so this relies on LoginInfo returning a user object even before login.
	 */
	public void initPush(){
		String account;
		if(getUserid()==null){
			 account= new SIMCardUtil(getApplicationContext())
					.getImsi();
		}else{
			 account="wenwen"+getUserid();
		}
		
		LogUtil.showLog("---u_id---" + getUserid());
		LogUtil.showLog("----account----"+account);
		
		// 启动APP在TPush上注册
		XGPushConfig.enableDebug(this, true);
		// Logged-in devices get the login tag before registration, so pushes sent to that tag
		// reach them.
		if(LoginInfo.getInstance(this).isLogin()){
			XGPushManager.setTag(this, "INSURE_USER_LOGIN");
		}
		// Registration is asynchronous, so onSuccess checks the login state again rather than
		// reusing the check above.
		XGPushManager.registerPush(getApplicationContext(),account,
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						LogUtil.showLog("TPush注册成功，设备token为：" + data);
						if (LoginInfo.getInstance(BaseActivity.this).isLogin()) {
							NetUtil netUtil = new NetUtil(
									BaseActivity.this,
									"rww/update_token");
							// The token from the push service is sent as deviceToken; beyond a log
							// line, the server reply is not read.
							netUtil.setParams("deviceToken", data);
							netUtil.postRequest("",
									new NetUtil.RequestStringListener() {
										@Override
										public void onComplete(String result) {
											LogUtil.showLog("上传token到服务器成功");
										}
									});
						}
					}

					@Override
					public void onFail(Object data, int errCode,
							String msg) {
						LogUtil.showLog("TPush注册失败，错误码：" + errCode
								+ ",错误信息：" + msg);
					}
				});
	}
	
	/**
	 * Only hides the back image; passing true does nothing, so a hidden back image stays hidden.
	 */
	public void setBackButtonEnable(boolean enable){
		
		if (!enable) {
			((ImageView) findViewById(R.id.actionbar_newback)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * setDisplayOptions with DISPLAY_SHOW_CUSTOM alone replaces all other display options, so the
	 * system title and home icon are hidden and only the inflated layout shows.
	 */
	public void initActionBar() {
		// 设定actionbar显示自定义视图（不设置则无法放置自定义视图）
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.activity_actionbar);
		
		ImageView actionBarNewBack = (ImageView)findViewById(R.id.actionbar_newback);
		actionBarNewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This goes through the finish override below, so the back image also plays the
				// fade-out.
				finish();
			}
		});

	
	}
	/**
	 * Same bar setup as initActionBar but with the caller's back handler. Calling it after
	 * onCreate inflates the custom view again, replacing any title or buttons set earlier.
	 */
	public void initActionBarListener(View.OnClickListener onClick) {
		// 设定actionbar显示自定义视图（不设置则无法放置自定义视图）
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.activity_actionbar);
		ImageView actionBarNewBack = (ImageView)findViewById(R.id.actionbar_newback);
		actionBarNewBack.setOnClickListener(onClick);
	}
	/**
	 * Variant that also swaps the back image for the given drawable resource.
	 */
	public void initActionBarListener(int resid,View.OnClickListener onClick) {
		// 设定actionbar显示自定义视图（不设置则无法放置自定义视图）
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.activity_actionbar);
		ImageView actionBarNewBack = (ImageView)findViewById(R.id.actionbar_newback);
		actionBarNewBack.setImageResource(resid);
		actionBarNewBack.setOnClickListener(onClick);
	}
	

	@Override
	public void finish() {
		// Exit animation with no enter animation for the screen below and a fade-out for this one;
		// it applies to every finish, including the back image.
		super.finish();
		overridePendingTransition(0, R.anim.fade_out);
	}

	
	/**
	 * Passes the fullscreen flag as both value and mask, so only that bit of the window flags
	 * changes.
	 */
	public void setFullScreen(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
		// Makes the subtitle visible on every call, even for an empty string.
		TextView _subtitle = (TextView)findViewById(R.id.actionbar_newsubtitle);
		_subtitle.setVisibility(View.VISIBLE);
		_subtitle.setText(title);
	}
	/**
	 * 设定标题栏文字按钮
	 */
	public void setActionBarButton(String text, View.OnClickListener listener) {
		// Despite the variable name, this fills the bar's left text button and makes it visible.
		Button btnActionBarRight = (Button) findViewById(R.id.actionbar_left_btn);
		btnActionBarRight.setVisibility(View.VISIBLE);
		btnActionBarRight.setText(text);
		btnActionBarRight.setOnClickListener(listener);
	}
	
	
	/**
	 * The search, praise, right and center helpers all follow one pattern: set the image, the
	 * listener and visibility on a button from the bar layout.
	 */
	public void resetSearchButton(int resid,View.OnClickListener listener){
		ImageButton searchButton = (ImageButton)findViewById(R.id.actionbar_serach_btn);
		searchButton.setImageResource(resid);
		searchButton.setOnClickListener(listener);
		searchButton.setVisibility(View.VISIBLE);
	}
	
	public void resetPraiseButton(int resid,View.OnClickListener listener){
		ImageButton praiseButton = (ImageButton)findViewById(R.id.actionbar_praise_btn);
		praiseButton.setImageResource(resid);
		praiseButton.setOnClickListener(listener);
		praiseButton.setVisibility(View.VISIBLE);
	}
	/**
	 * Changes only the praise image and keeps any listener set before.
	 */
	public void resetPraiseButton(int resid){
		ImageButton praiseButton = (ImageButton)findViewById(R.id.actionbar_praise_btn);
		praiseButton.setImageResource(resid);
		praiseButton.setVisibility(View.VISIBLE);
	}
	/**
	 * Also applies the dark button background, unlike the search and praise helpers.
	 */
	public void resetActionBarButton(int resid, View.OnClickListener listener) {
		ImageButton btnActionBarRight = (ImageButton) findViewById(R.id.actionbar_right_btn);
		btnActionBarRight.setVisibility(View.VISIBLE);
		btnActionBarRight.setImageResource(resid);
		btnActionBarRight.setBackgroundResource(R.drawable.imagebutton_dark);
		btnActionBarRight.setOnClickListener(listener);
	}
	
	public void resetActionBarButtonPerson(int resid, View.OnClickListener listener) {
		ImageButton btnActionBarRight = (ImageButton) findViewById(R.id.actionbar_center_btn);
		btnActionBarRight.setVisibility(View.VISIBLE);
		btnActionBarRight.setImageResource(resid);
		btnActionBarRight.setBackgroundResource(R.drawable.imagebutton_dark);
		btnActionBarRight.setOnClickListener(listener);
	}
	
	public View returnViewId(){
		return 	findViewById(R.id.actionbar_right_btn);
	}

	

	/**
	 * Uses the application context, so the toast does not hold a reference to this activity.
	 */
	public void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Slide-in animation that pairs with the fade-out in finish.
	 */
	public void openActivity(Class<?> targetClass) {
		Intent intent = new Intent(this, targetClass);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public void openActivity(Class<?> targetClass,Bundle b) {
		Intent intent = new Intent(this, targetClass);
		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	
	@Override
	protected void onResume() {
		// The analytics calls run before super here and before super in onPause, so both agents
		// see one resume/pause pair per screen.
		StatService.onResume(this);		
		//for umeng
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPause(this);
		//for umeng
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Each typed getter casts the result of findViewById. A missing id gives null, and a view of
	 * another type throws ClassCastException.
	 */
	public EditText getEditText(int id) {
		return (EditText) findViewById(id);
	}

	public TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}

	public Button getButton(int id) {
		return (Button) findViewById(id);
	}

	public ImageButton getImageButton(int id) {
		return (ImageButton) findViewById(id);
	}

	public ImageView getImageView(int id) {
		return (ImageView) findViewById(id);
	}

	public LinearLayout getLinearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	public RelativeLayout getRelativeLayout(int id) {
		return (RelativeLayout) findViewById(id);
	}

	public ListView getListView(int id) {
		return (ListView) findViewById(id);
	}

	public CheckBox getCheckBox(int id) {
		return (CheckBox) findViewById(id);
	}

	public Spinner getSpinner(int id) {
		return (Spinner) findViewById(id);
	}
	


	/**
	 * EditText is a subclass of TextView, so overload resolution sends edit fields to this ETUtil
	 * version and other text views to the trimming version below.
	 */
	public String getString(EditText et) {
		return ETUtil.getString(et);
	}
	public String getHintString(EditText et) {
		return ETUtil.getHintString(et);
	}
	public String getString(TextView tv) {
		return tv.getText().toString().trim();
	}

	/**
	 * getSelectedItem returns null when nothing is selected. The resulting exception is caught
	 * here, so the method returns an empty string.
	 */
	public String getString(Spinner sp) {
		String s;
		try {
			s = sp.getSelectedItem().toString();
		} catch (Exception e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}
	

	public  UserItem getUserItem() {
		return LoginInfo.getInstance(this).getUser();
	}
	/**
	 * No null check on the user item; it calls getU_id directly.
	 */
	public String getUserid(){
		return getUserItem().getU_id();
	}
	
	/**
	 * No reference to the dialog is kept here, so closing it is left to the dialog itself or the
	 * user.
	 */
	public void getDialog(){
		Dialog dialog = new MyDialog(BaseActivity.this,R.style.MyDialog);
		dialog.show();
	}
}
