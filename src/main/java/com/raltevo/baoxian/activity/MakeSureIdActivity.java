/*
 * Checks the user's phone number by SMS code before a question can be submitted without a login,
 * then submits that question. The get-code button checks the phone number, starts a 60-second
 * countdown and asks the server for a code. The countdown runs on a worker thread that shares the
 * volatile time and isGetVcode fields with the UI thread and posts each second to handler. The
 * submit button confirms the identity, saves the returned user and then chains submitQuestion and
 * askSuccess inside successive network callbacks.
 */
package com.raltevo.baoxian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.UserItem;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SaveMsgUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.Utils;
import com.raltevo.baoxian.util.observer.SmsContent;

/**
 * 未登录时，询问之前需要输入手机号码和验证码认证
 */
public class MakeSureIdActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGetVcode;
    private Button btnCheckMsg;
    private TextView tvTip;
    private EditText etPhone;
    private EditText etVcode;
    /**
     * Written by the UI thread (request failure, onDestroy) and read by the countdown thread;
     * clearing it ends the countdown loop after the current one-second sleep.
     */
    private volatile Boolean isGetVcode = false;
    /**
     * Seconds left in the countdown; -1 means idle. Each value is also sent to handler as the
     * message code.
     */
    private volatile int time = -1;
    private String question;
    /**
     * Registered as an SMS content observer at most once, after the first successful code request;
     * onDestroy unregisters it.
     */
    private SmsContent smsContent;
    private String content;
    private LoginInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makesure_id);
        setActionBarTitle("身份确认");
        question = getIntent().getStringExtra("question");
        content = getIntent().getStringExtra("content");
        initView();
    }

    private void initView() {
        loginInfo = LoginInfo.getInstance(getApplicationContext());
        etPhone = getEditText(R.id.et_phone);
        etVcode = getEditText(R.id.et_vcode);
        btnGetVcode = getButton(R.id.get_vcode_btn);
        tvTip = getTextView(R.id.tip_text);
        btnCheckMsg = getButton(R.id.check_submit);
        btnGetVcode.setOnClickListener(this);
        btnCheckMsg.setOnClickListener(this);
        changeTextColor();
    }

    private void changeTextColor() {
        String text = "您还没有登录,请输入手机号码进行短信验证，即可快速提交问题";
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
        // Offsets 2 to 6 (end exclusive) cover the four characters "没有登录", so only that part of
        // the tip is shown in red.
        style.setSpan(redSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_vcode_btn:// 获取验证码
                // The phone number must be non-empty and pass ETUtil's mobile check before any
                // request is sent; otherwise the error is shown on the field.
                if (ETUtil.isEmpty(etPhone)) {
                    etPhone.setError("手机号不能为空");
                } else if (!ETUtil.isMobileNO(etPhone)) {
                    etPhone.setError("手机号格式不对");
                } else {
                    attemptIdentifyCode();
                }
                break;
            case R.id.check_submit:// 身份验证
                checkSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 倒计时
     */
    private void startTime() {
        // The button is disabled here at once, so it cannot be pressed again before the first
        // handler message arrives.
        time = 60;
        isGetVcode = true;
        btnGetVcode.setEnabled(false);
        new Thread() {
            public void run() {
                // Loops once per second: after 60 passes time is 0, message 0 re-enables the
                // button and the loop exits. A cleared isGetVcode flag ends it sooner.
                do {
                    try {
                        Thread.sleep(1000);
                        time--;
                        handler.sendEmptyMessage(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (time > 0 && isGetVcode);
                time = -1;
                handler.sendEmptyMessage(--time);// 由于循环体执行退出后不再发送消息这里要重新发送一个不然数字就一直卡着那
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Any code of 1 or more shows the seconds left and keeps the button disabled; 0 or below
        // resets the label and enables it, so both the final 0 and the trailing -2 re-enable it.
        public void handleMessage(Message msg) {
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

    /**
     * 从服务器获取验证码
     */
    private void attemptIdentifyCode() {
        // The countdown starts before the server replies; on failure isGetVcode is cleared so the
        // countdown stops within a second and the button comes back.
        startTime();
        NetUtil netUtil = new NetUtil(this, "rww/getVcode");
        netUtil.setParams("phone", getString(etPhone));// 手机号码
        netUtil.postRequest("正在获取验证码", new NetUtil.RequestStringListener() {
            @Override
            public void onComplete(String result) {
                if (JSONUtil.isSuccess(result)) {
                    // Guarded by the null check so that repeated code requests do not register the
                    // same URI twice; the observer is given etVcode.
                    if (smsContent == null) {
                        smsContent = new SmsContent(MakeSureIdActivity.this,
                                new Handler(), etVcode);
                        getContentResolver().registerContentObserver(
                                Uri.parse("content://sms/"), true, smsContent);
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
        // Stops the countdown thread's loop so it does not keep posting to handler after the
        // screen closes.
        isGetVcode = false;
        if (smsContent != null) {
            getContentResolver().unregisterContentObserver(smsContent);
        }
        super.onDestroy();
    }

    /**
     * 提交
     */
    private void checkSubmit() {
        // No local check of the phone or code here; the server's reply decides, and a failure only
        // shows its message as a toast.
        NetUtil netUtil = new NetUtil(this, "rww/check_id");
        netUtil.setParams("phone", getString(etPhone));
        netUtil.setParams("vcode", getString(etVcode));
        // The channel value is read from the app manifest meta-data under the UMENG_CHANNEL key.
        netUtil.setParams("channelid",
                Utils.getAppMetaData(this, "UMENG_CHANNEL"));
        netUtil.postRequest("身份确认中", new NetUtil.RequestStringListener() {
            @Override
            public void onComplete(String result) {
                if (JSONUtil.isSuccess(result)) {
                    // Success stores the returned user, keeps the account under "account" in
                    // shared preferences and writes the typed phone onto the user before
                    // SaveMsgUtil persists it.
                    loginInfo.saveUserInfo(JSONUtil.getData(result),
                            MakeSureIdActivity.this);
                    SpUtil.getInstance().savaString("account",
                            loginInfo.getAccount());
                    UserItem user = LoginInfo.getInstance(getApplicationContext()).getUser();
                    LoginInfo.getInstance(getApplicationContext()).getUser().setPhone(getString(etPhone));
                    SaveMsgUtil.updateLocalInfo(user, getApplicationContext());
                    // Two broadcasts tell other screens that a login happened and user info is
                    // loaded, before the question request starts.
                    sendBroadcast(new Intent("logined"));
                    sendBroadcast(new Intent("infor_load_complete"));
                    // The question is sent only after the identity check succeeds, because it is
                    // called from inside that callback.
                    submitQuestion();
                } else {
                    showToast(JSONUtil.getMessage(result));
                }
            }
        });
    }

    /**
     * 问题提交
     */
    private void submitQuestion() {
        NetUtil netUtil = new NetUtil(this, "rww/question");
        // question and content are the strings passed in by the starting intent; either may be
        // null if the caller did not set it.
        netUtil.setParams("options", question);
        netUtil.setParams("content", content);
        netUtil.postRequest("问题提交中", new NetUtil.RequestStringListener() {
            @Override
            public void onComplete(String result) {
                System.out.println("问题提交中:");
                System.out.println(result);
                if (JSONUtil.isSuccess(result)) {
                    askSuccess(result);

                } else {
                    showToast(JSONUtil.getMessage(result));
                }
            }
        });
    }

    //添加问题成功后提交成功页面
    private void askSuccess(String result) {
        // The raw server reply and the question text are passed to the success page.
        Intent i = new Intent(MakeSureIdActivity.this, AddQuestionSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("content", content);
        i.putExtras(bundle);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Closes this screen and each listed screen whose static reference is set, so going back
        // from the success page does not return to the question flow.
        MakeSureIdActivity.this.finish();
        if (QuestionActivity.activity != null) {
            QuestionActivity.activity.finish();
        }
        if (ActivityBuyInsurance.activitybuyinsurance != null) {
            ActivityBuyInsurance.activitybuyinsurance.finish();
        }
        if (ActivityBuyInsurance1.activitybuyinsurane1 != null) {
            ActivityBuyInsurance1.activitybuyinsurane1.finish();
        }
        if (ActivitySocialSecurity.activitysocialsecurity != null) {
            ActivitySocialSecurity.activitysocialsecurity.finish();
        }
        if (ActivityBudget.activitybudget != null) {
            ActivityBudget.activitybudget.finish();
        }
        if (ActivityComplete.activitycomplete != null) {
            ActivityComplete.activitycomplete.finish();
        }
        if (ActivityMyDoubt.activitymydoubt != null) {
            ActivityMyDoubt.activitymydoubt.finish();
        }
        if (ActivityDoubt.activitydoubt != null) {
            ActivityDoubt.activitydoubt.finish();
        }
        if (CarMsgChoiceActivity.carMsgChoiceActivity != null) {
            CarMsgChoiceActivity.carMsgChoiceActivity.finish();
        }
    }
}
