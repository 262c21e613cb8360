// 替代 ShareSDK（cn.sharesdk.framework）的 PlatformActionListener：分享或授权结果的回调。
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
