// 替代 SwipeBackLayout 库（me.imid.swipebacklayout）的 SwipeBackPreferenceActivity：该库无仓库提供，只留应用调用的成员。
package me.imid.swipebacklayout.lib.app;

import android.preference.PreferenceActivity;

/**
 * Attaches no swipe layout, unlike the library.
 */
public class SwipeBackPreferenceActivity extends PreferenceActivity {

	private boolean mSwipeBackEnable = true;

	/** 是否允许右滑返回（此处只记下开关） */
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackEnable = enable;
	}
}
