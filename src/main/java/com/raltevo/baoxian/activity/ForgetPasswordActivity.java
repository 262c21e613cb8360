/*
 * Lets a user reset a forgotten password with a phone verification code. The get-code button
 * checks the phone number, disables itself for a 60-second countdown and posts the number to
 * "forget_password_vcode". The countdown runs on a background thread that lowers the shared time
 * field and sends each value to the handler, which updates the button on the main thread. The
 * action-bar "完成" button checks the two password fields and posts phone, code and new password to
 * "forget_password", then opens the login screen on success.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.NetUtil.RequestStringListener;

public class ForgetPasswordActivity extends BaseActivity implements OnClickListener{
	
	private EditText etInputNewPwd;	
	private EditText etInputPwdAgain;	
	private Button btnGetVcode;
	private EditText etAccount;
	private EditText etVcode;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
		
		setActionBarTitle("找回密码");
		
		setActionBarButton("完成", new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SubmitNewPwd();
			}
		});
	}

	private void initView() {
		btnGetVcode = getButton(R.id.get_vcode_btn);
		etAccount = getEditText(R.id.user_account);
		etVcode = getEditText(R.id.input_vcode);
		etInputNewPwd = getEditText(R.id.input_new_pwd);
		etInputPwdAgain = getEditText(R.id.input_pwd_again);
		btnGetVcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.get_vcode_btn:
			GetVerify();
			break;

		default:
			break;
		}		
	}
	
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the button; msg.what
	 * carries the seconds left.
	 */
	Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	// A positive count such as 59 shows "59秒后重新获取" and keeps the button disabled; 0
        	// restores the retry label and enables it.
        	if (msg.what > 0) {
                btnGetVcode.setText(msg.what+"秒后重新获取");
                btnGetVcode.setEnabled(false);
            }
            else {
            	btnGetVcode.setText("重新获取验证码");
                btnGetVcode.setEnabled(true);
            }
        };
    };
    
    /**
     * Seconds left, written by the worker thread in startTime and read by its loop condition.
     */
    private int time=-1;
    // Counts down from 60 once per second, posting the remaining seconds to the handler
    private void startTime() {
        time = 60;
        // Disabled at once because the first handler message only arrives a second later.
        btnGetVcode.setEnabled(false);
		new Thread() {
			public void run() { 
				do { 
					try {  
						Thread.sleep(1000);
						// The pre-decrement sends 59 after the first second and 0 after the
						// sixtieth, which ends the loop.
						handler.sendEmptyMessage(--time);
					} catch (InterruptedException e) { 
						e.printStackTrace();
					} 
				} while (time > 0);
			}; 
		}.start();
	}
    
    

	
	private void GetVerify() {
		if(ETUtil.isEmpty(etAccount)){
			etAccount.setError("手机号不能为空");
			etAccount.requestFocus();
		}else if(!ETUtil.isMobileNO(etAccount)){
			etAccount.setError("格式错误!");
			etAccount.requestFocus();
		}else{
			// The countdown starts before the request is sent and runs whatever the server
			// replies.
			startTime();
			NetUtil nu = new NetUtil(this, "forget_password_vcode");
			nu.setParams("phone", getString(etAccount));
			nu.postRequest("正在获取验证码...",new RequestStringListener() {
				
				@Override
				public void onComplete(String result) {
					// Only a success result shows a toast here.
					if(JSONUtil.isSuccess(result)){
						showToast("获取成功");
					}
				}
			});
		}
	}
	
	private void SubmitNewPwd() {
		if(ETUtil.isEmpty(etInputNewPwd)){
			etInputNewPwd.setError("密码不能为空!");
			etInputNewPwd.requestFocus();
		}else if(!ETUtil.isEquals(etInputNewPwd, etInputPwdAgain)){
			etInputNewPwd.setError("两次密码不同!");
			etInputNewPwd.requestFocus();
		}else{
			// The second password field is used only for the comparison above and is not sent.
			NetUtil nu = new NetUtil(this, "forget_password");
			nu.setParams("vcode",getString(etVcode));
			nu.setParams("phone",getString(etAccount));
			nu.setParams("password", getString(etInputNewPwd));
			nu.postRequest("正在修改密码", new RequestStringListener() {
				
				@Override
				public void onComplete(String result) {
					if(JSONUtil.isSuccess(result)){
						// Finishing removes this screen from the back stack after the reset
						// succeeds.
						openActivity(LoginAccessActivity.class);
						finish();
					}else{
						showToast(JSONUtil.getMessage(result));
					}
				}
			});
		}
	}

}
