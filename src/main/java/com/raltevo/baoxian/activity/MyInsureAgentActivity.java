/*
 * Shows the user's agent list fragment, loaded from rww/myagent, and puts the stored unread
 * message count in the title.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.list.MyInsureAgentListFragment;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;

/**
 * 我的顾问
 */
public class MyInsureAgentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_fragment);
		updateTitle();

		NetUtil netUtil = new NetUtil(this, "rww/myagent");
		MyInsureAgentListFragment fragment = MyInsureAgentListFragment.newInstance(netUtil);
		getSupportFragmentManager().beginTransaction().replace(R.id.comman_fragment, fragment).commit();
	}

	/**
	 * 标题显示未读消息总数
	 */
	public void updateTitle() {
		// Example: a stored count of 3 gives 我的顾问(3); zero or below shows the plain title.
		int count = SpUtil.getInstance().getInteger("unread_count");
		setActionBarTitle(count > 0 ? "我的顾问(" + count + ")" : "我的顾问");
	}
}
