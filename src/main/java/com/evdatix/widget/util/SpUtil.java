/*
 * Lazily created singleton with one write helper that stores a long under a key in the app's
 * default SharedPreferences.
 */
package com.evdatix.widget.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SpUtil {
	private static SpUtil uniqueInstance = null;

	private SpUtil() {
	}

	public static SpUtil getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new SpUtil();
		}
		return uniqueInstance;
	}

	/**
	 * 写入默认的SharedPreferences,与Preference读取的是同一个文件
	 */
	public void savaLong(Context context, String key, long value) {
		// commit() writes synchronously on the calling thread and returns only after the write has
		// finished.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(key, value).commit();
	}
}
