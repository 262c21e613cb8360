/*
 * Subclass of MyListView that adds no behavior. Its three constructors forward unchanged,
 * including the (Context, AttributeSet) form that layout inflation calls.
 */
package com.raltevo.baoxian.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与MyListView相同：放在ScrollView中的ListView，显示全部行
 */
public class Custom_MyListView extends MyListView {

	public Custom_MyListView(Context context) {
		super(context);
	}

	public Custom_MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Custom_MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
