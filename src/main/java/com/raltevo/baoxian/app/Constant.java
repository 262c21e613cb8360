/*
 * Application-wide constants and shared mutable state: the base API address that request paths are
 * appended to, the folder for avatar photos under external storage, and static questionnaire and
 * answer holders that screens read and overwrite.
 */
package com.raltevo.baoxian.app;

import android.os.Environment;

import com.raltevo.baoxian.item.KeyOfBuyInsure;
import com.raltevo.baoxian.item.OptionsItem;
import com.raltevo.baoxian.item.RequiementItem;
import com.raltevo.baoxian.item.Sex;

public class Constant {
	/** 接口地址,后面接接口路径 */
	public static final String API_URL = "http://www.insure-app.example/rest.php?r=";

	/** 头像拍照、裁剪文件的保存目录 */
	public static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/baoxianwenwen/Portrait";

	/** 买保险的问卷 */
	public static OptionsItem options = new OptionsItem();
	/** 疑惑、社保、其他问题的问卷 */
	public static OptionsItem options1 = new OptionsItem();
	public static KeyOfBuyInsure keyofbuyinsure;
	/** 性别值 1是男生，2是女生 */
	public static Sex sex;
	public static RequiementItem requiement;
}
