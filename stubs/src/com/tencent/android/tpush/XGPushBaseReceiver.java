// 替代信鸽推送 SDK（com.tencent.android.tpush）的 XGPushBaseReceiver：把广播 com.tencent.android.tpush.action.PUSH_MESSAGE（extra "content"）当作透传消息交给 onTextMessage。
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	private static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other intent is dropped, so register, tag and notification callbacks never run,
		// unlike the SDK's receiver.
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content")));
		}
	}

	public abstract void onRegisterResult(Context context, int errCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errCode);

	public abstract void onSetTagResult(Context context, int errCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
