// 替代信鸽推送 SDK（com.tencent.android.tpush）的 XGPushManager：无仓库提供；注册直接以由帐号得出的 token 回答成功，其余调用什么也不做。
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void setTag(Context context, String tagName) {
	}

	/** 注册推送，回调 onSuccess(设备token, 0) */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		if (callback != null) {
			// Calls back synchronously here, while the real SDK answers asynchronously.
			callback.onSuccess("xg_" + account, 0);
		}
	}

	public static void unregisterPush(Context context) {
	}
}
