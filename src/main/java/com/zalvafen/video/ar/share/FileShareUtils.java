/*
 * Opens the system share chooser for a local video or image file. The shared helper checks that
 * the file exists, wraps it in a content URI on Android 7.0 and later (a plain file URI before
 * that) and starts the chooser, adding a new-task flag when the context is not an Activity.
 */
package com.zalvafen.video.ar.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.zalvafen.video.ar.utils.ToastUtils;

import java.io.File;

/**
 * 调用系统分享，分享本地的视频和图片
 */
public class FileShareUtils {

    /**
     * Must match the FileProvider authority declared for the app, or getUriForFile throws;
     * ApkUtils uses the same string.
     */
    private static final String AUTHORITY = "com.zalvafen.video.ar.fileprovider";

    public static void shareVideo(Context context, File file, String title) {
        shareFile(context, file, "video/*", title);
    }

    public static void shareImage(Context context, File file, String title) {
        shareFile(context, file, "image/*", title);
    }

    private static void shareFile(Context context, File file, String type, String title) {
        // A missing file only shows a toast; no chooser is opened.
        if (!file.exists()) {
            ToastUtils.show(context, "文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        Uri uri;
        // 7.0 起不能把 file:// 交给别的应用，经 FileProvider 授权读取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            // Grants the receiving app read access to this one URI for the duration of the share.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context such as the application context
            // requires a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
