/*
 * Looks up a localized string resource through the application-wide context.
 */
package com.raltevo.baoxian.util;

import com.raltevo.baoxian.MyApplication;

/**
 *1. 说明 资源的操作类
 */
public class ResourcesUtil {
    public static String getStringById(int id){
        return MyApplication.getApplication().getString(id);
    }
}
