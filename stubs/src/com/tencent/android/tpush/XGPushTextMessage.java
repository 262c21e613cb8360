// 替代信鸽推送 SDK（com.tencent.android.tpush）的 XGPushTextMessage：透传消息，只有内容。
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private String content;

	public XGPushTextMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
