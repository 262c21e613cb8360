/*
 * Sends share requests through ShareSDK and reports how each one ends to a Handler supplied by the
 * caller. initInvirenment builds link-style share parameters with share type 4, and ShareText
 * builds text-style ones with share type 1. Both register a listener whose error, complete and
 * cancel callbacks go to showShareResultToast, as does any exception thrown during setup. That
 * method posts a Message whose what is 1, 2 or 3 and whose Bundle carries the platform name and
 * the caller's id. Each shareMsgUrlTo* method fixes a platform name and delegates to
 * initInvirenment, while initImagePath separately prepares a local JPEG path in the static
 * TEST_IMAGE.
 */
package com.raltevo.baoxian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.raltevo.baoxian.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareUtil {
    /**
     * Absolute path of the share image that initImagePath writes. It is null until that method
     * runs, and it is set back to null if the method fails.
     */
    public static String TEST_IMAGE;
    //分享
    private static final String FILE_NAME = "/share_pic.jpg";
    /**
     * Uses external storage when it is mounted and its root exists, and otherwise the app's
     * private files directory. The launcher icon is written there as a JPEG only when the file
     * does not exist yet, so later calls reuse the existing file.
     */
    public static void initImagePath(Context context) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                TEST_IMAGE = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + FILE_NAME;
            } else {
                TEST_IMAGE = context.getApplicationContext().getFilesDir()
                        .getAbsolutePath() + FILE_NAME;
            }
            File file = new File(TEST_IMAGE);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                // A quality of 100 asks for the least lossy JPEG encoding.
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Callers must check TEST_IMAGE for null, because any throwable in this block leaves
            // no usable path.
            TEST_IMAGE = null;
        }

    }
    private Handler handler;
    //    提取分享初始化的公共部分代码
    public static void initInvirenment(String ShareName, String contentInfo,
                                        String linkTitle, String path, String imageUrl, Context context,
                                        final String id, final Handler handler) {
        // The outcome of the share arrives later through the listener. If any step here throws,
        // for example a null path reaching split, type 1 is reported at once through the catch
        // below.
        try {
            ShareSDK.initSDK(context);
            ShareSDK.setConnTimeout(5000);
            ShareSDK.setReadTimeout(10000);
            Platform plat = ShareSDK.getPlatform(ShareName);
            Platform.ShareParams sp = new Platform.ShareParams();
            // Only "SinaWeibo" gets the link appended to the text itself: contentInfo "Hi " with
            // path "/p?a=1" gives "Hi /p?a=1". Other platforms carry the link only in the url
            // fields.
            if("SinaWeibo".equals(ShareName)){
                sp.setText(contentInfo + path);
            }else{
                sp.setText(contentInfo); // text是分享文本，所有平台都需要这个字段
            }
            sp.setComment(contentInfo);
            sp.setTitle(linkTitle);
            sp.setTitleUrl(path);
            sp.setSiteUrl(path);
            // Cuts the path at the first '?', so "/p?a=1" becomes "/p", while the title and site
            // urls above keep the full path with its query. A path without '?' passes through
            // whole.
            sp.setUrl(path.split("\\?")[0]);
            sp.setShareType(4); // url仅在微信（包括好友和朋友圈）中使用
            // Only the empty string selects the fixed fallback image. A null imageUrl fails this
            // check and is passed on as null.
            if ("".equals(imageUrl)){
                sp.setImageUrl("https://open.weixin.qq.com/cgi-bin/openproxy?url=http%3A%2F%2Fmmbiz.qpic.cn%2Fmmbiz%2FAWfw3CKribWLicGZmXicu9p0faywLT0eZDH1ibptGZEc5kvagscU4VZrpbMbQNkfBpOJlk71AKDIIicicmicFBia6FnH1A%2F0");
            }else{
                sp.setImageUrl(imageUrl);
            }
            // Every callback reuses the id and handler captured from this call, so the receiver
            // tells concurrent shares apart only by id. The platform name it receives comes from
            // the callback's Platform object.
            plat.setPlatformActionListener(new PlatformActionListener() {
                public void onError(Platform platform, int arg1, Throwable arg2) {
                    // 失败的回调，arg:平台对象，arg1:表示当前的动作，arg2:异常信息
                    showShareResultToast(1, platform.getName(), id, handler);
                }
                public void onComplete(Platform arg0, int arg1,
                                       HashMap<String, Object> arg2) {
                    showShareResultToast(2, arg0.getName(), id, handler);
                }
                public void onCancel(Platform arg0, int arg1) {
                    // 取消的回调，arg:平台对象，arg1:表示当前的动作
                    showShareResultToast(3, arg0.getName(), id, handler);
                }
            }); // 设置分享事件回调
            // This call only hands the request to the SDK. Success, cancel or error is reported
            // later through the listener above.
            plat.share(sp);
        } catch (Exception e) {
            e.printStackTrace();
            showShareResultToast(1, ShareName, id, handler);
        }
    }
    /**
     * @param platformName 平台分享名称
     * @param contentInfo 分享内容的描述
     * @param linkTitle 分享连接标题
     * @param imageUrl 分享图片链接
     * @param context 上下文对象
     * @param id 区分分享来源的id，随结果消息一起放入Bundle中发送
     * @param handler 分享结果提醒。如果为null，则不提醒
     */
    public static void ShareText(String platformName, String contentInfo,
                                        String linkTitle, String imageUrl, Context context, final String id,
                                        final Handler handler) {

        // Follows the same flow as initInvirenment, but with share type 1, and without a url, a
        // comment or the SinaWeibo text special case. It keeps the same fallback for an empty
        // image and the same result reporting.
        try {
            ShareSDK.initSDK(context);
            ShareSDK.setConnTimeout(5000);
            ShareSDK.setReadTimeout(10000);
            Platform plat = ShareSDK.getPlatform(platformName);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(linkTitle);
            sp.setText(contentInfo); // text是分享文本，所有平台都需要这个字段
            sp.setShareType(1);
            if ("".equals(imageUrl)){
                sp.setImageUrl("https://open.weixin.qq.com/cgi-bin/openproxy?url=http%3A%2F%2Fmmbiz.qpic.cn%2Fmmbiz%2FAWfw3CKribWLicGZmXicu9p0faywLT0eZDH1ibptGZEc5kvagscU4VZrpbMbQNkfBpOJlk71AKDIIicicmicFBia6FnH1A%2F0");
            }else{
                sp.setImageUrl(imageUrl);
            }
            plat.setPlatformActionListener(new PlatformActionListener() {
                public void onError(Platform platform, int arg1, Throwable arg2) {
                    // 失败的回调，arg:平台对象，arg1:表示当前的动作，arg2:异常信息
                    showShareResultToast(1, platform.getName(), id, handler);
                }
                public void onComplete(Platform arg0, int arg1,
                                       HashMap<String, Object> arg2) {
                    showShareResultToast(2, arg0.getName(), id, handler);
                }
                public void onCancel(Platform arg0, int arg1) {
                    // 取消的回调，arg:平台对象，arg1:表示当前的动作
                    showShareResultToast(3, arg0.getName(), id, handler);
                }
            }); // 设置分享事件回调
            plat.share(sp); // 执行图文分享
        } catch (Exception e) {
            e.printStackTrace();
            showShareResultToast(1, platformName, id, handler);
        }

    }

    /**
     * @param type 1,2,3分别表示分享失败、分享成功、分享取消
     * @param platFormName 分享平台的名称
     * @param id 随消息一起发送的id
     * @param handler 发送消息的处理类
     */
    private static void showShareResultToast(int type, String platFormName,
                                             String id, Handler handler) {
        // Shows no toast itself. The platform name is always logged, and a message is posted only
        // when handler is non-null, so a null handler means nobody hears the result.
        LogUtil.showLog("platform name is " + platFormName);
        Message msg;
        if (handler != null){
            msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("platFormName", platFormName);
            bundle.putString("id", id);
            msg.setData(bundle);
            // what carries the result code its callers pass: 1 for error, 2 for complete and 3 for
            // cancel.
            msg.what = type;
            handler.sendMessage(msg);
        }
    }

    /**
     * 分享图文给微信朋友圈
     */
    public static void shareMsgUrlToWeiXinPengYouQuan(String contentInfo,
                                                      String linkTitle,
                                                      String path, String imageUrl, Context context,
                                                      String id, Handler handler) {
        // Each shareMsgUrlTo* method differs only in the fixed platform name it passes. All seven
        // go through the same link-style parameters of initInvirenment.
        initInvirenment("WechatMoments", contentInfo, linkTitle, path,imageUrl,
                context, id, handler);
    }

    /**
     * 分享链接给微信好友
     */
    public static void shareMsgUrlToWeiXinHaoYou(String contentInfo,
                                                 String linkTitle, String path, String imageUrl, Context context,
                                                 String id, Handler handler) {

        initInvirenment("Wechat", contentInfo, linkTitle, path,imageUrl,
                context, id, handler);
    }
    /**
     * 分享链接给QQ好友
     */
    public static void shareMsgUrlToQQHaoYou(String contentInfo,
                                             String linkTitle, String path, String imageUrl, Context context,
                                             String id, Handler handler) {
        initInvirenment("QQ", contentInfo, linkTitle, path,imageUrl, context,
                id, handler);
    }
    /**
     * 分享链接给QQ空间
     */
    public static void shareMsgUrlToQQQZone(String contentInfo,
                                            String linkTitle, String path, String imageUrl, Context context,
                                            String id, Handler handler) {
        initInvirenment("QZone", contentInfo, linkTitle, path,imageUrl, context,
                id, handler);
    }
    /**
     * 分享给新浪微博
     */
    public static void shareMsgUrlToSinaWeiBo(String contentInfo,
                                              String linkTitle, String path, String imageUrl, Context context,
                                              String id, Handler handler) {
        // This wrapper is the one that reaches the "SinaWeibo" branch, which appends path to the
        // shared text.
        initInvirenment("SinaWeibo", contentInfo, linkTitle, path,imageUrl, context,
                id, handler);
    }
    /**
     * 分享链接给腾讯微博
     */
    public static void shareMsgUrlToTencentWeiBo(String contentInfo,
                                                 String linkTitle, String path, String imageUrl, Context context,
                                                 String id, Handler handler) {
        initInvirenment("TencentWeibo", contentInfo, linkTitle, path,imageUrl,
                context, id, handler);
    }

    /**
     * 通过短信分享相应内容
     */
    public static void shareMsgUrlToMessage(String contentInfo,
                                            String linkTitle, String path, String imageUrl, Context context,
                                            String id, Handler handler) {

        initInvirenment("ShortMessage", contentInfo, linkTitle, path,imageUrl,
                context, id, handler);
    }
}
