/*
 * Tells whether a single runtime permission is currently granted to the app, using ContextCompat
 * so the check also works on older Android versions.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限检查
 */
public class PermissionUtils {

    public static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
