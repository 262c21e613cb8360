/*
 * Runs the first registration step: the user enters a mobile number, requests an SMS code, and
 * submits the number and code for checking before moving on to the password screen. Requesting a
 * code starts a 60-second countdown on a worker thread. That thread posts each remaining second to
 * the handler, so the main thread can relabel and disable the request button. The shared
 * isGetVcode flag lets a failed server reply end the countdown early. After the first successful
 * code request, an SmsContent observer is registered on the SMS provider together with the code
 * field, and onDestroy unregisters it.
 */
package com.raltevo.baoxian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.Utils;
import com.raltevo.baoxian.util.observer.SmsContent;

public class RegistActivity extends BaseActivity implements View.OnClickListener{
	private EditText etPhone, etvcodeInput;
	private Button btnIdenefy, btNextStep;

	private TextView tvAgent;
	private TextView tvLogin;
	/**
	 * Created once, on the first successful code request, and null until then; onDestroy checks
	 * for null before unregistering it.
	 */
	private SmsContent content;
	/**
	 * Set true when a countdown starts; clearing it after a failed request makes the countdown
	 * loop stop at its next check.
	 */
	private Boolean isGetVcode = false;
	/**
	 * Seconds left in the countdown; -1 when no countdown is running.
	 */
	private int time = -1;

	// Updates the countdown text on the verification code button
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the remaining seconds. Any value of zero or below, including the -2
			// sent when the countdown ends, re-enables the button with the retry label.
			if (msg.what > 0) {
				btnIdenefy.setText(msg.what
						+ "秒后重新获取");
				btnIdenefy.setEnabled(false);
			} else {
				btnIdenefy.setText("重新获取验证码");
				btnIdenefy.setEnabled(true);
			}

		};
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setActionBarTitle("注册");
		initView();
	}

	private void initView() {
		etPhone = getEditText(R.id.account_text);
		etvcodeInput = getEditText(R.id.regist_vcode_edit);
		btnIdenefy = getButton(R.id.get_vcode_btn);
		btNextStep = getButton(R.id.next_step);
		tvAgent = getTextView(R.id.i_am_agent);
		tvLogin =getTextView(R.id.login);
		btnIdenefy.setOnClickListener(this);
		btNextStep.setOnClickListener(this);
		tvAgent.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		
		etPhone.setFocusable(true);
		etPhone.requestFocus();
		String telNo = Utils.getPhoneNo(this);
		etPhone.setText(telNo);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ETUtil.showSoftKeyboard(RegistActivity.this, etPhone);
			}
		}, 400);
	}

	/**
	 * Sets time to 60, then once a second decrements it and posts it, so the handler shows 59, 58
	 * and so on down to 0. The loop ends when time reaches 0 or isGetVcode becomes false. Time is
	 * then set to -1 and one more message is posted with -2, which re-enables the button either
	 * way.
	 */
	private void startTime() {
		time = 60;
		isGetVcode = true;
		new Thread() {
			public void run() {
				do {
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(--time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (time > 0 && isGetVcode);
				time = -1;
				handler.sendEmptyMessage(--time);
			};
		}.start();
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.get_vcode_btn:
			attemptIdentifyCode();
			break;
		case R.id.next_step:
			attemptRegister();
			break;
		case R.id.i_am_agent:
			// The positive button launches another app's welcome screen and closes this one if
			// that package is installed; otherwise it opens a web address with a VIEW intent. The
			// negative button only dismisses the dialog.
			new AlertDialog.Builder(this)
					.setMessage("保险顾问请使用保险助手")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String MYAPP = "com.bxd365.helper";
									if (Utils.isAvilible(
											getApplicationContext(), MYAPP)) {
										Intent intent = new Intent();
										ComponentName cn = new ComponentName(
												"com.bxd365.helper",
												"com.bxd365.helper.WelcomeActivity");
										intent.setComponent(cn);
										startActivity(intent);
										finish();
									} else {
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri
												.parse("http://www.dwz.cn/uo3NR");
										intent.setData(content_url);
										startActivity(intent);
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;
		case R.id.login:
			openActivity(LoginAccessActivity.class);
			break;
		default:
			break;
		}
	}

	private void attemptIdentifyCode() {
		if (TextUtils.isEmpty(getString(etPhone))) {
			etPhone.setError("号码不能为空");
			return;
		}
		if (!ETUtil.isMobileNO(etPhone)) {
			etPhone.setError("电话号码不合格");
			return;
		}
		// The countdown starts before the request is sent, so the button stays disabled for the
		// whole round trip; a failed reply clears isGetVcode to stop it.
		startTime();
		NetUtil netUtil = new NetUtil(this, "rww/gcode");
		netUtil.setParams("phone", getString(etPhone));
		netUtil.postRequest("正在获取验证码...", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					// Because the observer is only registered once, repeat code requests reuse it.
					// It watches the SMS content tree including descendant URIs.
					if (content == null) {
						content = new SmsContent(RegistActivity.this,
								new Handler(), etvcodeInput);
						getContentResolver().registerContentObserver(
								Uri.parse("content://sms/"), true, content);
					}
				} else {
					etPhone.setError(JSONUtil.getMessage(result));
					etPhone.requestFocus();
					isGetVcode = false;
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		super.onDestroy();
	}

	/**
	 * Validates in this order: phone empty, phone format, code empty. The first error is shown on
	 * its field, and only when all three pass are the phone and code posted to be checked.
	 */
	private void attemptRegister() {

		if (TextUtils.isEmpty(getString(etPhone))) {
			etPhone.setError("号码不能为空");
			return;
		}
		if (!ETUtil.isMobileNO(etPhone)) {
			etPhone.setError("电话号码不合格");
			return;
		}

		if (TextUtils.isEmpty(getString(etvcodeInput))) {
			etvcodeInput.setError("验证码不能为空");
			return;
		}
		
		NetUtil netUtil = new NetUtil(this, "rww/vcode");
		netUtil.setParams("phone", getString(etPhone));
		netUtil.setParams("vcode",getString(etvcodeInput));
		netUtil.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					// On success the checked phone and code are passed on, because the password
					// screen sends both again with the registration.
					Intent intent = new Intent(RegistActivity.this,
							RegistSetPwdActivity.class);
					intent.putExtra("account", getString(etPhone));
					intent.putExtra("vcode", getString(etvcodeInput));
					startActivity(intent);
					finish();
				} else {
					etvcodeInput.setError(JSONUtil.getMessage(result));
					etvcodeInput.requestFocus();
					// Clearing the flag also ends any countdown still running.
					isGetVcode = false;
				}
			}
		});

	}

}
