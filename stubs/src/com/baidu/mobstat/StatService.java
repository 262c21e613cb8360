// 替代百度移动统计 SDK（com.baidu.mobstat）的 StatService：无仓库提供，调用什么也不做。
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
