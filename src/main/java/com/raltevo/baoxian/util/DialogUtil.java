/*
 * Lazily created singleton with toast and one-button dialog helpers. The instance is built on the
 * first getInstance call and then reused.
 */
package com.raltevo.baoxian.util;

import android.content.Context;
import android.widget.Toast;

import com.raltevo.baoxian.widget.InsureHelperDialog;

public class DialogUtil {
	private static DialogUtil instance;

	private DialogUtil() {
	}

	public static DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	public void showToast(Context context, String message) {
		// A null context is ignored rather than passed to Toast.makeText.
		if (context == null) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 只有一个"确定"按钮的提示框
	 */
	public void showSimpleDialog(Context context, String message) {
		// The dialog has no title and one button labelled with the given text. No null check is
		// made on context here.
		InsureHelperDialog.getShowDailogWithoutTitle(context, message, "确定").show();
	}
}
