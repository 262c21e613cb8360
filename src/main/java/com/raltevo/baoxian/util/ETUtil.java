/*
 * Static helpers for EditText fields. They read trimmed text, check for empty fields and mobile
 * numbers, compare two fields, and show or hide the soft keyboard. Every check goes through
 * getString, so leading and trailing spaces never count.
 */
package com.raltevo.baoxian.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ETUtil {

	public static String getString(EditText et) {
		// Trimmed, so input made only of whitespace counts as empty in the checks below.
		return et.getText().toString().trim();
	}

	public static String getHintString(EditText et) {
		return et.getHint() == null ? "" : et.getHint().toString();
	}

	/**
	 * 有一个输入框为空即返回true
	 */
	public static boolean isEmpty(EditText... ets) {
		// With no arguments the loop never runs and false is returned.
		for (EditText et : ets) {
			if (TextUtils.isEmpty(getString(et))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 全部不为空返回true,否则在第一个空的输入框上提示
	 */
	public static boolean isNotNull(EditText... ets) {
		// Stops at the first empty field, so only that field gets the error and focus. With no
		// arguments it returns true.
		for (EditText et : ets) {
			if (TextUtils.isEmpty(getString(et))) {
				et.setError("不能为空");
				et.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * 手机号码:1开头的11位数字
	 */
	public static boolean isMobileNO(EditText et) {
		// Runs on the trimmed text, so " 12345678901 " passes while "+8612345678901" or a 10-digit
		// string fails.
		return getString(et).matches("^1\\d{10}$");
	}

	public static boolean isEquals(EditText et1, EditText et2) {
		// Compares the trimmed texts. The comparison is case-sensitive.
		return getString(et1).equals(getString(et2));
	}

	public static void setEmpty(EditText et) {
		et.setText("");
	}

	public static void showSoftKeyboard(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks the input method to show without forcing it, and the field normally
		// needs focus for this to take effect.
		imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyboard(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so hiding works through any field attached to the same
		// window.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
