/*
 * Singleton that keeps login state in its own private preferences file: the saved account and
 * password, and the user JSON from the server, parsed into a UserItem on creation. A user counts
 * as logged in when its u_id is non-empty. refresh logs in again with the stored credentials and,
 * on success, clears per-user cache, saves the new user data and broadcasts logined and
 * infor_load_complete. cancelLogin drops the user and password and broadcasts log_out.
 */
package com.raltevo.baoxian.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.raltevo.baoxian.MyApplication;
import com.raltevo.baoxian.item.UserItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SaveMsgUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.StringUtil;

/**
 * 登录信息:账号、密码和登录返回的用户信息,保存在单独的文件里
 */
public class LoginInfo {
	private static final String SP_NAME = "login_info";
	private static LoginInfo instance;
	private SharedPreferences sp;
	private UserItem user;

	private LoginInfo(Context context) {
		// Uses the application context, so the singleton does not hold on to the first caller's
		// activity.
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// When no user is stored, Gson yields null here, so an empty UserItem is used instead.
		user = new Gson().fromJson(sp.getString("user", ""), UserItem.class);
		if (user == null) {
			user = new UserItem();
		}
	}

	public static LoginInfo getInstance(Context context) {
		// Only the first caller's context is used; later contexts are ignored.
		if (instance == null) {
			instance = new LoginInfo(context);
		}
		return instance;
	}

	public boolean isLogin() {
		return !StringUtil.isEmpty(user.getU_id());
	}

	/**
	 * 当前用户,未登录时是一个空的UserItem,不会为null
	 */
	public UserItem getUser() {
		return user;
	}

	/**
	 * 保存账号和密码,用于自动登录
	 */
	public void saveLoginInfo(String account, String password) {
		// isAutoLogin and refresh read these two values back.
		sp.edit().putString("account", account).putString("password", password)
				.commit();
	}

	/**
	 * 保存登录返回的用户信息
	 */
	public void saveUserInfo(String dataJson, Context context) {
		UserItem item = new Gson().fromJson(dataJson, UserItem.class);
		// A null parse leaves the current user and the stored data untouched.
		if (item == null) {
			return;
		}
		user = item;
		SharedPreferences.Editor editor = sp.edit().putString("user", dataJson);
		// The account is overwritten only when the response has a phone; otherwise the saved
		// account stays.
		if (!StringUtil.isEmpty(item.getPhone())) {
			editor.putString("account", item.getPhone());
		}
		// The user JSON and the account are written together in one commit.
		editor.commit();
	}

	public String getAccount() {
		return sp.getString("account", "");
	}

	public String getRealPassword() {
		return sp.getString("password", "");
	}

	public boolean isAutoLogin() {
		return !StringUtil.isEmpty(getAccount())
				&& !StringUtil.isEmpty(getRealPassword());
	}

	public boolean isFirst() {
		return SpUtil.getInstance().getBoolean("isfirst");
	}

	/**
	 * 退出登录:清掉用户信息和密码
	 */
	public void cancelLogin(Context context) {
		user = new UserItem();
		// The account is kept, but with the password gone isAutoLogin returns false.
		sp.edit().remove("user").remove("password").commit();
		context.sendBroadcast(new Intent("log_out"));
	}

	/**
	 * 用保存的账号密码重新登录(注册成功后调用)
	 */
	public static void refresh(Context context) {
		final LoginInfo loginInfo = getInstance(context);
		// Needs both stored credentials and an Activity to build NetUtil with; otherwise it
		// returns without a request.
		if (!loginInfo.isAutoLogin() || !(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		NetUtil netUtil = new NetUtil(activity, "rindex/login");
		netUtil.setParams("telphone", loginInfo.getAccount());
		netUtil.setParams("password", loginInfo.getRealPassword());
		netUtil.postRequest("", new NetUtil.RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					// Per-user cache is cleared before the new user is saved, so values from the
					// previous user do not carry over.
					MyApplication.getApplication().initDefaultValues();
					loginInfo.saveUserInfo(JSONUtil.getData(result), activity);
					SpUtil.getInstance().savaString("account", loginInfo.getAccount());
					// The account used to log in is written back as the phone, replacing whatever
					// the response held.
					loginInfo.getUser().setPhone(loginInfo.getAccount());
					SaveMsgUtil.updateLocalInfo(loginInfo.getUser(),
							activity.getApplicationContext());
					// MainActivity's receiver reacts to logined by re-running push setup and
					// refreshing its last tab.
					activity.sendBroadcast(new Intent("logined"));
					activity.sendBroadcast(new Intent("infor_load_complete"));
				}
			}
		});
	}
}
