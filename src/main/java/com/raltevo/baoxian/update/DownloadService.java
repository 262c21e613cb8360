/*
 * Handles one download per intent on the IntentService worker thread. The type extra picks the
 * title and file name, the URL is streamed into a cache directory while an ongoing notification
 * shows progress, and on success the notification is removed and the package installer is opened
 * on the saved file. On an IOException the same notification id is reused to show a failure
 * message that the user can dismiss.
 */
package com.raltevo.baoxian.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载安装包,通知栏显示进度,下载完成后打开安装界面
 * extra "download":下载地址;"type"为1时下载保险助手,否则为本应用的新版本
 */
public class DownloadService extends IntentService {
	/**
	 * One fixed id is shared by the progress, cancel and failure notifications, so each update
	 * replaces the previous one.
	 */
	private static final int NOTIFY_ID = 0x2001;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String apkUrl = intent.getStringExtra(UpdateConstants.UPDATE_DOWNLOAD);
		// Only type 1 selects the helper app. A missing extra reads as 0 and selects this app.
		boolean isHelper = intent.getIntExtra("type", 0) == 1;
		String title = isHelper ? "保险助手" : "保险问问";
		// External cache is preferred, with internal cache as the fallback when it returns null.
		// Each download overwrites the file of the same name.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File apkFile = new File(dir, isHelper ? "baoxianzhushou.apk" : "baoxianwenwen.apk");

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title).setContentText("正在下载 0%")
				.setOngoing(true);
		// Shows 0% before connecting, so the notification appears even if the connection then
		// fails.
		manager.notify(NOTIFY_ID, builder.getNotification());

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getContentLength returns -1 when the server sends no length. In that case the total
			// check below skips every progress update and the text stays at 0%.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// done is a long, so done * 100 cannot overflow int. For example, 2,097,152 of
					// 8,388,608 bytes gives 25.
					int percent = (int) (done * 100 / total);
					// 每5%更新一次通知
					if (percent >= lastPercent + 5) {
						// lastPercent jumps to the real percent, not in fixed steps. A chunk that
						// moves progress from 3% to 12% causes one update, and the next one waits
						// for 17%.
						lastPercent = percent;
						builder.setContentText("正在下载 " + percent + "%");
						manager.notify(NOTIFY_ID, builder.getNotification());
					}
				}
			}
			out.close();
			in.close();
			// The progress notification is cleared before the installer opens.
			manager.cancel(NOTIFY_ID);

			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			// Required because the activity is started from a service context, not from an
			// activity.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (IOException e) {
			e.printStackTrace();
			// The builder and id are reused so the failure replaces the progress entry. Ongoing is
			// turned off and auto-cancel on, so a tap dismisses it.
			builder.setSmallIcon(android.R.drawable.stat_sys_warning)
					.setContentText("下载失败").setOngoing(false).setAutoCancel(true);
			manager.notify(NOTIFY_ID, builder.getNotification());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
