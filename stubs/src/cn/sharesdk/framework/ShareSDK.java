// 替代 ShareSDK（cn.sharesdk.framework）的 ShareSDK：无仓库提供；按名字交出平台，其余调用什么也不做。
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
