/*
 * Static device and app helpers. They read manifest meta-data, check whether a package is
 * installed, read the phone number, zero-pad dates, build URL-encoded device JSON, extract digit
 * runs, open a share chooser and test a quiet-hours window. The quiet-hours test reads SpUtil
 * settings and reduces each time to minutes of the day through getMinuteOfDay.
 */
package com.raltevo.baoxian.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.raltevo.baoxian.item.DeviceItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * 读取AndroidManifest中application的meta-data值
	 */
	public static String getAppMetaData(Context context, String key) {
		String value = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Non-string values such as integers are turned into text with String.valueOf. A
			// missing key or bundle gives "".
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				value = String.valueOf(ai.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 判断是否安装了某个应用
	 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// Flags 0 only checks that the package exists. A thrown NameNotFoundException means it
			// is not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 本机号码,取不到返回""
	 */
	public static String getPhoneNo(Context context) {
		String phone = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Throws SecurityException without phone-state permission, and may also return null or
			// an empty string. All three cases give "".
			phone = tm.getLine1Number();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (StringUtil.isEmpty(phone)) {
			return "";
		}
		// Strips the +86 prefix, so "+8612345678901" becomes "12345678901". Other formats are
		// returned as they are.
		return phone.startsWith("+86") ? phone.substring(3) : phone;
	}

	/**
	 * 把 2015-3-5 这样的日期转成 2015-03-05
	 */
	public static String getFormatDate(String date) {
		try {
			// The "yyyy-M-d" pattern accepts one- or two-digit month and day, and reformatting
			// pads each to two digits. Unparseable input is returned unchanged.
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(
					"yyyy-M-d").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/**
	 * 设备信息的json,已做URL编码,可直接拼在链接后
	 */
	public static String deviceJson(Context context) {
		DeviceItem item = new DeviceItem();
		item.setDevicetype(Build.MODEL);
		item.setSystem_version(Build.VERSION.RELEASE);
		// Stays "none" when there is no active network. Otherwise it takes the network's type
		// name.
		String nettype = "none";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			nettype = info.getTypeName();
		}
		item.setNettype(nettype);
		try {
			// URL-encoded so the JSON can be appended as a query value. UTF-8 is always supported,
			// so the catch branch returning "" does not run in practice.
			return URLEncoder.encode(new Gson().toJson(item), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 顾问人数的显示文字,未知时返回null
	 */
	public static String returnAgentNum(String count) {
		// Null, blank and exactly "0" all give null, while "00" or " 0" are returned unchanged.
		if (StringUtil.isEmpty(count) || "0".equals(count)) {
			return null;
		}
		return count;
	}

	/**
	 * 按顺序取出文字中的连续数字
	 */
	public static ArrayList<String> getNumIndexOf(String text) {
		ArrayList<String> list = new ArrayList<String>();
		// "a12b3c045" gives ["12", "3", "045"]. Leading zeros are kept, and null text throws
		// NullPointerException.
		Matcher m = Pattern.compile("\\d+").matcher(text);
		while (m.find()) {
			list.add(m.group());
		}
		return list;
	}

	/**
	 * 调用系统分享
	 */
	public static void shareMsg(String activityTitle, String msgTitle,
			String msgText, String imgPath, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (StringUtil.isEmpty(imgPath)) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/jpg");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK lets a non-activity context start the chooser.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	/**
	 * 免打扰是否打开且当前时间在免打扰时段内(只比较时:分,可跨零点)
	 */
	public static boolean isNotDisturbOn() {
		if (!SpUtil.getInstance().getBoolean("nodisturb")) {
			return false;
		}
		// Only the hour and minute of the stored millis matter. An unset value (0) falls back to
		// 22:00 for the start and 08:00 for the end, that is 1320 and 480.
		int start = getMinuteOfDay(SpUtil.getInstance().getLong("nodisturb_start"), 22 * 60);
		int end = getMinuteOfDay(SpUtil.getInstance().getLong("nodisturb_end"), 8 * 60);
		int now = getMinuteOfDay(System.currentTimeMillis(), 0);
		// When start <= end the window lies within one day, and equal values give an empty window.
		// Otherwise it wraps past midnight: with start 1320 and end 480, 23:30 (1410) is inside
		// and 12:00 (720) is outside.
		if (start <= end) {
			return now >= start && now < end;
		}
		return now >= start || now < end;
	}

	/**
	 * Converts millis to minutes since midnight, from 0 to 1439, in the default time zone. 0 is
	 * treated as unset.
	 */
	private static int getMinuteOfDay(long millis, int defaultValue) {
		if (millis == 0) {
			return defaultValue;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}
}
