/*
 * Signs a user in with phone number and password and routes them by account type. attemptLogin
 * validates the fields and posts them to the login endpoint. On success it either directs
 * insurance advisers to a separate helper app, or saves the credentials and user data, broadcasts
 * "logined" and opens MainActivity. A failed login is turned into a message based on the numeric
 * code in the reply. onClick handles the password visibility toggle and navigation to registration
 * and password recovery.
 */
package com.raltevo.baoxian.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.raltevo.baoxian.MyApplication;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.UserItem;
import com.raltevo.baoxian.update.DownloadService;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.util.SaveMsgUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAccessActivity extends BaseActivity implements
        View.OnClickListener, PlatformActionListener {

    private TextView findPassword;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvRegist;
    private LoginInfo loginInfo;
    private ImageView can_see_pwd;
    /**
     * Tracks whether the password is shown as plain text; it starts hidden and flips on each click
     * of can_see_pwd.
     */
    private boolean canSeePassword=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        initViews();
    }

    /**
     * <p>Function: initViews</p>
     * <p>Description:初始化控件 </p>
     */
    private void initViews() {
        loginInfo = LoginInfo.getInstance(this);
        findPassword = getTextView(R.id.find_password);
        can_see_pwd=getImageView(R.id.can_see_pwd);
        etAccount = getEditText(R.id.account_text);
        etPassword = getEditText(R.id.password_input);
        tvRegist = getTextView(R.id.no_regist);
        btnLogin = getButton(R.id.login_btn);
        can_see_pwd.setOnClickListener(this);
        findPassword.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        setActionBarTitle(ResourcesUtil.getStringById(R.string.ab_title_login));
        etAccount.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ETUtil.showSoftKeyboard(LoginAccessActivity.this, etAccount);
            }
        }, 400);
    }

    /**
     * <p>Function: attemptLogin</p>
     * <p>Description:验证用户名密码是否合法 </p>
     */
    public void attemptLogin() {
        // The mobile number format is checked first, then ETUtil.isNotNull on both fields; the
        // request is sent only when both checks pass.
        if (!ETUtil.isMobileNO(etAccount)) {
            etAccount.setError("输入的手机号码不合格");
            etAccount.requestFocus();
        } else {
            if (ETUtil.isNotNull(etAccount, etPassword)) {
                NetUtil netUtil = new NetUtil(this, "rindex/login");
                netUtil.setParams("telphone", getString(etAccount));
                netUtil.setParams("password", getString(etPassword));
                netUtil.postRequest("正在登录", new NetUtil.RequestStringListener() {
                    @Override
                    public void onComplete(String result) {
                        if (JSONUtil.isSuccess(result)) {
                            // initDefaultValues runs on every successful reply, before the user
                            // type decides which branch follows.
                            MyApplication.getApplication().initDefaultValues();
                            // The type is read from the reply's data object. A type of "2" takes
                            // the dialog branch, where no login info is saved and this activity
                            // stays open unless the helper app is launched.
                            if ("2".endsWith(JSONUtil.getUserType(JSONUtil.getData(result)))) {
                                new AlertDialog.Builder(LoginAccessActivity.this)
                                        .setMessage("保险顾问请使用保险助手")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // If the helper package is installed, its
                                                // WelcomeActivity is started by explicit component
                                                // and this screen closes. Otherwise a download page
                                                // opens through ACTION_VIEW, which needs an
                                                // installed app that handles the URI.
                                                if (Utils.isAvilible(getApplicationContext(), "com.bxd365.helper")) {
                                                    Intent intent = new Intent();
                                                    ComponentName cn = new ComponentName("com.bxd365.helper", "com.bxd365.helper.WelcomeActivity");
                                                    intent.setComponent(cn);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    //打开下载页面
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    Uri content_url = Uri.parse("http://www.dwz.cn/uo3NR");
                                                    intent.setData(content_url);
                                                    startActivity(intent);
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                            } else {
                                // Persists the typed account and password and the user data from
                                // the reply, then also stores the account under "account" in
                                // SpUtil.
                                loginInfo.saveLoginInfo(getString(etAccount),
                                        getString(etPassword));
                                loginInfo.saveUserInfo(JSONUtil.getData(result),LoginAccessActivity.this);
                                SpUtil.getInstance().savaString("account",loginInfo.getAccount());
                                //以登录手机号更新本地用户信息
                                UserItem user=LoginInfo.getInstance(getApplicationContext()).getUser();
                                // Overwrites the stored user's phone with the number just typed
                                // before the user is saved locally.
                                LoginInfo.getInstance(getApplicationContext()).getUser().setPhone(getString(etAccount));
                                SaveMsgUtil.updateLocalInfo(user,getApplicationContext());
                                // Receivers registered for the "logined" action are notified
                                // before MainActivity opens. finish is called first, yet
                                // openActivity still starts MainActivity from this context.
                                sendBroadcast(new Intent("logined"));
                                finish();
                                openActivity(MainActivity.class);
                            }
                        } else {
                            // The default text is kept for codes not listed below, such as 4. For
                            // example, code 6 puts "密码错误" on the password field and in the toast,
                            // while codes 1 and 2 change only the toast text.
                            String errorString = "登录失败";
                            try {
                                JSONObject jsonObject = new JSONObject(result);

                                // A reply without an integer "code" makes getInt throw
                                // JSONException; it is caught below and the default message is
                                // kept.
                                switch (jsonObject.getInt("code")) {
                                    case 1:
                                        errorString = "手机号为空";
                                        break;
                                    case 2:
                                        errorString = "密码为空";
                                        break;
                                    case 3:
                                        errorString = "用户不存在";
                                        etAccount.setError(errorString);
                                        etAccount.requestFocus();
                                        break;
                                    case 5:
                                        errorString = "帐号限制登录";
                                        etAccount.setError(errorString);
                                        etAccount.requestFocus();
                                        break;
                                    case 6:
                                        errorString = "密码错误";
                                        etPassword.setError(errorString);
                                        etPassword.requestFocus();
                                        break;
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                            showToast(errorString);
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts DownloadService with the helper app's download URL under "download" and type 1, then
     * shows a toast. The download's outcome is not reported back here.
     */
    protected void loadHelper() {
        String download="http://www.download-host.example/app/download?name=com.bxd365.helper";
        Intent downloadIntent = new Intent(this,
                DownloadService.class);
        downloadIntent.putExtra("download", download);
        downloadIntent.putExtra("type", 1);
        startService(downloadIntent);
        showToast("开始下载");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.can_see_pwd:
                canSeePassword=!canSeePassword;
                // The visible mode sets only the visible-password variation; the hidden mode
                // combines TYPE_CLASS_TEXT with the password variation so the characters are
                // masked again.
                if (canSeePassword) {
                    can_see_pwd.setImageResource(R.drawable.see_pwd);
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    can_see_pwd.setImageResource(R.drawable.eyeclosed);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.login_btn:
                attemptLogin();
                break;
            case R.id.no_regist:
                openActivity(RegistActivity.class);
                // Called right after the activity start so the slide-left animation applies to
                // that transition.
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                break;
            case R.id.find_password:
                openActivity(FindPasswordActivity.class);
                break;
        }
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {

    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

}
