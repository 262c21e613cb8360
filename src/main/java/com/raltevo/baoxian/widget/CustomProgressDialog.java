/*
 * Dialog that only applies the CustomProgressDialog style. Its content is set by the code that
 * uses it.
 */
package com.raltevo.baoxian.widget;

import android.app.Dialog;
import android.content.Context;

import com.raltevo.baoxian.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
	}
}
