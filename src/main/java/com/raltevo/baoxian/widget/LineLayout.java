/*
 * Lays out its visible children as a wrapping row of tags: each child is measured at its own
 * content size, children run left to right with a fixed gap, and a child that would pass the right
 * padding starts a new line below the tallest child of the line before. onMeasure and onLayout
 * walk the children with the same wrapping rule, so the measured size matches where onLayout
 * places them, and onLayout relies on the child sizes set during onMeasure.
 */
package com.raltevo.baoxian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 标签的流式布局：从左到右排列，一行放不下时换行
 */
public class LineLayout extends ViewGroup {
	private int space;//标签间距

	public LineLayout(Context context) {
		this(context, null);
	}

	public LineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gap is 5 dp converted to pixels, used both between tags in a line and between lines;
		// at density 2 it is 10 px.
		space = (int) (5 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an UNSPECIFIED width the parent sets no limit, so no line ever wraps and all tags
		// sit on one line.
		boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
		// 标签按内容宽度测量，忽略LayoutParams的宽度
		int childWidthSpec = unlimited ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			int w = child.getMeasuredWidth();
			// The x > 0 check keeps the first tag of a line on that line even if it is wider than
			// maxWidth. For example, with maxWidth 100, space 10 and widths 40, 40, 30: x goes 0
			// to 50, then 50 + 40 = 90 fits and x becomes 100, then 100 + 30 > 100 wraps the third
			// tag.
			if (x > 0 && !unlimited && x + w > maxWidth) {// 换行
				height += lineHeight + space;
				x = 0;
				lineHeight = 0;
			}
			x += w + space;
			// Subtracting space drops the gap after the last tag, so in the example above the
			// first line is 90 wide, not 100.
			width = Math.max(width, x - space);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Adds the last line's height, which the loop never added, with no gap after it; with no
		// visible children only the padding remains.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		width += getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Wraps on the same condition as onMeasure, since maxRight is paddingLeft + maxWidth
			// when the final width equals the measured one.
			if (x > getPaddingLeft() && x + w > maxRight) {// 换行
				x = getPaddingLeft();
				y += lineHeight + space;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + space;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	/**
	 * Children use LinearLayout.LayoutParams, but neither onMeasure nor onLayout reads their
	 * margins, gravity or weight.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LinearLayout.LayoutParams;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LinearLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LinearLayout.LayoutParams(p);
	}
}
