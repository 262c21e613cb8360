// 替代信鸽推送 SDK（com.tencent.android.tpush）的 XGPushRegisterResult（注册结果）：应用只把它当参数类型。
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
