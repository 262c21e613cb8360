// 替代百度语音识别 SDK 的对话框界面（com.baidu.voicerecognition.android.ui）的 BaiduASRDigitalDialog：这里没有识别服务，只是一个提示“语音识别不可用”的对话框，不交出结果。
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class BaiduASRDigitalDialog extends Dialog {

	private Bundle mParams;
	private DialogRecognitionListener mListener;

	public BaiduASRDigitalDialog(Context context, Bundle params) {
		super(context);
		// The params are only stored; Baidu's dialog reads its recognition settings from them.
		mParams = params;
		TextView tv = new TextView(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText("语音识别不可用");
		setContentView(tv);
		setTitle("语音识别");
		setCanceledOnTouchOutside(true);
	}

	public Bundle getParams() {
		return mParams;
	}

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		mListener = listener;
	}
}
