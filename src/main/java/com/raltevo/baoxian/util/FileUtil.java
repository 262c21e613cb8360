package com.raltevo.baoxian.util;

public class FileUtil {

	public static String getFileFormat(String fileName) {
		if (StringUtil.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		return fileName.substring(point + 1);
	}

}
