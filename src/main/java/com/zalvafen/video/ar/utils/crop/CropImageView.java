/*
 * Shows a bitmap scaled to fit and centred through an image matrix, with a movable, resizable
 * square crop box drawn over it. The box is kept in bitmap pixels: displayMatrix maps it to view
 * pixels for drawing and hit testing, and the inverse matrix maps touches back. setupImage and
 * size changes rebuild the matrix, and setCropRect supplies the box and its minimum side. Touches
 * are ignored until both a bitmap and a box exist; a press picks move or resize, and that mode
 * holds until up or cancel.
 */
package com.zalvafen.video.ar.utils.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 头像裁剪控件：图片按比例居中显示，上面叠一个正方形裁剪框，框外变暗。
 * 按住框内拖动移动裁剪框，按住框的四角拖动缩放裁剪框。
 * 裁剪框按图片像素坐标保存，与控件大小无关，由 CropHelper 设置和读取。
 */
public class CropImageView extends AppCompatImageView {
    /**
     * Touch mode chosen on ACTION_DOWN and kept for the rest of the gesture.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;

    private Bitmap bitmap;
    // 图片坐标 -> 控件坐标
    private final Matrix displayMatrix = new Matrix();
    // 裁剪框，图片坐标
    private RectF cropRect;
    // 裁剪框最小边长，图片坐标
    private float minCropSize;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Half the side, in view pixels, of the square hit area around each corner.
     */
    private float touchRadius;

    private int touchMode = MODE_NONE;
    private float lastX, lastY;
    // 缩放时固定不动的对角，图片坐标
    private float anchorX, anchorY;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * MATRIX scale type is needed for setImageMatrix to position the drawable; stroke width and
     * hit radius are converted from dp.
     */
    private void init() {
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0x99000000);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xffffffff);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(2 * density);
        touchRadius = 24 * density;
    }

    /**
     * 清掉图片和裁剪框
     */
    public void clear() {
        bitmap = null;
        cropRect = null;
        setImageDrawable(null);
        invalidate();
    }

    /**
     * 设定要显示的图片并按控件大小居中缩放；reset 为 true 时去掉原来的裁剪框
     */
    public void setupImage(Bitmap bitmap, boolean reset) {
        this.bitmap = bitmap;
        if (reset) {
            cropRect = null;
        }
        // If the view has no size yet, the matrix stays identity until onSizeChanged rebuilds it.
        updateDisplayMatrix();
    }

    void setCropRect(RectF rect, float minSize) {
        // The rect is kept as given, not copied, so moveCrop and resizeCrop edit the caller's
        // object in place; minSize bounds resizing.
        cropRect = rect;
        minCropSize = minSize;
        invalidate();
    }

    RectF getCropRect() {
        return cropRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDisplayMatrix();
    }

    private void updateDisplayMatrix() {
        displayMatrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Fit-inside scale, then centring: an 800x600 bitmap in a 1080x1920 view gets scale
            // min(1.35, 3.2) = 1.35, is drawn 1080x810 and is offset by (0, 555).
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            displayMatrix.postScale(scale, scale);
            displayMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
        }
        setImageMatrix(displayMatrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropRect == null) {
            return;
        }
        // Four bands darken everything outside the mapped box, letterbox areas included:
        // full-width top and bottom, then left and right between them.
        RectF r = new RectF();
        displayMatrix.mapRect(r, cropRect);
        int w = getWidth();
        int h = getHeight();
        // 框外四块变暗
        canvas.drawRect(0, 0, w, r.top, maskPaint);
        canvas.drawRect(0, r.bottom, w, h, maskPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, maskPaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, maskPaint);
        canvas.drawRect(r, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a miss means this view gets no more events of that gesture;
                // on a hit the parent is told not to intercept, so a scrolling container cannot
                // take the drag.
                touchMode = startTouch(x, y);
                lastX = x;
                lastY = y;
                if (touchMode != MODE_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchMode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_MOVE) {
                    // Moves divide view-pixel deltas by the uniform scale; resizes map the
                    // absolute touch point back to bitmap pixels through the inverse matrix.
                    float scale = getScale();
                    moveCrop((x - lastX) / scale, (y - lastY) / scale);
                } else if (touchMode == MODE_RESIZE) {
                    float[] p = {x, y};
                    Matrix inverse = new Matrix();
                    displayMatrix.invert(inverse);
                    inverse.mapPoints(p);
                    resizeCrop(p[0], p[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = MODE_NONE;
                return true;
        }
        return true;
    }

    /**
     * 按下点靠近某个角则缩放（对角固定），落在框内则移动，否则不处理
     */
    private int startTouch(float x, float y) {
        RectF r = new RectF();
        displayMatrix.mapRect(r, cropRect);
        // Corners are tested before the inside check, so a press just outside a corner still
        // resizes; each anchor is the diagonally opposite corner in bitmap pixels.
        float[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.left, r.bottom}, {r.right, r.bottom}};
        float[][] opposite = {{cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom},
                {cropRect.right, cropRect.top}, {cropRect.left, cropRect.top}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touchRadius && Math.abs(y - corners[i][1]) <= touchRadius) {
                anchorX = opposite[i][0];
                anchorY = opposite[i][1];
                return MODE_RESIZE;
            }
        }
        if (r.contains(x, y)) {
            return MODE_MOVE;
        }
        return MODE_NONE;
    }

    private float getScale() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 平移裁剪框，不移出图片
     */
    private void moveCrop(float dx, float dy) {
        // Deltas are clamped so the box stays inside the bitmap: with width 400 and a box from 50
        // to 350, dx 80 becomes min(80, 50) = 50.
        dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /**
     * 以对角为固定点，按触点到对角的较大距离定正方形边长，限制在最小边长和图片边界之间
     */
    private void resizeCrop(float px, float py) {
        // The signs pick the touch's quadrant around the anchor, and maxSize is the room to the
        // bitmap edge there. For a 400x300 bitmap, anchor (100,100) and touch (250,180), maxSize
        // is min(300,200) = 200 and size is max(150,80) = 150. With minCropSize 50 the size stays
        // 150, giving (100,100,250,250). When the room is below minCropSize, the room becomes the
        // lower bound.
        float signX = px >= anchorX ? 1 : -1;
        float signY = py >= anchorY ? 1 : -1;
        float maxSize = Math.min(signX > 0 ? bitmap.getWidth() - anchorX : anchorX,
                signY > 0 ? bitmap.getHeight() - anchorY : anchorY);
        float size = Math.max(Math.abs(px - anchorX), Math.abs(py - anchorY));
        size = Math.max(Math.min(minCropSize, maxSize), Math.min(size, maxSize));
        float endX = anchorX + signX * size;
        float endY = anchorY + signY * size;
        cropRect.set(Math.min(anchorX, endX), Math.min(anchorY, endY), Math.max(anchorX, endX), Math.max(anchorY, endY));
    }
}
