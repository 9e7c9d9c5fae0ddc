package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.zalvafen.video.ar.common.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件与存储空间工具
 */
public class FileUtils2 {

    /**
     * 字节数转成B、KB、MB、GB
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 外部存储可用字节数
     */
    public static long getAvailableExternalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBytes();
    }

    /**
     * 各外部存储卷的根目录
     */
    public static List<File> getExternalStorageDirs() {
        List<File> dirs = new ArrayList<>();
        Context context = AppContextHolder.getInstance().getContext();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) continue;
            String path = dir.getPath();
            int index = path.indexOf("/Android/data/");
            dirs.add(index > 0 ? new File(path.substring(0, index)) : dir);
        }
        return dirs;
    }
}
