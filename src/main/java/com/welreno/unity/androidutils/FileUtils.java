/*
 * Small path and stream helpers: combine joins path segments through java.io.File, and copyFile
 * pumps bytes from one stream into another.
 */
package com.welreno.unity.androidutils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static void copyFile(InputStream inputStream, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * For example, combine("assets", "data") yields "assets/data" with Android's separator.
     */
    public static String combine(String parent, String child) {
        File file1 = new File(parent);
        File file2 = new File(file1, child);
        return file2.getPath();
    }
}
