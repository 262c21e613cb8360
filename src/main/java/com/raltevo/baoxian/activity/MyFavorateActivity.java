/*
 * Favourites screen with two tabs that swap one fragment container: the read tab shows a reading
 * list backed by rww/myread, and any other checked ID shows the favourite questions backed by
 * rww/myfav. Each switch builds a new fragment with a new NetUtil and replaces the old one, so
 * list state is not kept across switches.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.list.MicroReadListFragment;
import com.raltevo.baoxian.list.MyFavorateListFragment;
import com.raltevo.baoxian.util.NetUtil;

/**
 * 我的收藏：问题、悦读
 */
public class MyFavorateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorate);
		setActionBarTitle("我的收藏");

		RadioGroup tabs = (RadioGroup) findViewById(R.id.fav_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Fragment fragment;
				if (checkedId == R.id.fav_read) {
					fragment = MicroReadListFragment.newInstance(new NetUtil(MyFavorateActivity.this, "rww/myread"));
				} else {
					fragment = MyFavorateListFragment.newInstance(new NetUtil(MyFavorateActivity.this, "rww/myfav"));
				}
				getSupportFragmentManager().beginTransaction().replace(R.id.comman_fragment, fragment).commit();
			}
		});
		// Checked after the listener is set, so the question tab loads at start.
		tabs.check(R.id.fav_question);
	}
}
