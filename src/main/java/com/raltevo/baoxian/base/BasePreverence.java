/*
 * Abstract PreferenceActivity base whose onCreate override ends by passing the saved state to the
 * platform onCreate.
 */
package com.raltevo.baoxian.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

public abstract class BasePreverence extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!(this instanceof PreferenceActivity)) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    }
		super.onCreate(savedInstanceState);
	}
}
