/*
 * Shows the app's preference settings, defined in R.xml.app_setting, inside a custom layout with a
 * set title and divider. The annotations allow Honeycomb-level calls without lint errors.
 */
package com.raltevo.baoxian.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceScreen;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.util.ResourcesUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class AppSettingActivity extends BaseSherlockPreferenceActivity {
	PreferenceScreen preferenceScreen;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference);
		addPreferencesFromResource(R.xml.app_setting);
		// The list's scrolling cache is turned off, and rows are separated by the listview_divider
		// drawable at a height of 2 pixels.
		getListView().setScrollingCacheEnabled(false);
		setActionBarTitle(ResourcesUtil.getStringById(R.string.ab_title_my_setting));
		getListView().setDivider(getResources().getDrawable(R.drawable.listview_divider));
		getListView().setDividerHeight(2);
        
	}
	
}
