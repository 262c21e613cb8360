/*
 * Extracts the extension from a file name.
 */
package com.raltevo.baoxian.util;

public class FileUtil {

	public static String getFileFormat(String fileName) {
		if (StringUtil.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		// Text after the last dot: "a.tar.gz" gives "gz", while "readme" and "a." both give "".
		return point < 0 ? "" : fileName.substring(point + 1);
	}

}
