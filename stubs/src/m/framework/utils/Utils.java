// 替代 ShareSDK 旧版 framework 包（m.framework.utils）的 Utils：无仓库提供，只留应用调用的 dipToPx。
package m.framework.utils;

import android.content.Context;

public class Utils {

	/** dp 转 px */
	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
