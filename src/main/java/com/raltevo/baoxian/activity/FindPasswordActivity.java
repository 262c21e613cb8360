/*
 * Lets a user reset a forgotten password by phone number: a verification code is requested, a
 * 60-second countdown on the request button runs on a background thread, and the new password is
 * then submitted together with the code. The worker thread posts each remaining second to handler,
 * which runs on the main thread and is the only place the button text and enabled state change.
 * time and isGetVcode are volatile so both threads see each other's writes. A failed server reply
 * clears isGetVcode, which ends the countdown and re-enables the button. After the first
 * successful code request an SMS content observer tied to etVcode is registered and kept until
 * onDestroy.
 */
package com.raltevo.baoxian.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.util.observer.SmsContent;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etAccount;
    private EditText etBesure;
    private EditText etVcode;
    private EditText reSure;
    private Button btnGetVcode;
    private SmsContent content;
    /**
     * Set true when a countdown starts and cleared by any failed request; the countdown loop stops
     * on its next tick once it is false.
     */
    private volatile Boolean isGetVcode = false;
    /**
     * Seconds left in the countdown, -1 when none is running; written by startTime on the main
     * thread and decremented by the worker thread.
     */
    private volatile int time = -1;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        setActionBarTitle(ResourcesUtil.getStringById(R.string.ab_title_find_password));
        setActionBarButton(ResourcesUtil.getStringById(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               attemptResetPassword();
            }
        });
        initView();
    }

    private void initView() {
        //初始化控件
        etAccount = getEditText(R.id.account_text);
        etVcode = getEditText(R.id.regist_vcode_edit);
        etBesure = getEditText(R.id.password);
        reSure = getEditText(R.id.repassword);
        btnGetVcode = getButton(R.id.get_vcode_btn);
        btnGetVcode.setOnClickListener(this);
        etAccount.setFocusable(true);
        etAccount.requestFocus();
        //延时弹出软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ETUtil.showSoftKeyboard(FindPasswordActivity.this, etAccount);
            }
        }, 400);
    }

    /**
     * 开始计时 60s后重新获取验证码
     */
    private void startTime() {
        time = 60;
        isGetVcode = true;
        new Thread() {
            public void run() {
                // Sleeps before each decrement, so the first message is 59, sent one second after
                // the start; when time reaches 0 that 0 is sent and the loop ends. If isGetVcode
                // turns false, the loop ends after the current tick.
                do {
                    try {
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(--time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (time > 0 && isGetVcode==true);
               // Sets -1 and then sends -2, so both a natural end and an early stop deliver a
               // non-positive value, which the handler treats as a reset.
               time = -1;
                handler.sendEmptyMessage(--time);
            }

        }.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread.
     * msg.what carries the seconds left: for example, 59 shows "59秒后重新获取" with the button
     * disabled, and 0 or below restores the text and enables the button.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what > 0) {
                btnGetVcode.setText(msg.what + "秒后重新获取");
                btnGetVcode.setEnabled(false);
            } else {
                btnGetVcode.setText("重新获取验证码");
                btnGetVcode.setEnabled(true);
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_vcode_btn:
                attemptIdentifyCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void attemptIdentifyCode() {
        if (TextUtils.isEmpty(getString(etAccount))) {
            etAccount.setError("号码不能为空");
        } else if (!ETUtil.isMobileNO(etAccount)) {
            etAccount.setError("电话号码不合格");
        } else {
            // The countdown starts before the request is sent, so the button is disabled
            // immediately; a failed reply stops it through isGetVcode.
            startTime();
            NetUtil netUtil = new NetUtil(this, "rww/cpwcode");
            netUtil.setParams("phone", getString(etAccount));
            netUtil.postRequest("正在获取验证码...", new NetUtil.RequestStringListener() {
                @Override
                public void onComplete(String result) {
                    if (JSONUtil.isSuccess(result)) {
                        // Registered only once, so repeated successful requests do not add further
                        // observers on the SMS provider; notifyForDescendants is true, so changes
                        // under any child URI are reported too.
                        if (content == null) {
                            content = new SmsContent(FindPasswordActivity.this, new Handler(), etVcode);
                            getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                                    true, content);
                        }
                    } else {
                        etAccount.setError(JSONUtil.getMessage(result));
                        etAccount.requestFocus();
                        isGetVcode = false;
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // An observer exists only after at least one successful code request, so there may be
        // nothing to unregister.
        if (content != null) {
            getContentResolver().unregisterContentObserver(content);
        }
        super.onDestroy();
    }

    /**
     * 重置密码
     */
    private void attemptResetPassword() {
        // Checks run in order and stop at the first problem: empty account, invalid mobile number,
        // empty code, empty password, empty confirmation, then mismatch. A mismatch shows only a
        // toast and sets no field error.
        if (TextUtils.isEmpty(getString(etAccount))) {
            etAccount.setError("号码不能为空");
        } else if (!ETUtil.isMobileNO(etAccount)) {
            etAccount.setError("电话号码不合格");
        } else if (TextUtils.isEmpty(getString(etVcode))) {
            etVcode.setError("验证码不能为空");
        } else if (TextUtils.isEmpty(getString(etBesure))) {
            etBesure.setError("密码不能为空");
        }else if (TextUtils.isEmpty(getString(reSure))) {
            reSure.setError("密码不能为空");
        } else if(!getString(etBesure).equals(getString(reSure))){
            showToast("两次输入密码不一致");
        }else {
            final String tel = getString(etAccount);
            NetUtil netUtil = new NetUtil(this, "rww/findpassword");
            netUtil.setParams("phone", tel);
            netUtil.setParams("vcode", getString(etVcode));
            netUtil.setParams("newpassword", getString(etBesure));
            netUtil.postRequest("", new NetUtil.RequestStringListener() {
                @Override
                public void onComplete(String result) {
                    // On success the user is sent to the login screen and this activity is
                    // finished. On failure the server message is shown on the code field and the
                    // countdown is stopped so a new code can be requested.
                    if (JSONUtil.isSuccess(result)) {
                        showToast("密码修改成功,请进行登录");
                        openActivity(LoginAccessActivity.class);
                        finish();
                    } else {
                        etVcode.setError(JSONUtil.getMessage(result));
                        etVcode.requestFocus();
                        isGetVcode = false;
                    }
                }
            });
        }
    }
}
