// 替代 Android-PullToRefresh 库（com.handmark.pulltorefresh.library）的 PullToRefreshBase：库里没有 isHeaderShown()/isFooterShown()，
// 故写一个小的可用版本：顶部下拉刷新、底部上拉加载，记住正在刷新的是哪一端。只留应用调用的成员。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** 拉动超过这么多 dp 后松手即刷新 */
	private static final int PULL_DISTANCE_DP = 40;
	private static final int NONE = 0, START = 1, END = 2;

	protected T mRefreshableView;
	/** 顶部/底部的“正在刷新...”提示，不刷新时隐藏 */
	protected TextView mHeaderText, mFooterText;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private CharSequence mLastUpdatedLabel;
	private int mRefreshing = NONE;
	private int mPull = NONE;
	private float mStartY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderText = createLoadingText(context);
		mFooterText = createLoadingText(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否已在顶端（可以下拉） */
	protected abstract boolean isReadyForPullStart();

	/** 是否已在底端（可以上拉） */
	protected abstract boolean isReadyForPullEnd();

	private TextView createLoadingText(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		return tv;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdatedLabel = label;
				showRefreshing();
			}
		};
	}

	/** 正在顶部刷新 */
	public final boolean isHeaderShown() {
		return mRefreshing == START;
	}

	/** 正在底部加载 */
	public final boolean isFooterShown() {
		return mRefreshing == END;
	}

	/** 显示顶部的刷新头；调用者都在自己发请求时调用，所以不通知监听者 */
	public final void setRefreshing() {
		if (mRefreshing == NONE) {
			mRefreshing = START;
			showRefreshing();
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = NONE;
		showRefreshing();
	}

	private void startRefresh(int end) {
		mRefreshing = end;
		showRefreshing();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void showRefreshing() {
		String text = "正在刷新..." + (mLastUpdatedLabel != null ? "\n" + mLastUpdatedLabel : "");
		mHeaderText.setText(text);
		mFooterText.setText(text);
		mHeaderText.setVisibility(mRefreshing == START ? View.VISIBLE : View.GONE);
		mFooterText.setVisibility(mRefreshing == END ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only watches touches after the child has handled them, never intercepting or consuming them.
	 * Nothing moves while pulling, and a refresh starts on release. The library instead intercepts
	 * the pull, drags its header with the finger and shows pull and release labels.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		if (mRefreshing != NONE) {
			return handled;
		}
		float y = ev.getY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mStartY = y;
			mPull = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mStartY;
			// 列表还没到头时跟着列表滚动，从到头处开始量拉动距离
			if ((dy > 0 && !isReadyForPullStart()) || (dy < 0 && !isReadyForPullEnd())) {
				mStartY = y;
				dy = 0;
			}
			float min = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (dy >= min && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH)) {
				mPull = START;
			} else if (dy <= -min && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)) {
				mPull = END;
			} else {
				mPull = NONE;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull != NONE) {
				startRefresh(mPull);
			}
			mPull = NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPull = NONE;
			break;
		}
		return handled;
	}
}
