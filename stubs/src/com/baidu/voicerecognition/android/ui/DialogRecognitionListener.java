// 替代百度语音识别 SDK 的对话框界面（com.baidu.voicerecognition.android.ui）的 DialogRecognitionListener：识别结果回调。
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {

	void onResults(Bundle results);
}
