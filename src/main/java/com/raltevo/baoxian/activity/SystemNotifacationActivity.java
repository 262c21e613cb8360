/*
 * Handles an account-link request delivered as a serialized MessageItem extra whose data is JSON
 * for a ConnectItem. The requester's name is shown in a dialog, and the requester's account is
 * sent back with the user's answer. Either dialog button posts the choice; the screen then
 * finishes and opens the main activity, whatever the server replies. The back key and the action
 * bar back icon also go to the main activity.
 */
package com.raltevo.baoxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.item.ConnectItem;
import com.raltevo.baoxian.item.MessageItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.widget.InsureHelperDialog;

public class SystemNotifacationActivity extends BaseActivity {
	private String nickName = "";
	private String acountNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		MessageItem item = (MessageItem) intent
				.getSerializableExtra("item");
		// getData() must hold JSON that Gson can map to ConnectItem. Its name feeds the dialog
		// text and its account becomes the request's sourceid.
		ConnectItem citem = new Gson().fromJson(item.getData(),
				ConnectItem.class);
		nickName = citem.getName();
		acountNo = citem.getAccount();
		ImageView actionBarNewBack = (ImageView) findViewById(R.id.actionbar_newback);
		actionBarNewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAndJump();
			}
		});
		showInputDialog();
	}

	private void closeAndJump() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeAndJump();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showInputDialog() {
		// The second button sends type 1 and the first sends type 0; cancelling sends nothing and
		// leaves the screen as it is.
		InsureHelperDialog.getShowDailog(this, "关联账号", nickName
				+ ResourcesUtil.getStringById(R.string.connect_request),
				"同意关联", "拒绝关联",
				new InsureHelperDialog.CostumWidgetClickListener() {

					@Override
					public void onSecondButtonClick() {
						sendConnectRequest(1);
					}

					@Override
					public void onFirstButtonClick() {
						sendConnectRequest(0);
					}

					@Override
					public void onCancelButtonClick() {
					}
				}).show();
	}

	/**
	 * @param type
	 *            0为同意，1为拒绝
	 */
	public void sendConnectRequest(final int type) {
		NetUtil netUtil = new NetUtil(this,
				"rinsurance/doConnect");
		netUtil.setParams("sourceid", acountNo);
		netUtil.setParams("type", type);
		// Timeouts, errors and cancellation get empty handlers, so none of them shows a toast or
		// calls closeAndJump from here.
		netUtil.setOnNetFailListener(new NetUtil.OnNetFailListener() {

			@Override
			public void onTimeOut() {
			}

			@Override
			public void onError() {
			}

			@Override
			public void cancel() {
			}
		});
		netUtil.postRequest("", new NetUtil.RequestStringListener() {

			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					// Types other than 0 and 1 show no toast but still reach the finish below.
					switch (type) {
					case 0:
						showToast("您同意了保单关联");
						break;
					case 1:
						showToast("您拒绝了保单关联");
						break;
					}
				} else {
					showToast(JSONUtil.getMessage(result));
				}
				// Runs after every completed reply, whether it succeeded or not.
				finish();
				closeAndJump();
			}
		});
	}
}
