/*
 * Lists account-link requests, one row per AcountItem, and lets the user accept or refuse each one
 * through a popup. Tapping a row's image area stores that row's index and cuid in shared fields,
 * then shows a popup. The popup's yes row calls sendConnectRequest with 0 and its no row calls it
 * with 1. That method posts the choice to the doConnect endpoint and drops the row from the list.
 */
package com.raltevo.baoxian.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.item.AcountItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;

import java.util.List;

public class AcoutAdapter extends BaseAdapter {

	private List<AcountItem> list;
	private Activity context;
	int selectedPosition;// 为button的点击事件定义一个num值，以便让程序获知使用者点击的是具体哪一个button
	/**
	 * Built on the first row tap and reused for every later tap; dismissed after each server
	 * reply.
	 */
	PopupWindow mPopupWindow;
	private LayoutInflater inflater;// 定义一个加载器
	/**
	 * Cuid of the row last tapped. The row click sets it before the popup appears, and
	 * sendConnectRequest sends it as the sourceid parameter.
	 */
	String acountNo;

	public AcoutAdapter(Activity context, List<AcountItem> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();

	}

	/**
	 * Returns the position itself, not the AcountItem, so getItem(3) yields 3.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AcountItem item = list.get(position);
		ViewHolder holder;// 定义
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.acountconnect_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.caccount);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.linear_image);

			// Attached only when a row view is first inflated. It reads the position from the view
			// tag, which every bind rewrites, so a recycled row reports the position it currently
			// shows.
			holder.linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedPosition = (Integer) v.getTag();
					acountNo = list.get(selectedPosition).getCuid();
					getPopupWindowInstance();
					mPopupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
				}
			});

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.linear.setTag(position);

		holder.name.setText(list.get(position).getCaccount() + "请求关联您的帐号");

		return convertView;

	}

	class ViewHolder {
		ImageView image;
		TextView name;

		LinearLayout linear;
	}

	/**
	 * On the first call only, the popup is built. On later calls the existing popup is dismissed
	 * and kept, so the caller can show it again at the tapped view.
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		// 获取自定义布局文件popup_window.xml的视图
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.popup_window, null);
		LinearLayout linear_yes = (LinearLayout) popupWindow
				.findViewById(R.id.linear_yes);
		LinearLayout linear_no = (LinearLayout) popupWindow
				.findViewById(R.id.linear_no);

		// Yes sends type 0 and no sends type 1; onComplete maps these back to the matching toast.
		linear_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendConnectRequest(0);
			}
		});
		linear_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendConnectRequest(1);
			}

		});

		// 创建PopupWindow实例,100,130分别是宽度和高度
		mPopupWindow = new PopupWindow(popupWindow, 100, 130);

	}

	/**
	 * Posts sourceid and type to rinsurance/doConnect. The failure callbacks do nothing, so
	 * feedback comes only from onComplete, which shows either the agree or refuse message or the
	 * server message from JSONUtil.getMessage.
	 */
	public void sendConnectRequest(final int type) {

		NetUtil netUtil = new NetUtil(context, "rinsurance/doConnect");
		netUtil.setParams("sourceid", acountNo);
		netUtil.setParams("type", type);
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
		netUtil.postRequest("",
				new NetUtil.RequestStringListener() {

					@Override
					public void onComplete(String result) {
						if (JSONUtil.isSuccess(result)) {
							switch (type) {
							case 0:
								showToast("您同意了保单关联");
								break;
							case 1:
								showToast("您拒绝了保单关联");
								break;
							default:
								break;
							}
						} else {
							showToast(JSONUtil.getMessage(result));
						}
						mPopupWindow.dismiss();
					}
				});

		// Runs right after the request is posted, without waiting for onComplete, so the tapped
		// row disappears whatever the server replies.
		list.remove(selectedPosition);
		notifyDataSetChanged();
	}

	public void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
