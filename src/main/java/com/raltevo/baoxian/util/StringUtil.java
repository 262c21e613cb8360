/*
 * String helpers: a blank check that counts whitespace as empty, and two date formatters in the
 * default time zone.
 */
package com.raltevo.baoxian.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/**
	 * 判断字符串是否为空(null、""或只有空白)
	 */
	public static boolean isEmpty(String s) {
		// Trims before checking, so "  " is treated as empty like null and "".
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 当前时间戳,用于文件名
	 */
	public static String getTimeStamp() {
		// A new SimpleDateFormat is made on each call, since that class is not thread-safe. Output
		// is 14 digits, year first.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 毫秒转成精确到分钟的时间文字
	 */
	public static String getTimeFormatText(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
