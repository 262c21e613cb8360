/*
 * Checks for a newer app version and offers to download it. checkForDialog starts a worker thread
 * that POSTs to the version endpoint through sendPost and hands the body to parseJson. parseJson
 * compares the server's version name with the installed one through isBig and, if the server's is
 * higher, posts showDialog to a handler created on the calling thread. Accepting the dialog starts
 * DownloadService with the APK address. mThread and handler are static, so each checkForDialog
 * call replaces them for every caller. isNetworkAvailable is a separate connectivity test that
 * this flow does not call.
 */
package com.raltevo.baoxian.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raltevo.baoxian.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 此类用来检测更新
 * 用户只需调用checkForDialog()方法即可
 */
public class UpdateChecker {


    private static final String TAG = "example";
    /**
     * The worker started by the latest checkForDialog call; parseJson interrupts it from within
     * that same thread.
     */
    private static Thread mThread;
    /**
     * Bound to the Looper of the thread that called checkForDialog, so posting to it moves work
     * back onto that thread.
     */
    private static Handler handler;

    /**
     * 检查是否有更新，如果有更新，则弹出Dialog提示用户更新
     */
    public static void checkForDialog(final Activity activity) {
        // new Handler() needs a prepared Looper on the current thread, so checkForDialog has to be
        // called from such a thread, such as the activity's main thread.
        handler = new Handler();
        mThread = new Thread() {

            @Override
            public void run() {
                // The request runs off the calling thread because Android rejects network I/O on
                // the main thread.
                String result = sendPost(activity);
                if (result != null) {
                    parseJson(activity, result);
                } else {
                    Log.e(TAG, "can't get app update json");
                }
            }

        };
        mThread.start();
    }


    /**
     * 向版本检测地址发送POST请求，返回响应内容，失败时返回null
     */
    protected static String sendPost(Activity activity) {

        // 用于创建Http请求
        HttpURLConnection connection = null;

        //用于读取Http响应
        InputStream is = null;
        BufferedReader reader = null;

        //返回结果
        String result = null;
        try {
            // The parameters travel in the query string of the address; no request body is
            // written.
            URL url = new URL(UpdateConstants.CHECK_VERSION);

            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // Connect and read each time out after 10 seconds. The resulting exception lands in
            // the catch below, and the method returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setInstanceFollowRedirects(false);

            // 设置请求头里面的各个参数
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // Advertising gzip means the reply may come back compressed, which the
            // content-encoding check below handles.
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setRequestProperty("Content-Type", "application/json");

            connection.connect(); // 建立连接

            // Response
            is = connection.getInputStream(); // 获得返回的输入流
            // 获取返回内容的压缩类型（是否为gzip）
            String content_encode = connection.getContentEncoding();
            // 存在内容编码而且内容编码等于gzip
            if (null != content_encode && !"".equals(content_encode)
                    && content_encode.equals("gzip"))
                is = new GZIPInputStream(
                        is); // 对获取的内容解压

            // 将响应流转换成字符串
            reader = new BufferedReader(new InputStreamReader(
                    is));

            // readLine drops line breaks, so a multi-line body is joined into one string. JSON
            // still parses, because breaks between tokens are only whitespace.
            StringBuilder strBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line);
            }
            result = strBuilder.toString();

        } catch (Exception e) {
            // Any failure, such as a timeout or an HTTP error status, leaves result null, and the
            // worker then logs that no update JSON arrived.
            Log.e(TAG, "http post error", e);
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    private static void parseJson(final Activity activity, String result) {
        mThread.interrupt();
        // Each check runs on a new thread, so this once-per-thread Looper setup does not hit an
        // already-prepared Looper.
        Looper.prepare();
        try {
            JSONObject jsonObject = new JSONObject(result);
            Log.d(TAG, "check update " + jsonObject);
            // Only code 0 continues. Any other code ends the check silently, and a missing key or
            // bad JSON ends it through the catch.
            if (jsonObject.getInt("code") == 0) {
                JSONObject data = new JSONObject(result).getJSONObject("data");

                final String apkUrl = data.getString(UpdateConstants.UPDATE_DOWNLOAD);
                String apkName = data.getString(UpdateConstants.UPDATE_VERSIONNAME);
                String apkNote = data.getString(UpdateConstants.UPDATE_NOTE);

                final PackageManager packageManager = activity.getPackageManager();
                // versionName of the installed package is the value compared segment by segment
                // against the server's "ver" field.
                PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                String curName = packageInfo.versionName;
                final String updateMessage = "发现新版本,更新内容\n" + apkNote + ",\n是否立即更新?";

                // Only a strictly higher server version leads to the dialog. Equal versions and
                // unparsable ones give false.
                if (isBig(apkName, curName)) {
                    // The dialog is built on the handler's thread rather than on the worker
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The request can outlast the activity, and no dialog should be
                            // attached to one that is finishing, so the prompt is skipped in that
                            // case.
                            if (!activity.isFinishing()) {
                                showDialog(activity, updateMessage, apkUrl);
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dot-separated numeric version names one segment at a time and treats a missing
     * segment as 0. For example, "1.2.10" against "1.2.9" matches on 1 and 2, then 10 > 9 gives
     * true. "1.2" against "1.2.0" matches on every segment and gives false.
     */
    private static boolean isBig(String newName, String curName) {
        boolean result = false;
        String[] newParts = newName.split("\\.");
        String[] curParts = curName.split("\\.");
        try {
            // 逐段比较版本号,缺的段按0算
            for (int i = 0; i < Math.max(newParts.length, curParts.length); i++) {
                int newVersion = i < newParts.length ? Integer.valueOf(newParts[i]) : 0;
                int curVersion = i < curParts.length ? Integer.valueOf(curParts[i]) : 0;
                if (newVersion != curVersion) {
                    result = newVersion > curVersion;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The negative button has a null listener, so "later" only dismisses the dialog.
     */
    public static void showDialog(final Activity activity, String message, final String apkUrl) {
        LogUtil.showLog("update show dialog");
        new AlertDialog.Builder(activity).
                setTitle("检测到新版本")
                .setMessage(message)
                .setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirmation, the download runs in a service rather than inside the
                        // activity.
                        goToDownload(activity, apkUrl);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 自动开启一个Service去下载
     **/
    private static void goToDownload(final Activity activity, final String apkUrl) {
        Intent intent = new Intent(activity, DownloadService.class);
        // The address goes under the "download" extra key, so DownloadService has to read it under
        // that same key.
        intent.putExtra("download", apkUrl);
        activity.startService(intent);
    }

    /**
     * True only when there is an active network that reports itself connected. A missing
     * connectivity service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context){
        boolean result = false;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager
                    .getActiveNetworkInfo();
            if (networkInfo != null) {
                result= networkInfo.isConnected();
            }
        }
        return result;
    }


}
