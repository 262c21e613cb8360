// 替代信鸽推送 SDK（com.tencent.android.tpush）的 XGPushConfig：无仓库提供，调用什么也不做。
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
