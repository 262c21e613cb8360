// 替代 Android-PullToRefresh 库（com.handmark.pulltorefresh.library）的 ILoadingLayout：只留应用调用的成员。
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** 设置“最后更新”文字 */
	void setLastUpdatedLabel(CharSequence label);
}
