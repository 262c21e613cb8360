/*
 * View helpers: resize a ListView through CustomListView, crop a bitmap to a centered circle, and
 * set a dialog to 5/6 of the screen width.
 */
package com.raltevo.baoxian.util;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ListView;

import com.raltevo.baoxian.widget.CustomListView;

public class ViewUtil {

	/**
	 * 按子项重新计算ListView高度,以便放在ScrollView中
	 */
	public static void updateListViewHeight(ListView listView) {
		CustomListView.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * 把图片裁成圆形
	 */
	public static Bitmap createCircleImage(Bitmap source) {
		// Uses the shorter side, so a 200x100 source gives a 100x100 result.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The opaque circle is drawn first. SRC_IN on the next draw then keeps source pixels only
		// where the circle was drawn.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Negative offsets center the longer side. A 200x100 source is drawn at x = -50, which
		// crops 50 px from each side.
		canvas.drawBitmap(source, (size - source.getWidth()) / 2f,
				(size - source.getHeight()) / 2f, paint);
		return target;
	}

	/**
	 * 对话框宽为屏幕的5/6,高度自适应
	 */
	public static void setDialogSize(Dialog dialog) {
		DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// Divides before multiplying, so 1080 px gives 900, and 1000 px gives 830 (166 * 5) rather
		// than 833.
		layoutParams.width = (dm.widthPixels / 6) * 5;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
	}
}
