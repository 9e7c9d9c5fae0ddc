// Stand-in for the VR library's MDVRLibrary (the SDK is not served): keeps its modes and settings and hands the player a Surface of the view; no sphere rendering, no sensors.
package com.tv189.sdk.player.ity.vr.vrlib;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.tv189.sdk.player.ity.vr.vrlib.model.BarrelDistortionConfig;
import com.tv189.sdk.player.ity.vr.vrlib.model.MDPinchConfig;
import com.tv189.sdk.player.ity.vr.vrlib.plugins.hotspot.MDSimpleHotspot;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.display.GridHelper;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.projection.IMDProjectionFactory;
import com.tv189.sdk.player.ity.vr.vrlib.texture.MD360BitmapTexture;

import java.util.ArrayList;
import java.util.List;

public class MDVRLibrary {

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface IImageLoadProvider {
        void onProvideBitmap(Uri uri, MD360BitmapTexture.Callback callback);
    }

    private final Context context;
    private int displayMode;
    private int interactiveMode;
    private int projectionMode;
    private final IOnSurfaceReadyCallback surfaceReadyCallback;
    private boolean touchEnabled;
    private float touchSensitivity;
    private boolean pinchEnabled;
    private float pinchMin;
    private float pinchMax;
    private float pinchDefault;
    private float pinchScale;
    private boolean antiDistortionEnabled;
    private float barrelScale;
    private final MD360DirectorFactory directorFactory;
    private final IMDProjectionFactory projectionFactory;
    private final List<MD360Director> directors = new ArrayList<>();

    private View view;
    private Surface surface;
    private boolean ownSurface;
    private boolean resumed = true;
    private float textureWidth;
    private float textureHeight;
    private PointF viewPortPos = new PointF(0.0f, 0.0f);
    private final SparseArray<GridHelper.GridFloatRect> gridCells = new SparseArray<>();
    private int multiViewPointCols = 1;
    private int multiViewPointRows = 1;
    private int multiViewPointAvailable = 1;
    private int[] multiViewPointIndexMap;
    private int multiViewPointIndex;
    private final List<MDSimpleHotspot> plugins = new ArrayList<>();

    private SurfaceHolder.Callback holderCallback;

