/*
 * Shows the insurance policy list in a fragment and offers a top-bar menu for adding a policy or
 * linking an account. The list fragment is built with a NetUtil for the "rinsurance/index"
 * endpoint. It replaces the content of comman_fragment both in onCreate and whenever a started
 * activity returns, so adding a policy reloads the list.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.fragment.InsureListFragment;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.widget.MenuPopupWindow;

public class InsurancePolicyActivity extends BaseActivity{

	/**
	 * Request code used when starting ModifyInsurancePolicyActivity; onActivityResult does not
	 * check it.
	 */
	public static final int REQUEST_CODE = 1;

	private View view;

	private InsureListFragment insureFragment;

	private MenuPopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_fragment);
		setActionBarTitle(ResourcesUtil.getStringById(R.string.ab_title_helper));
		resetActionBarButton(R.drawable.top_menu_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		NetUtil netUtil = new NetUtil(this, "rinsurance/index");
		insureFragment = InsureListFragment.newInstance(netUtil);
		getSupportFragmentManager().beginTransaction().replace(R.id.comman_fragment,insureFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		NetUtil netUtil = new NetUtil(this, "rinsurance/index");
		insureFragment = InsureListFragment.newInstance(netUtil);
		// commitAllowingStateLoss avoids the IllegalStateException that commit() throws once the
		// activity state has been saved, which can be the case when onActivityResult runs. The
		// list is rebuilt whatever requestCode and resultCode are.
		getSupportFragmentManager().beginTransaction().replace(R.id.comman_fragment,insureFragment).commitAllowingStateLoss();
	}

	private void showPopupWindow(){
		final String[] titles={"添加保单","关联账号"};
		// A new popup is built on every menu click, and the field keeps only the latest one so
		// that finish and onDestroy can dismiss it. Positions 0 and 1 match the order of titles
		// and icons.
		popupWindow = new MenuPopupWindow(returnViewId(),this,titles, new int[]{R.drawable.add_new_insure, R.drawable.acount_connection});
		popupWindow.showAsDropDown(returnViewId(),0,10);

		popupWindow.setItemClickListener(new MenuPopupWindow.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position){
					case 0:
						Intent intent=new Intent();
						intent.setClass(InsurancePolicyActivity.this, ModifyInsurancePolicyActivity.class);
						startActivityForResult(intent,REQUEST_CODE);
						break;
					case 1:
						openActivity(AcountConnectActivity.class);
						break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (popupWindow!=null){
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (popupWindow!=null){
			popupWindow.dismiss();
		}
		super.finish();
	}
}
