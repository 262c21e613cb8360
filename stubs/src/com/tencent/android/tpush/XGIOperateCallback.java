// 替代信鸽推送 SDK（com.tencent.android.tpush）的 XGIOperateCallback：注册等操作的结果回调。
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
