/*
 * Second registration step: receives the phone number and code checked earlier as intent extras,
 * then collects a password, a name and a sex choice. It submits all of these along with the app's
 * channel metadata. The eye button toggles the password field between visible and masked input
 * types. On success the phone and password are stored through LoginInfo, the login state is
 * refreshed and the main screen is opened.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.Utils;

public class RegistSetPwdActivity extends BaseActivity implements  View.OnClickListener{
	private EditText etInputPwd,etInputName;
	private Button btnEye;//眼睛图标
	private Button ok_btn;
	private Spinner spSex;
	/**
	 * Starts false, so the password is masked until the eye button is first pressed.
	 */
	private Boolean canSeePassword = false;
	/**
	 * Set to 1 or 2 depending on which of the two expected spinner texts is selected; stays -1 if
	 * neither has matched.
	 */
	private int sex=-1;
    private String phone;
    private String vcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_setpwd);
		phone = getIntent().getStringExtra("account");
		vcode = getIntent().getStringExtra("vcode");
		initView();
	}

	private void initView() {
		etInputPwd = getEditText(R.id.et_input_pwd);
		etInputName =  getEditText(R.id.et_input_name);
		btnEye =getButton(R.id.eye_open_or_clause);
		spSex = getSpinner(R.id.sp_sex_choice);
		ok_btn  = getButton(R.id.ok_btn);
		
		btnEye.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.eye_open_or_clause:
			canSeePassword = !canSeePassword;
			if (canSeePassword) {
				btnEye.setBackgroundResource(R.drawable.see_pwd);
				etInputPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				btnEye.setBackgroundResource(R.drawable.eyeclosed);
				etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.ok_btn:
			RegistResult();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks the password and then the name for emptiness, returning at the first empty field.
	 */
	private void RegistResult() {
		if(TextUtils.isEmpty(getString(etInputPwd))){
			etInputPwd.setError("请输入密码");
			return;
		}if(TextUtils.isEmpty(getString(etInputName))){
			etInputName.setError("请输入用户名");
			return;
		}if("男".equals(getString(spSex))){
			sex=1;
		}else if("女".equals(getString(spSex))){
			sex=2;
		}
		final NetUtil netUtil = new NetUtil(this, "rww/wwreg");
		netUtil.setParams("phone", phone);
		netUtil.setParams("vcode",vcode);
		netUtil.setParams("password",getString(etInputPwd));
		netUtil.setParams("name",getString(etInputName));
		netUtil.setParams("sex",sex);
		netUtil.setParams("channelid", Utils.getAppMetaData(this,"UMENG_CHANNEL"));
		netUtil.postRequest("提交中...", new NetUtil.RequestStringListener() {
			
			@Override
			public void onComplete(String result) {
				if(JSONUtil.isSuccess(result)){
					// The password is read from the field again when the reply arrives, so
					// whatever the field holds at that moment is what gets saved.
					LoginInfo.getInstance(getApplicationContext()).saveLoginInfo(phone, getString(etInputPwd));
					LoginInfo.refresh(RegistSetPwdActivity.this);
					Intent intent=new Intent(RegistSetPwdActivity.this,MainActivity.class);
					startActivity(intent);
				}else{
					showToast(JSONUtil.getMessage(result));
		           	}		
			}
		});						
	}
}
