/*
 * Checks and requests one runtime permission through the support library, so the same calls work
 * below API 23; the request is asynchronous, and its requestCode is what the activity's result
 * callback gets to tell requests apart.
 */
package com.sz.propertyapp.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * 判断是否已有权限
     */
    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限，结果回到activity的onRequestPermissionsResult
     */
    public static void requestPermission(Activity activity, int requestCode, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
