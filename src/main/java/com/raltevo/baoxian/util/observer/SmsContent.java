/*
 * ContentObserver that, on each change it is told of, reads the newest unread inbox SMS and writes
 * the first standalone 4-6 digit number it finds into the given EditText. onChange runs on the
 * Handler passed to the constructor, and setText needs that handler to run on the main thread.
 */
package com.raltevo.baoxian.util.observer;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信,读取收到的验证码填入输入框
 */
public class SmsContent extends ContentObserver {
	private Activity activity;
	private EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// 读取收件箱中最新的一条未读短信
		Cursor cursor = activity.getContentResolver().query(
				Uri.parse("content://sms/inbox"),
				new String[] { "_id", "address", "body", "read" }, "read=?",
				new String[] { "0" }, "date desc");
		if (cursor != null) {
			// Only the first row, the newest by date, is examined. An empty result leaves the
			// field unchanged.
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// The lookarounds reject digits that sit inside longer runs. "code 123456." gives
				// 123456, while a lone "1234567" gives nothing, because no 4-6 digit span there
				// has non-digit neighbors.
				Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body == null ? "" : body);
				if (m.find()) {
					verifyText.setText(m.group());
				}
			}
			cursor.close();
		}
	}
}
