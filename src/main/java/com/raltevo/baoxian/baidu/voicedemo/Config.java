/*
 * Holds the speech recognition settings as public static fields that any code in the process can
 * read or change. A change is seen by every later reader. The language code comes from a method
 * that always returns the same string.
 */
package com.raltevo.baoxian.baidu.voicedemo;

/**
 * 语音识别的配置(取自百度语音识别SDK的demo)
 */
public class Config {
	/** 对话框样式,BaiduASRDigitalDialog.THEME_BLUE_LIGHTBG */
	public static int DIALOG_THEME = 0x01000001;

	/** 识别领域,VoiceRecognitionConfig.PROP_INPUT */
	public static int CURRENT_PROP = 20000;

	/** 播放开始音 */
	public static boolean PLAY_START_SOUND = true;

	/** 播放结束音 */
	public static boolean PLAY_END_SOUND = true;

	/** 对话框提示音 */
	public static boolean DIALOG_TIPS_SOUND = true;

	/** 识别语言,VoiceRecognitionConfig.LANGUAGE_CHINESE */
	public static String getCurrentLanguage() {
		return "cmn-Hans-CN";
	}
}
