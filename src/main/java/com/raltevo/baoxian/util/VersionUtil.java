/*
 * Returns the app's versionName from PackageManager, or "" if the lookup fails.
 */
package com.raltevo.baoxian.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class VersionUtil {

	/**
	 * 得到当前应用的版本名
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
