/*
 * Shows incoming account-link requests in a list and lets the user accept or reject each one,
 * while a fragment in the same screen lists already linked accounts. onCreate loads that fragment
 * with the rinsurance/list endpoint, builds one shared popup, fetches pending requests into the
 * list, and registers a receiver that reloads the fragment on a matching broadcast. Tapping a row
 * stores its cuid and 1-based row number in fields and shows the popup; the popup's yes/no buttons
 * hand those fields to sendConnectRequest, which removes the row and, on acceptance, rebuilds the
 * linked-account fragment. The connect button opens a dialog that sends a new link request for a
 * validated phone number.
 */
package com.raltevo.baoxian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.fragment.MyConnectedAcountListFragment;
import com.raltevo.baoxian.item.AcountItem;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.NetUtil.OnNetFailListener;
import com.raltevo.baoxian.util.NetUtil.RequestStringListener;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.widget.MyListView;

import java.util.List;

/**
 * Serves as the click listener for the connect button and for both popup buttons; onClick tells
 * them apart by view id.
 */
public class AcountConnectActivity extends BaseActivity implements OnClickListener {
	private ImageButton ib;
	/**
	 * cuid of the request row tapped last; sendConnectRequest sends it as the sourceid parameter.
	 */
	private String acountNo;
	/**
	 * Pending requests from the last successful connectList response; the adapter is built on this
	 * same list, so removals here show after notifyDataSetChanged.
	 */
	private List<AcountItem> list;
	private MyListView list01;
	AcoutAdapter adapter;
	/**
	 * Popup content, inflated once in initPopupWindowView and reused for every row.
	 */
	private View view;
	private PopupWindow popupWindow;
	/**
	 * 1-based position of the last tapped row, so 0 means no row has been tapped yet.
	 */
	private int tappedRowNumber;
	private BroadcastReceiver receiveBroadCast;
	private MyConnectedAcountListFragment malf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_connect);
		setActionBarTitle("关联账号");
		// The fragment gets an already configured NetUtil and issues the list request itself.
		NetUtil netUtil = new NetUtil(this, "rinsurance/list");
		malf = MyConnectedAcountListFragment.newInstance(netUtil);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.comman_fragment, malf).commit();
		initActionBarListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AcountConnectActivity.this.finish();
			}
		});
		// initViews creates popupWindow, which onClick and onDestroy dismiss without a null check,
		// so it has to run during creation.
		initViews();
		initBroadCastReceiver();
	}

	private void initViews() {
		initPopupWindow();
		// Replaces the title set a few lines earlier in onCreate with the string resource.
		setActionBarTitle(ResourcesUtil.getStringById(R.string.ab_title_cn));
		// 初始化listView
		list01 = (MyListView) findViewById(R.id.listView_find_01);
		// 获取接口数据
		getcontent();
		ib = (ImageButton) findViewById(R.id.connect_button);
		ib.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Dismissing first closes any popup left open from a row tap before the input dialog
		// appears.
		case R.id.connect_button:
			popupWindow.dismiss();
			showInputDialog();
			break;
		// Yes and no both act on the row stored in acountNo and tappedRowNumber by the last row
		// tap.
		case R.id.linear_yes:
			popupWindow.dismiss();
			sendConnectRequest(0);
			break;
		case R.id.linear_no:
			popupWindow.dismiss();
			sendConnectRequest(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Balances the registration made in onCreate; the popup is dismissed before super so it
		// does not outlive the activity's window.
		unRegistReceiver();
		popupWindow.dismiss();
		super.onDestroy();
	}

	private void unRegistReceiver() {
		unregisterReceiver(receiveBroadCast);
	}

	class ViewHolder {
		TextView name;
		LinearLayout linear;
		ImageView im;
	}

	// getDataList
	public void getcontent() {
		// Posts an empty body; the response data is a JSON array parsed into AcountItem objects.
		NetUtil netUtil = new NetUtil(this, "rinsurance/connectList");
		netUtil.postRequest("", new RequestStringListener() {
			@Override
			public void onComplete(String result) {
				// A null result or a failed status leaves the list and adapter unchanged.
				if (result != null) {
					// 已拿到请求到的对象
					if (JSONUtil.isSuccess(result)) {
						LogUtil.showLog(result);
						Gson gson = new Gson();
						list = gson.fromJson(JSONUtil.getData(result),
								new TypeToken<List<AcountItem>>() {
								}.getType());
						// An adapter is set only when at least one request came back; an empty
						// array sets none.
						if (list != null && list.size() != 0) {
							LogUtil.showLog(list.get(0).getCaccount());
							adapter = new AcoutAdapter(AcountConnectActivity.this, list);
							list01.setAdapter(adapter);
						}

					}
				}
			}
		});
	}

	private void initBroadCastReceiver() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach ReceiveBroadCast.
		filter.addAction("receive_new_msg");
		registerReceiver(receiveBroadCast, filter);
	}

	/**
	 * Network failures show as toasts from the fail listener; a server-side rejection shows the
	 * server's message.
	 */
	private void sendRequest(String phone) {
		NetUtil netUtil = new NetUtil(this, "rinsurance/connect");
		netUtil.setParams("tphone", phone);
		netUtil.setOnNetFailListener(new OnNetFailListener() {

			@Override
			public void onTimeOut() {
				showToast("加载失败,链接超时");
			}

			@Override
			public void onError() {
				showToast("网络链接错误");
			}

			@Override
			public void cancel() {

			}
		});
		netUtil.postRequest("", new RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (result != null) {
					if (JSONUtil.isSuccess(result)) {
						showToast("成功发起了关联请求");
					} else {
						showToast(JSONUtil.getMessage(result));
					}
				}
			}
		});

	}

	/**
	 * The dialog closes after any tap on send, whether or not the number passes validation, so a
	 * bad entry has to be typed again in a new dialog.
	 */
	private void showInputDialog() {
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_layout_connect, null);
		myDialog.setView(view);
		final EditText inputEditText = (EditText) view
				.findViewById(R.id.input_dialog);
		View button = view.findViewById(R.id.button_send_request);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputEditText.getText().toString();
				// Validation reads the EditText directly, while the trimmed text is what gets
				// sent.
				if (ETUtil.isMobileNO(inputEditText))
					sendRequest(text.trim());
				else {
					showToast("电话号码输入有误");
				}
				myDialog.dismiss();
			}
		});
		myDialog.show();
	}

	/**
	 * Shows each pending request as the requester's caccount followed by fixed text; each row's
	 * click handler records that row for the popup actions.
	 */
	public class AcoutAdapter extends BaseAdapter {
		private Activity context;
		private List<AcountItem> list;
		private LayoutInflater inflater;

		public AcoutAdapter(Activity context, List<AcountItem> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the AcountItem; code here reads items from list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AcountItem item = list.get(position);
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder stored in its tag and skips inflation and
			// lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.acountconnect_item,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.caccount);
				holder.linear = (LinearLayout) convertView
						.findViewById(R.id.linear_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				holder.name.setText(new StringBuilder(String.valueOf(item
						.getCaccount())).append("请求关联您的帐号").toString());
				// The listener is attached again on every bind, so a recycled row reports its
				// current position and item.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						acountNo = item.getCuid();
						// Stored 1-based: tapping the third row stores 3, and a later accept or
						// reject removes list index 2.
						tappedRowNumber = position + 1;
						showPopupWindow(v);
					}
				});
			}
			return convertView;
		}
	}

	private void showPopupWindow(View v) {
		// A tap while the popup is showing closes it instead of moving it to the new row, even
		// though the fields already point at that row; the popup opens 15 pixels above the row's
		// bottom edge.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(v, 0, -15, 5);
		} else {
			popupWindow.dismiss();
		}
	}

	// 处理关联请求：0 同意，1 拒绝
	public void sendConnectRequest(final int type) {
		// Reports the user's decision on the request held in acountNo.
		NetUtil netUtil = new NetUtil(this, "rinsurance/doConnect");
		netUtil.setParams("sourceid", acountNo);
		netUtil.setParams("type", type);
		netUtil.setOnNetFailListener(new OnNetFailListener() {

			@Override
			public void onTimeOut() {
				showToast("加载失败,链接超时");
			}

			@Override
			public void onError() {
				showToast("网络链接错误");
			}

			@Override
			public void cancel() {

			}
		});
		// Copied now, so a different row tapped while the request is pending does not change which
		// entry is removed.
		final int row = tappedRowNumber;
		netUtil.postRequest("", new RequestStringListener() {
			@Override
			public void onComplete(String result) {
				if (JSONUtil.isSuccess(result)) {
					LogUtil.showLog(result);
					// Zero means no row tap was recorded, and the first entry is removed instead.
					if (row != 0) {
						list.remove(row - 1);
					} else {
						list.remove(0);
					}
					adapter.notifyDataSetChanged();
					switch (type) {
					case 0:
						showToast("您同意了保单关联");
						// Acceptance adds a linked account, so a fresh fragment reloads
						// rinsurance/list; commitAllowingStateLoss lets this run even when the
						// response arrives after the activity has saved its state.
						NetUtil netUtil1 = new NetUtil(AcountConnectActivity.this, "rinsurance/list");
						malf = MyConnectedAcountListFragment.newInstance(netUtil1);
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.comman_fragment, malf).commitAllowingStateLoss();
						break;
					case 1:
						showToast("您拒绝了保单关联");
						break;
					}
				} else {
					showToast(JSONUtil.getMessage(result));
				}
			}
		});
	}

	/**
	 * msg_kind 2 triggers the same fragment reload used after an acceptance; other kinds, and a
	 * missing extra (read as 0), are ignored.
	 */
	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			int msgKind = 0;
			if ("receive_new_msg".equals(action)) {
				msgKind = arg1.getIntExtra("msg_kind", 0);
				if (msgKind == 2) {
					NetUtil netUtil = new NetUtil(AcountConnectActivity.this,"rinsurance/list");
					malf = MyConnectedAcountListFragment.newInstance(netUtil);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.comman_fragment, malf).commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Focusable and outside-touchable with a background drawable, so a touch outside the popup
	 * closes it.
	 */
	private void initPopupWindow() {
		initPopupWindowView();
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
	}

	private void initPopupWindowView() {
		view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popup_window, null);
		LinearLayout tvAddInsure = (LinearLayout) view
				.findViewById(R.id.linear_yes);
		LinearLayout tvAccountConnection = (LinearLayout) view
				.findViewById(R.id.linear_no);
		// Both buttons go to this activity's onClick, which tells them apart by id.
		tvAddInsure.setOnClickListener(this);
		tvAccountConnection.setOnClickListener(this);
	}
}
