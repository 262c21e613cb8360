/*
 * Posts a request to the API URL plus an action and delivers the reply on the main thread. Callers
 * set params and optionally one file, then call postRequest for a form body or postFile for
 * multipart. request checks connectivity, puts the logged-in user's id and password ahead of the
 * params, posts an optional progress dialog, and runs the HTTP call on a new thread. The outcome
 * is posted back to the main looper, where a per-call Request records whether the dialog was
 * canceled. Failures go to the optional fail listener.
 */
package com.raltevo.baoxian.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.UserItem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求:POST到 Constant.API_URL + action,结果在主线程回调
 */
public class NetUtil {
	/**
	 * In milliseconds, applied to both connect and read. Exceeding either raises
	 * SocketTimeoutException, which is reported as onTimeOut.
	 */
	private static final int TIME_OUT = 10000;
	/**
	 * Bound to the main looper, so dialog work and callbacks run on the UI thread whichever thread
	 * posts them.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	private Activity activity;
	private String action;
	/**
	 * Insertion-ordered, so fields are sent in the order they were set. Setting a key again
	 * replaces its value in place.
	 */
	private Map<String, Object> params = new LinkedHashMap<String, Object>();
	private String fileKey;
	private File file;
	private OnNetFailListener onNetFailListener;

	public interface RequestStringListener {
		void onComplete(String result);
	}

	public interface OnNetFailListener {
		void onTimeOut();

		void onError();

		void cancel();
	}

	public NetUtil(Activity activity, String action) {
		this.activity = activity;
		this.action = action;
	}

	public void setParams(String key, Object value) {
		params.put(key, value);
	}

	public void setFile(String key, File file) {
		this.fileKey = key;
		this.file = file;
	}

	public void setOnNetFailListener(OnNetFailListener onNetFailListener) {
		this.onNetFailListener = onNetFailListener;
	}

	/**
	 * 表单方式提交,progressText为空时不显示进度框
	 */
	public void postRequest(String progressText, RequestStringListener listener) {
		request(progressText, listener, false);
	}

	/**
	 * 带文件提交(multipart)
	 */
	public void postFile(String progressText, RequestStringListener listener) {
		request(progressText, listener, true);
	}

	/**
	 * Returns false when the service is unavailable or there is no active network.
	 */
	public static boolean isNetworkConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				return info.isConnected();
			}
		}
		return false;
	}

	private void request(final String progressText, final RequestStringListener listener,
			final boolean withFile) {
		// With no network nothing is sent and no listener is called; the broadcast and the toast
		// are the only signal.
		if (!isNetworkConnect(activity)) {
			activity.sendBroadcast(new Intent("no_internet"));
			DialogUtil.getInstance().showToast(activity, "网络不可用，请检查网络设置");
			return;
		}
		// 登录后每个请求都带上用户身份
		final Map<String, String> data = new LinkedHashMap<String, String>();
		LoginInfo loginInfo = LoginInfo.getInstance(activity);
		if (loginInfo.isLogin()) {
			UserItem user = loginInfo.getUser();
			data.put("uid", user.getU_id());
			data.put("pwd", String.valueOf(user.getPwd()));
		}
		// Values are turned into strings now, so a null value is sent as the text "null". A param
		// set after this call does not affect this request.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			data.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		// Copied here so that a later setFile on this object cannot change what the worker thread
		// sends.
		final String fileKey = this.fileKey;
		final File file = this.file;
		final Request request = new Request();
		// This is posted before the worker starts, so on the main queue it runs ahead of the
		// completion runnable. That runnable can then find and dismiss the dialog.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!StringUtil.isEmpty(progressText) && !activity.isFinishing()) {
					request.dialog = new ProgressDialog(activity);
					request.dialog.setMessage(progressText);
					request.dialog.setCancelable(true);
					request.dialog.setCanceledOnTouchOutside(false);
					request.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Canceling only sets the flag: the HTTP call keeps running and its
							// result is dropped.
							request.canceled = true;
							if (onNetFailListener != null) {
								onNetFailListener.cancel();
							}
						}
					});
					request.dialog.show();
				}
			}
		});
		new Thread() {
			@Override
			public void run() {
				String result = null;
				Exception error = null;
				try {
					result = withFile ? sendMultipart(data, fileKey, file) : sendForm(data);
				} catch (Exception e) {
					e.printStackTrace();
					error = e;
				}
				final String res = result;
				final Exception err = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (request.dialog != null && request.dialog.isShowing()) {
							request.dialog.dismiss();
						}
						// A canceled request or a finishing activity gets no callback. When no
						// fail listener is set, a failure also ends with no call.
						if (request.canceled || activity.isFinishing()) {
							return;
						}
						if (err == null) {
							listener.onComplete(res);
						} else if (onNetFailListener != null) {
							// Only SocketTimeoutException counts as a timeout. A non-200 status or
							// a file or URL error reaches onError.
							if (err instanceof SocketTimeoutException) {
								onNetFailListener.onTimeOut();
							} else {
								onNetFailListener.onError();
							}
						}
					}
				});
			}
		}.start();
	}

	private HttpURLConnection openConnection() throws IOException {
		URL url = new URL(Constant.API_URL + action);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		return conn;
	}

	private String sendForm(Map<String, String> data) throws IOException {
		StringBuilder body = new StringBuilder();
		// Example: uid=2001 and name "a b" give the body uid=2001&name=a+b, with keys and values
		// encoded as UTF-8.
		for (Map.Entry<String, String> entry : data.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = openConnection();
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(body.toString().getBytes("UTF-8"));
			out.flush();
			out.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	private String sendMultipart(Map<String, String> data, String fileKey, File file)
			throws IOException {
		// Derived from the current time. Each part opens with "--" plus this value, and the body
		// ends with "--" boundary "--".
		String boundary = "----NetUtil" + System.currentTimeMillis();
		HttpURLConnection conn = openConnection();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each text field becomes one part: a boundary line, a Content-Disposition header
			// naming the field, a blank line, then the value.
			for (Map.Entry<String, String> entry : data.entrySet()) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// Without a file, only the text fields and the closing boundary are sent.
			if (file != null) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + fileKey
						+ "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				// This CRLF ends the file's bytes before the closing boundary line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	private String readResponse(HttpURLConnection conn) throws IOException {
		// Any status other than 200 is raised as an IOException carrying the code, so the caller
		// sees it as an ordinary error.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return new String(bos.toByteArray(), "UTF-8");
	}

	/** 一次请求的进度框与取消状态 */
	private static class Request {
		/**
		 * Null when no progress text was given or the activity was finishing. It is set and read
		 * only on the main thread, like canceled.
		 */
		ProgressDialog dialog;
		boolean canceled;
	}
}
