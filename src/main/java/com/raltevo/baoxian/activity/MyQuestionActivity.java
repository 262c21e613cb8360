/*
 * Hosts the user's question list fragment, loaded from rww/myquestion, in the common fragment
 * container.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.list.MyQuestionListFragment;
import com.raltevo.baoxian.util.NetUtil;

/**
 * 我的提问
 */
public class MyQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_fragment);
		setActionBarTitle("我的提问");

		NetUtil netUtil = new NetUtil(this, "rww/myquestion");
		MyQuestionListFragment fragment = MyQuestionListFragment.newInstance(netUtil, 0);
		// replace swaps out any fragment already in the container rather than stacking a second
		// one on top.
		getSupportFragmentManager().beginTransaction().replace(R.id.comman_fragment, fragment).commit();
	}
}
