/*
 * Draws a horizontal pill-shaped progress bar: a full-width rounded rectangle with radius
 * height/2, then a fill whose width is progress/maxProgress of the view's width. Width and height
 * are captured in onMeasure and refreshed in onSizeChanged, and onDraw reads them. setProgress
 * clamps the value and requests a redraw, while the other setters only change state for the next
 * draw.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义圆角矩形进度条
 */
public class CircleProgressBar extends View {
    private int maxProgress = 100; //最大进度
    private int progress = 0; //当前进度
    private Paint bgPaint = new Paint(); //背景画笔
    private Paint progressPaint; //进度条画笔
    private int width; //宽
    private int height; //高

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(0xff999999);
        // Resource id 0 clears any background drawable, leaving only what onDraw paints.
        setBackgroundResource(0);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(0xff38b0a2);
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制背景
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2, height / 2, bgPaint);

        //绘制进度条
        int realWidth = (int) (width * (progress * 1.0f / maxProgress) + 0.5);
        //进度宽度不超过高度时直接画圆
        if (realWidth <= height) {
            // The fill width is rounded to the nearest pixel, and a fill no wider than the height
            // is drawn as a circle of that diameter. With width 200, height 20 and progress 5 of
            // 100, the fill is (int)(10 + 0.5) = 10, a circle of radius 5 at (5, 10). Progress 37
            // gives 74 and a rounded rectangle.
            canvas.drawCircle(realWidth / 2, height / 2, realWidth / 2, progressPaint);
        } else {
            //绘制圆角矩形
            canvas.drawRoundRect(new RectF(0, 0, realWidth, height), height / 2, height / 2, progressPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        invalidate();
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        // Clamps into 0..maxProgress, so -3 becomes 0 and, with the default maximum, 150 becomes
        // 100.
        this.progress = progress > maxProgress ? maxProgress : progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // The current progress is not re-clamped here, and no redraw is requested.
        this.maxProgress = maxProgress;
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

}
