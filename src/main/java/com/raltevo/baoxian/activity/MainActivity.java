/*
 * Home screen with four tabs, each backed by a fragment that is added once and then shown or
 * hidden, not replaced, so fragment state lasts across tab switches. The RadioGroup selection
 * drives showTab, and an intent with action ACTION_PAGE_TWO, at creation or later, opens the
 * second tab. Entering that tab schedules a delayed check for new items; leaving it cancels the
 * check and closes its popup. A receiver refreshes the last tab on login events, and a one-off
 * request saves counts for the first tab.
 */
package com.raltevo.baoxian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.fragment.DiscoverFragment;
import com.raltevo.baoxian.fragment.FindFragment;
import com.raltevo.baoxian.fragment.MainSettingFragment;
import com.raltevo.baoxian.fragment.WenwenFragment;
import com.raltevo.baoxian.response.GetPersonCountResponse;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;

/**
 * 主页：首页、问问、发现、我 四个标签
 */
public class MainActivity extends BaseActivity {
	/**
	 * Order matches fragments, so a checked tab at index i shows fragments[i].
	 */
	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_wenwen, R.id.tab_find, R.id.tab_me };
	private Fragment[] fragments;
	private RadioGroup tabs;
	/**
	 * -1 until the first tab is shown, so the first showTab never tries to close the popup.
	 */
	private int current = -1;
	private boolean firstResume = true;
	/**
	 * Becomes true once checkNewWen has run; showTab dismisses the popup only after that, when the
	 * popup has been set up.
	 */
	private boolean wenwenChecked;
	private Handler handler = new Handler();

	// 问问页自己延时500毫秒才建好弹窗，稍后再检查新问问
	private Runnable checkNewWen = new Runnable() {
		public void run() {
			wenwenChecked = true;
			((WenwenFragment) fragments[1]).ifHaveNewWen();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setBackButtonEnable(false);
		setActionBarTitle("保险问问");
		initPush();

		fragments = new Fragment[] { new DiscoverFragment(), new WenwenFragment(), new FindFragment(),
				new MainSettingFragment() };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Every fragment is added hidden in one transaction; showTab then reveals exactly one.
		for (Fragment f : fragments) {
			ft.add(R.id.main_container, f).hide(f);
		}
		ft.commit();

		tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		// Checking a tab fires the listener set just above, which is why the listener comes first.
		tabs.check("ACTION_PAGE_TWO".equals(getIntent().getAction()) ? R.id.tab_wenwen : R.id.tab_home);

		IntentFilter filter = new IntentFilter();
		filter.addAction("logined");
		filter.addAction("other_login");
		// Registered here and unregistered in onDestroy, so it receives broadcasts for the whole
		// activity lifetime, not only while visible.
		registerReceiver(receiver, filter);
		requestPersonCount();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent calls return this newest intent.
		setIntent(intent);
		if ("ACTION_PAGE_TWO".equals(intent.getAction())) {
			tabs.check(R.id.tab_wenwen);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only on the first resume, after onCreate has committed the fragments.
		if (firstResume) {
			firstResume = false;
			((FindFragment) fragments[2]).requestLastNew();
			refreshMe();
		}
	}

	@Override
	protected void onDestroy() {
		// The pending check is removed first so it cannot run after the activity is destroyed.
		handler.removeCallbacks(checkNewWen);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
		// 离开问问页时关闭新问问弹窗
		handler.removeCallbacks(checkNewWen);
		// current still holds the tab being left; it is updated only at the end.
		if (current == 1 && wenwenChecked) {
			((WenwenFragment) fragments[1]).dismissPopWindow();
		}
		if (index == 1) {
			// The 1000 ms delay is longer than the 500 ms the fragment takes to build its popup.
			handler.postDelayed(checkNewWen, 1000);
		}
		current = index;
	}

	/**
	 * 刷新“我”页
	 */
	private void refreshMe() {
		// Logged-out users only get updateViews; the title request and new-message check need a
		// login.
		MainSettingFragment me = (MainSettingFragment) fragments[3];
		me.updateViews();
		if (LoginInfo.getInstance(this).isLogin()) {
			me.requestMyTile();
			me.ifHaveNewMsg();
		}
	}

	/**
	 * 保险公司数与顾问数
	 */
	private void requestPersonCount() {
		NetUtil netUtil = new NetUtil(this, "rww/getPersonCount");
		netUtil.postRequest("", new NetUtil.RequestStringListener() {
			@Override
			public void onComplete(String result) {
				// The first tab is refreshed only after both counts are saved, so it reads the new
				// values; on failure nothing changes.
				if (JSONUtil.isSuccess(result)) {
					GetPersonCountResponse res = new Gson().fromJson(JSONUtil.getData(result),
							GetPersonCountResponse.class);
					SpUtil.getInstance().savaInteger("insure_company_count", res.getComCount());
					SpUtil.getInstance().savaInteger("insure_teachers_count", res.getTeaCount());
					((DiscoverFragment) fragments[0]).resetDataToView();
				}
			}
		});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// logined re-runs push setup and refreshes the last tab; other_login shows a dialog
			// and then refreshes it too.
			if ("logined".equals(intent.getAction())) {
				initPush();
				refreshMe();
			} else if ("other_login".equals(intent.getAction())) {
				DialogUtil.getInstance().showSimpleDialog(MainActivity.this, "您的账号已在其他设备登录，请重新登录");
				refreshMe();
			}
		}
	};
}