    private MDVRLibrary(Builder builder) {
        context = builder.context;
        displayMode = builder.displayMode;
        interactiveMode = builder.interactiveMode;
        projectionMode = builder.projectionMode;
        surfaceReadyCallback = builder.surfaceReadyCallback;
        touchEnabled = builder.touchEnabled;
        touchSensitivity = builder.touchSensitivity;
        pinchEnabled = builder.pinchEnabled;
        if (builder.pinchConfig != null) {
            pinchMin = builder.pinchConfig.getMin();
            pinchMax = builder.pinchConfig.getMax();
            pinchDefault = builder.pinchConfig.getDefaultValue();
        }
        pinchScale = pinchDefault;
        if (builder.barrelDistortionConfig != null) {
            antiDistortionEnabled = builder.barrelDistortionConfig.isDefaultEnabled();
            barrelScale = builder.barrelDistortionConfig.getScale();
        }
        directorFactory = builder.directorFactory;
        projectionFactory = builder.projectionFactory;
        createDirectors();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void createDirectors() {
        directors.clear();
        if (directorFactory == null)
            return;
        for (int i = 0; i < multiViewPointAvailable; i++) {
            directors.add(directorFactory.createDirector(i));
        }
    }

    /**
     * The view's own surface is what the player draws on: a TextureView's SurfaceTexture, or a
     * SurfaceView's holder surface, once it exists.
     */
    private void attach(View target) {
        // Unlike the public library, which draws the video onto a sphere on its own GL thread and
        // hands the player a surface made from its own texture, this stub hands the player the
        // view's own surface, so the picture is shown flat and the display, projection, pinch,
        // touch and distortion settings change nothing on screen.
        view = target;
        if (target instanceof TextureView) {
            TextureView textureView = (TextureView) target;
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                    surfaceReady(new Surface(st), true);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                    releaseSurface();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture st) {
                }
            });
            if (textureView.isAvailable()) {
                surfaceReady(new Surface(textureView.getSurfaceTexture()), true);
            }
        } else if (target instanceof GLSurfaceView) {
            SurfaceHolder holder = ((GLSurfaceView) target).getHolder();
            holderCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder h) {
                    surfaceReady(h.getSurface(), false);
                }

                @Override
                public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder h) {
                    surface = null;
                }
            };
            holder.addCallback(holderCallback);
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                surfaceReady(holder.getSurface(), false);
            }
        }
    }

    private void surfaceReady(Surface ready, boolean own) {
        releaseSurface();
        surface = ready;
        ownSurface = own;
        if (surfaceReadyCallback != null) {
            surfaceReadyCallback.onSurfaceReady(surface);
        }
    }

    private void releaseSurface() {
        if (surface != null && ownSurface) {
            surface.release();
        }
        surface = null;
    }

    /*----------------------------- life -----------------------------*/

    public void onResume(Context context) {
        // The public library resumes its GL view and motion sensors here; this stub only sets a
        // flag.
        resumed = true;
    }

    public void onPause(Context context) {
        // The public library pauses its GL view and motion sensors here; this stub only clears the
        // flag.
        resumed = false;
    }

    public void onDestroy() {
        if (view instanceof TextureView) {
            ((TextureView) view).setSurfaceTextureListener(null);
        } else if (view instanceof GLSurfaceView && holderCallback != null) {
            ((GLSurfaceView) view).getHolder().removeCallback(holderCallback);
        }
        releaseSurface();
        plugins.clear();
        view = null;
    }

    /*----------------------------- modes -----------------------------*/

    public void switchDisplayMode(Context context, int mode) {
        displayMode = mode;
    }

    public void switchProjectionMode(Context context, int mode) {
        projectionMode = mode;
        // The strategy the factory returns is dropped here, whereas the public library uses it to
        // draw this mode.
        if (projectionFactory != null) {
            // A custom strategy would replace the library's own; the stand-in draws neither.
            projectionFactory.createStrategy(mode);
        }
    }

    public void setGridCell(int id, GridHelper.GridFloatRect rect) {
        gridCells.put(id, rect);
    }

    public void delGridCell(int id) {
        gridCells.delete(id);
    }

    public void delAllGridCell() {
        gridCells.clear();
    }

    /*----------------------------- interaction -----------------------------*/

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setTouchSensitivity(float sensitivity) {
        touchSensitivity = sensitivity;
    }

    public void resetTouch() {
        viewPortPos = new PointF(0.0f, 0.0f);
    }

    public void resetMotion() {
        // No sensors in the stand-in, so there is no motion to reset.
    }

    public void setPinchEnabled(boolean enabled) {
        pinchEnabled = enabled;
    }

    public void setPinchMaxScale(float maxScale) {
        pinchMax = maxScale;
        if (pinchScale > pinchMax)
            pinchScale = pinchMax;
    }

    public void resetPinch() {
        pinchScale = Math.max(pinchMin, Math.min(pinchDefault, pinchMax));
    }

    public void setAntiDistortionEnabled(boolean enabled) {
        antiDistortionEnabled = enabled;
    }

    public PointF getViewPortPos() {
        return new PointF(viewPortPos.x, viewPortPos.y);
    }

    public void setViewPortPos(PointF pos) {
        viewPortPos = new PointF(pos.x, pos.y);
    }

    /*----------------------------- viewpoints -----------------------------*/

    public void setMultiViewPointLayout(int cols, int rows, int available) {
        multiViewPointCols = cols;
        multiViewPointRows = rows;
        if (multiViewPointAvailable != available) {
            multiViewPointAvailable = available;
            createDirectors();
        }
    }

    public void setMultiViewPointIndexMap(int[] indexMap) {
        multiViewPointIndexMap = indexMap;
    }

    public void setMultiViewPointIndex(int index) {
        multiViewPointIndex = index;
    }

    /*----------------------------- player -----------------------------*/

    /**
     * The player was (re)prepared: it is handed the current surface again.
     */
    public void notifyPlayerChanged() {
        if (surface != null && surfaceReadyCallback != null) {
            surfaceReadyCallback.onSurfaceReady(surface);
        }
    }

    public void onTextureResize(float width, float height) {
        textureWidth = width;
        textureHeight = height;
    }

    /*----------------------------- plugins -----------------------------*/

    public void addPlugin(MDSimpleHotspot plugin) {
        plugins.add(plugin);
        plugin.load();
    }

    public void removePlugin(MDSimpleHotspot plugin) {
        plugins.remove(plugin);
    }

    public static class Builder {
        private final Context context;
        private int displayMode;
        private int interactiveMode;
        private int projectionMode;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private MDPinchConfig pinchConfig;
        private boolean pinchEnabled;
        private boolean touchEnabled;
        private float touchSensitivity = 1.0f;
        private MD360DirectorFactory directorFactory;
        private IMDProjectionFactory projectionFactory;
        private BarrelDistortionConfig barrelDistortionConfig;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder projectionMode(int projectionMode) {
            this.projectionMode = projectionMode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig pinchConfig) {
            this.pinchConfig = pinchConfig;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            this.pinchEnabled = enabled;
            return this;
        }

        public Builder touchEnabled(boolean enabled) {
            this.touchEnabled = enabled;
            return this;
        }

        public Builder touchSensitivity(float sensitivity) {
            this.touchSensitivity = sensitivity;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            this.directorFactory = factory;
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory factory) {
            this.projectionFactory = factory;
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            this.barrelDistortionConfig = config;
            return this;
        }

        /**
         * Builds the library on a GLSurfaceView or a GLTextureView.
         */
        public MDVRLibrary build(View view) {
            MDVRLibrary library = new MDVRLibrary(this);
            library.attach(view);
            return library;
        }
    }
}
