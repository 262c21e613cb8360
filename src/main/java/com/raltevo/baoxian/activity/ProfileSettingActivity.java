/*
 * A profile settings screen built from the profile_setting preference XML. It also has a nested
 * plain activity that hosts the avatar fragment, because the preference screen itself cannot hold
 * it.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.fragment.HeaderFragment;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.VersionUtil;

/**
 * 个人资料（性别用 widget/ListPreference，须在 PreferenceActivity 里）
 */
public class ProfileSettingActivity extends BaseSherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference);
		addPreferencesFromResource(R.xml.profile_setting);
		setActionBarTitle("个人资料");
	}

	/**
	 * 头像：HeaderFragment 是 support Fragment，PreferenceActivity 放不下，由 profile_setting.xml 的头像项打开
	 */
	public static class HeaderActivity extends BaseActivity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_common_fragment);
			setActionBarTitle("头像");

			// On recreation the fragment manager restores the fragment added earlier. Replacing it
			// again here would throw away that fragment's saved state.
			if (savedInstanceState != null) {
				return; // 重建时用恢复的 HeaderFragment
			}
			HeaderFragment fragment = HeaderFragment.newInstance(SpUtil.getInstance().getString("user_url"), true,
					R.drawable.girl);
			fragment.setData(VersionUtil.getVersionName(this), getUserid(), getUserItem().getPwd());
			getSupportFragmentManager().beginTransaction().replace(R.id.comman_fragment, fragment).commit();
		}
	}
}
