/*
 * Application subclass that stores itself in a static field on creation so other code can reach it
 * without a Context, sets up the shared ImageLoader with its default configuration, and clears
 * per-user cached values from preferences by key. It also keeps weak references to activities
 * handed to addActivity.
 */
package com.raltevo.baoxian;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltevo.baoxian.util.SpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private static MyApplication application;
	/** 收到的推送条数 */
	public static int notificationCount = 0;
	/**
	 * Weak references let an added activity be garbage collected after it finishes, even though
	 * its entry stays in the list.
	 */
	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	/** 与用户相关的本地缓存,换用户登录时清掉 */
	private static final String[] USER_KEYS = { "unread_count", "is_unread",
			"if_have_newmsg", "msg_version", "wenwen_shell", "wenwen_title",
			"user_url", "chat_flag", "insurelist" };

	@Override
	public void onCreate() {
		super.onCreate();
		// getApplication returns null until this line has run.
		application = this;
		// ImageLoader has to be initialised once before any displayImage call, such as those in
		// the list adapters.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getApplication() {
		return application;
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 登录成功后恢复与用户相关的默认值
	 */
	public void initDefaultValues() {
		for (String key : USER_KEYS) {
			SpUtil.getInstance().remove(key);
		}
	}
}
