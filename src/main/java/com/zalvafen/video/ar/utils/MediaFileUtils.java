/*
 * Creates timestamped image or video files in an "image" folder under the public Pictures
 * directory. It also grabs one frame from a local or http video on a background task, resizes it
 * to 480 by 480 and saves it as a JPEG. extractFrameAsync starts a FrameExtractTask, whose
 * doInBackground gets its target from createMediaFile and its resized frame from scaleBitmap.
 * onPostExecute then passes the resulting file to the FileCallback. Every file createMediaFile
 * names is also stored in the shared static lastFile.
 */
package com.zalvafen.video.ar.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MediaFileUtils {

    /**
     * Set by createMediaFile before the file exists on disk. It keeps pointing at that path even
     * if the file is deleted or never written.
     */
    public static File lastFile;
    // type: 1 = image, 2 = video
    public static File createMediaFile(int type) {
        // Returns null when the folder is missing and cannot be created. The media file itself is
        // only named here, not created.
        File mediaStorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "image");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names have one-second resolution, so two frames saved within the same second share one
        // path and the later one replaces the earlier.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String time = df.format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + time + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_" + time + ".mp4");
        } else {
            // Any type other than 1 or 2 yields null and leaves lastFile unchanged.
            return null;
        }
        lastFile = mediaFile;
        return mediaFile;
    }

    public static void extractFrameAsync(String videoPath, FileCallback callback) {
        FrameExtractTask task = new FrameExtractTask(callback);
        // The callback runs on the main thread after the frame is written or skipped.
        task.execute(videoPath);
    }

    public static Bitmap scaleBitmap(float newWidth, float newHeight, final Bitmap bm) {
        final int width = bm.getWidth();
        final int height = bm.getHeight();
        // The two factors are independent, so aspect ratio is not kept: a 1920x1080 frame scaled
        // to 480x480 gets factors 0.25 and about 0.444.
        final float scaleWidth = newWidth / width;
        final float scaleHeight = newHeight / height;
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, true);
    }

    public interface FileCallback{
        void onFileReady(File file);
    }
    public static class FrameExtractTask extends AsyncTask<String, Void, File>{

        private FileCallback callback;

        public FrameExtractTask(FileCallback callback) {
            this.callback = callback;
        }

        @Override
        protected File doInBackground(String... args) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String videoPath = args[0];
            // Any path starting with http, https included, is passed with an empty header map so
            // the retriever opens it as a network source.
            if (videoPath.startsWith("http")) {
                retriever.setDataSource(videoPath, new HashMap());
            } else {
                retriever.setDataSource(videoPath);
            }
            // With no time argument the retriever returns a frame from a position of its own
            // choosing, or null when none can be decoded.
            Bitmap bitmap = retriever.getFrameAtTime();
            final File mediaFile = MediaFileUtils.createMediaFile(1);
            // Without a decoded frame or a folder to write it in there is no file to hand on.
            if (bitmap == null || mediaFile == null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            // Removes a file left under the same second-resolution name before writing.
            if (mediaFile.exists()) {
                mediaFile.delete();
            }
            FileOutputStream fos;
            try {
                bitmap = MediaFileUtils.scaleBitmap(480, 480, bitmap);
                fos = new FileOutputStream(mediaFile);
                // The output is always 480x480 whatever the source shape, and is compressed at
                // JPEG quality 60 of 100 to keep it small.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Declared to throw from API 29, when the retriever became AutoCloseable.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file is returned even if writing failed, so the callback can receive a path that
            // is empty or missing; it receives null when there was no frame or no folder.
            return mediaFile;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // A null callback is allowed; the task then only writes the file.
            if(callback != null){
                callback.onFileReady(file);
            }
        }
    }
}
