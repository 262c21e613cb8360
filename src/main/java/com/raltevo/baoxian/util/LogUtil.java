/*
 * showLog accepts a message and discards it, so calls to it log nothing.
 */
package com.raltevo.baoxian.util;

public class LogUtil {

    public static void showLog(String msg) {
    }

}
