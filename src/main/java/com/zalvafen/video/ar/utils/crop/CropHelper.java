/*
 * Places a centered square crop box on a CropImageView for a given bitmap and later copies the
 * boxed area out scaled to a requested size. Call setCropSize first, since setBitmap reads it as
 * the box's minimum side, then setBitmap, then getCroppedBitmap, which needs the bitmap from
 * setBitmap. Progress show and hide messages are sent to the caller's Handler around the box
 * setup.
 */
package com.zalvafen.video.ar.utils.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

/**
 * 头像裁剪：在 CropImageView 上放置正方形裁剪框，并按裁剪框截出指定大小的图片。
 * 准备裁剪框期间通过宿主的 Handler 通知显示/隐藏进度条（2000 显示，2001 隐藏）。
 */
public class CropHelper {
    private static final int MSG_SHOW_PROGRESS = 2000;
    /**
     * 2001; the host's handler must tell these two codes apart from its own messages.
     */
    private static final int MSG_HIDE_PROGRESS = MSG_SHOW_PROGRESS + 1;

    private CropImageView cropView;
    private Handler handler;
    // 裁剪框最小边长（图片像素），与输出大小一致，避免放大
    private int cropSize;
    private Bitmap bitmap;

    public CropHelper(Context context, CropImageView cropView, Handler handler) {
        this.cropView = cropView;
        this.handler = handler;
    }

    public void setCropSize(int cropSize) {
        this.cropSize = cropSize;
    }

    /**
     * 设定要裁剪的图片：裁剪框居中，边长取短边的4/5，且不小于裁剪大小（图片短边更小时取短边）
     */
    public void setBitmap(Bitmap bitmap) {
        // Both messages are queued on the handler before it can run them, so a handler on the same
        // thread sees show followed directly by hide.
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        this.bitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float shortSide = Math.min(width, height);
        // Before setCropSize is called cropSize is 0, so the minimum is 0.
        float minSize = Math.min(cropSize, shortSide);
        // Example: a 1000x600 bitmap with cropSize 300 gives short side 600, minimum 300, size
        // max(480, 300) = 480, left 260, top 60. For 200x100 with cropSize 300, the minimum drops
        // to 100 and size is max(80, 100) = 100.
        float size = Math.max(shortSide * 4 / 5, minSize);
        float left = (width - size) / 2;
        float top = (height - size) / 2;
        cropView.setCropRect(new RectF(left, top, left + size, top + size), minSize);
        handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
    }

    /**
     * 按当前裁剪框截图并缩放到 width x height
     */
    public Bitmap getCroppedBitmap(int width, int height) {
        RectF crop = cropView.getCropRect();
        Rect src = new Rect();
        if (crop != null) {
            // Crop coordinates are rounded to whole pixels to form the source rectangle.
            crop.round(src);
        } else {
            // With no box on the view, the largest centered square is used, e.g. 1000x600 gives
            // 600x600 at left 200, top 0.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int left = (bitmap.getWidth() - size) / 2;
            int top = (bitmap.getHeight() - size) / 2;
            src.set(left, top, left + size, top + size);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The source square is stretched to width x height, so a non-square target distorts the
        // image; the filter flag smooths the scaling.
        canvas.drawBitmap(bitmap, src, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
