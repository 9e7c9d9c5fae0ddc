/*
 * Helpers for app packages: looking up an installed package, comparing dotted version strings
 * field by field, and opening the system installer for an APK file through the app's FileProvider.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.zalvafen.video.ar.common.AppContextHolder;

import java.io.File;

/**
 * 安装包工具
 */
public class ApkUtils {

    /**
     * 未安装时返回null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * 比较版本号前level段（以"."分隔，缺少的段按0计），newVersion较高时返回true
     */
    public static boolean needsUpdate(String localVersion, String newVersion, int level) {
        // A null version counts as no fields, so every field reads as 0.
        String[] local = localVersion == null ? new String[0] : localVersion.split("\\.");
        String[] remote = newVersion == null ? new String[0] : newVersion.split("\\.");
        // Example with level 2: "1.2.10" against "1.3" compares 1 with 1, then 2 with 3, and
        // returns true; "1.2" against "1.2.0" with level 3 is equal in all fields and returns
        // false. Level 0 or less always returns false.
        for (int i = 0; i < level; i++) {
            int l = part(local, i);
            int r = part(remote, i);
            if (r != l) {
                // The first field that differs decides; later fields are not looked at.
                return r > l;
            }
        }
        return false;
    }

    private static int part(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void installApk(String apkPath) {
        // Uses the application context, which is why the intent must carry FLAG_ACTIVITY_NEW_TASK.
        Context context = AppContextHolder.getInstance().getContext();
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Same authority as FileShareUtils; the APK path must lie in a location the provider
            // is configured to serve, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, "com.zalvafen.video.ar.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type is what routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
