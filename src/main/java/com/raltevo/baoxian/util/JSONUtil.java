/*
 * Parses a server reply string and pulls out one top-level field per method. Each method parses
 * the text again from scratch. On unparsable text or a missing or mistyped key, it prints the
 * stack trace and returns its fallback: null for the string getters, false for isSuccess, -1 for
 * getCode and "1" for getUserType.
 */
package com.raltevo.baoxian.util;

import org.json.JSONObject;

public class JSONUtil {
    /**
     * 得到服务器返回的提示字符串
     */
    public static String getTipString(String result) {
        String string = null;
        // A null reply skips parsing and gives null.
        if (result != null) {
            try {
                JSONObject responseJsonObject = new JSONObject(result);
                string = responseJsonObject.getString("tips");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    public static boolean isSuccess(String result) {
        boolean success = false;
        if (result != null) {
            try {
                JSONObject responseJsonObject = new JSONObject(result);
                int code = responseJsonObject.getInt("code");
                // Only code 0 counts as success. A nonzero code, a missing code or unparsable text
                // all give false.
                if (code == 0) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    public static String getUserType(String values) {
        // "1" is the user type returned when the field is absent or the text is not JSON.
        String result = "1";
        try {
            JSONObject responseJsonObject = new JSONObject(values);
            result = responseJsonObject.getString("u_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMessage(String result) {
        String string = null;
        try {
            JSONObject responseJsonObject = new JSONObject(result);
            string = responseJsonObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String getData(String result) {
        String string = null;
        try {
            JSONObject responseJsonObject = new JSONObject(result);
            string = responseJsonObject.getString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static int getCode(String result) {
        // -1 marks a reply whose code could not be read, kept apart from the success code 0.
        int code = -1;
        try {
            JSONObject responseJsonObject = new JSONObject(result);
            code = responseJsonObject.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
