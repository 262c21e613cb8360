// 替代 SwipeBackLayout 库（me.imid.swipebacklayout）的 SwipeBackActivity：该库无仓库提供，只留应用调用的成员。
package me.imid.swipebacklayout.lib.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

/**
 * Attaches no swipe layout, unlike the library.
 */
public class SwipeBackActivity extends FragmentActivity {

	private boolean mSwipeBackEnable = true;

	/** 返回平台自带的 ActionBar */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	/** 是否允许右滑返回（此处只记下开关） */
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackEnable = enable;
	}
}
