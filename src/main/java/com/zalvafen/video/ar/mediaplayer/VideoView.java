/*
 * A TextureView that exposes its frame as a Bitmap and lets a player register the
 * SurfaceTextureListener that receives the surface.
 */
package com.zalvafen.video.ar.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoView extends TextureView {
    private SurfaceTexture surfaceTexture;

    public VideoView(Context context) {
        super(context);
        initSurfaceTexture();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurfaceTexture();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurfaceTexture();
    }

    /**
     * Before the view is attached, TextureView has no texture yet, so this field can be null.
     */
    private void initSurfaceTexture() {
        surfaceTexture = getSurfaceTexture();
    }

    //=========================对外操作==================================
    public void setTextureCallback(SurfaceTextureListener surfaceTextureListener) {
        setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * Returns null while no surface texture is available.
     */
    public Bitmap getCurrentFrame() {
        return getBitmap();
    }

}
