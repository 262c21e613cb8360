/*
 * Screen-density helpers. One converts sp to whole pixels, and the other maps the screen width in
 * pixels to an image size bucket from 1 to 4.
 */
package com.raltevo.baoxian.util;

import android.content.Context;

public class DensityUtil {

	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 13sp at scale 1.5 gives 19.5
		// + 0.5 = 20.
		return (int) (spValue * scale + 0.5f);
	}

	/**
	 * 根据屏幕宽度得到广告图片的尺寸类型:1 小(<480), 2 中(<720), 3 大(<1080), 4 超大
	 */
	public static int getImgType(Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The bounds are exclusive. A width of exactly 720 is not below 720, so it returns 3.
		if (width < 480) {
			return 1;
		} else if (width < 720) {
			return 2;
		} else if (width < 1080) {
			return 3;
		}
		return 4;
	}
}
