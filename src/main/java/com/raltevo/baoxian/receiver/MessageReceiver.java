package com.raltevo.baoxian.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.raltevo.baoxian.MyApplication;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.AcountConnectActivity;
import com.raltevo.baoxian.activity.ChatActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.activity.SystemNotifacationActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.MessageItem;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.Utils;
import com.raltevo.baoxian.widget.WebViewPager;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	public MessageReceiver() {
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {

	}

	@Override
	public void onUnregisterResult(Context context, int errCode) {

	}

	@Override
	public void onSetTagResult(Context context, int errCode, String tagName) {
		LogUtil.showLog("标签设置成功" + tagName);
	}

	@Override
	public void onDeleteTagResult(Context context, int errCode, String tagName) {

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {

	}

	private void reLogin(Context context) {
	}

	@Override
	public void onRegisterResult(Context context, int errCode,
			XGPushRegisterResult message) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String contentString = message.getContent();
		LogUtil.showLog("----content----" + contentString);
		try {
			int type = new JSONObject(message.getContent()).getInt("type");
			switch (type) {
			case 1: // system notice
				notificationMessage(context, contentString,
						SystemNotifacationActivity.class);
				break;
			case 2: // account link
				notificationMessage(context, contentString, AcountConnectActivity.class);
				break;
			case 3: // ad
				context.sendBroadcast(new Intent("receive_new_ad")
						.setPackage(context.getPackageName()));
				notificationMessage(context, contentString, WebViewPager.class);
				break;
			case 4: // logged in elsewhere
				context.sendBroadcast(new Intent("other_login")
						.setPackage(context.getPackageName()));
				notificationMessage(context, contentString, MainActivity.class);
				SpUtil.getInstance().savaBoolean("isrelogined", true);
				LoginInfo.getInstance(context).cancelLogin(context);
				XGPushManager.unregisterPush(context);
				break;
			default: // chat message
				notificationMessage(context, contentString, ChatActivity.class);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void notificationMessage(Context context, String contentString,
			Class targetClass) {
		MyApplication.notificationCount++;
		boolean isPush = SpUtil.getInstance().getBoolean(
				"receive_new_notifacation");
		if (isPush) {
			String title = "您的问题有了新的回复";
			int msgType = -1;
			Intent updateMsg = new Intent("receive_new_msg");
			updateMsg.setPackage(context.getPackageName());
			try {
				msgType = new JSONObject(contentString).getInt("type");
				switch (msgType) {
				case 1:
					title = "您有新的关联账号请求";
					updateMsg.putExtra("msg_kind", 1);
					break;
				case 2:
					title = "账号关联结果通知";
					updateMsg.putExtra("msg_kind",
							2);
					break;
				case 3:
					title = new JSONObject(contentString).getString("title");
					updateMsg
							.putExtra("msg_kind", 3);
					SpUtil.getInstance().savaBoolean("isactivitied", true);
					break;
				 case 4:
					 title = new JSONObject(contentString).getString("title");
					 updateMsg.putExtra("msg_kind", 4);
					 SpUtil.getInstance().savaBoolean("isrelogined", true);
					 break;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			LogUtil.showLog("receiver message " + contentString);
			try {
				Dao<MessageItem, String> dao;
				dao = DBHelper.getInstance(context).getDao(MessageItem.class);
				Gson gson = new Gson();
				MessageItem item = gson.fromJson(contentString, MessageItem.class);
				item.setUid(Long.valueOf(LoginInfo.getInstance(context)
						.getUser().getU_id()));
				item.setUserString(item.getUserString());
				item.setTime(System.currentTimeMillis());
				switch (msgType) {
				case 0:
					// 获取消息来源信息
					title = item.getUserInfo().getUe_realname();
					dao.createOrUpdate(item);
						if (isChating(context, item)) {
							return;
						}
					break;
				case 2:
					JSONObject result = new JSONObject(contentString);
					JSONObject data = new JSONObject(result.getString("data"));
					String name = data.getString("name");
					item.setContent(name + "处理了您的账号关联请求");
					break;
				case 3:
					item.setContent(new JSONObject(contentString).getString("title"));
					break;
				}
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						context).setSmallIcon(R.drawable.tongzhi_icon)
						.setContentTitle(title).setContentText(item.getContent())
						.setAutoCancel(true);
				Intent resultIntent = new Intent(context, targetClass);
				resultIntent.putExtra("item", item);
				if (msgType == 3) {
					// 如过为广告
					resultIntent.putExtra("startUrl", new JSONObject(contentString)
					.getString("aurl"));
					resultIntent.putExtra("fromAd", true);
				}
				TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
				stackBuilder.addParentStack(MainActivity.class);
				stackBuilder.addNextIntent(resultIntent);
				PendingIntent resultPendingIntent = stackBuilder
						.getPendingIntent((item.getQid() + "_" + item.getAid()).hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification nft = mBuilder.getNotification();
				Uri alert = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				nft.sound = alert;
				nft.flags |= Notification.FLAG_SHOW_LIGHTS;
				nft.ledARGB = 0xff0000FF;
				nft.ledOnMS = 300; // 闪光时间，毫秒
				nft.ledOffMS = 300;
				if (4 == msgType) {
					mNotificationManager.notify(100251, nft);
				} else {
					if (!Utils.isNotDisturbOn()) {
						mNotificationManager.notify(item.getQid() + "_"
								+ item.getAid(), item.getQid(), nft);
					}
				}
				context.sendBroadcast(updateMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private boolean isChating(Context context, MessageItem item) {
		boolean result = true;
		Intent intent = new Intent("receive_chat_msg");
		intent.setPackage(context.getPackageName());
		intent.putExtra("item", item);
		context.sendBroadcast(intent);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		String curChat = SpUtil.getInstance().getString(
				"chat_flag");
		if (!curChat.equals(item.getQid() + "_" + item.getAid())) {
			SpUtil.getInstance().savaBoolean("is_unread", true);
			result = false;
		}
		return result;
	}

}
