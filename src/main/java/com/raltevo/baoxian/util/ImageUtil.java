package com.raltevo.baoxian.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public class ImageUtil {

	/**
	 * 把 file:///sdcard/... 或 file:///mnt/sdcard/... 形式的uri转成sd卡上的绝对路径,其他返回null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		String path = null;
		// Decoded first so escapes such as %20 become spaces before the prefix checks and in the
		// returned path.
		String uriPath = Uri.decode(uri.toString());
		String sdcard = "file:///sdcard/";
		String mntSdcard = "file:///mnt/sdcard/";
		String root = Environment.getExternalStorageDirectory().getPath() + "/";
		if (uriPath.startsWith(sdcard)) {
			path = root + uriPath.substring(sdcard.length());
		} else if (uriPath.startsWith(mntSdcard)) {
			path = root + uriPath.substring(mntSdcard.length());
		}
		return path;
	}

	/**
	 * 查询content://形式uri对应图片的绝对路径,找不到返回""
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		// The query may return null, and then the empty string is returned.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the result has no DATA
			// column.
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return imagePath;
	}

	/**
	 * 按指定宽高读取缩小后的图片
	 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// loaded.
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		// Doubles the sample while half of the current size still meets both targets. A 2000x1500
		// image with a 400x300 target goes 1, 2, 4 and stops at 4 (500x375), because 2000/8 = 250
		// is below 400.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		// inSampleSize is a divisor for each side, so 4 decodes at a quarter of the width and
		// height.
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
