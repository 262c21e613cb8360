// 替代友盟统计 SDK（com.umeng.analytics）的 MobclickAgent：无仓库提供，调用什么也不做。
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
