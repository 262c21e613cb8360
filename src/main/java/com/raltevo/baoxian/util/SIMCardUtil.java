/*
 * Reads the device's phone number and subscriber ID from the telephony service fetched in the
 * constructor, and turns the ID's leading digits into a carrier name.
 */
package com.raltevo.baoxian.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 
 <p>
 * Title: 判断运营商类
 * </p>
 * .
 */
public class SIMCardUtil {

	private TelephonyManager telephonyManager;
	private String IMSI;

	public SIMCardUtil(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getNativePhoneNumber() {
		String NativePhoneNumber = telephonyManager.getLine1Number();
		// Null or empty numbers become an empty string; otherwise only a leading +86 is stripped.
		return StringUtil.isEmpty(NativePhoneNumber) ? ""
				: NativePhoneNumber.replaceFirst("^\\+86", "");
	}

	public String getProvidersName() {
		String ProvidersName = null;
		IMSI = telephonyManager.getSubscriberId();
		// no SIM card: operator unknown
		if (IMSI == null) {
			return ProvidersName;
		}
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "中国移动";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "中国联通";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "中国电信";
		}

		// Any other prefix leaves the name null, as with no SIM.
		return ProvidersName;
	}

	public String getImsi(){
		return telephonyManager.getSubscriberId();
	}
}
