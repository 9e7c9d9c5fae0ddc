/*
 * Wraps the base media player so that decoded video is drawn through a VR library onto a
 * GLSurfaceView or GLTextureView. Display, projection, touch, pinch, anti-distortion, grid-cell,
 * multi-viewpoint and background-image settings are first stored in fields. They are pushed to the
 * VR library only while one exists, and setupVrLibrary replays them each time a view is attached,
 * so settings made before attaching still apply. The library returns a Surface through a callback,
 * and that Surface becomes the decoder output. Data-source, prepare and start calls go through
 * checkPlayer, which rejects use after release and re-applies player options once after
 * construction or reset.
 */
package com.tv189.sdk.player.ity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.tv189.sdk.player.ity.vr.render.GLTextureView;
import com.tv189.sdk.player.ity.vr.vrlib.MD360Director;
import com.tv189.sdk.player.ity.vr.vrlib.MD360DirectorFactory;
import com.tv189.sdk.player.ity.vr.vrlib.MDVRLibrary;
import com.tv189.sdk.player.ity.vr.vrlib.model.BarrelDistortionConfig;
import com.tv189.sdk.player.ity.vr.vrlib.model.MDHotspotBuilder;
import com.tv189.sdk.player.ity.vr.vrlib.model.MDPinchConfig;
import com.tv189.sdk.player.ity.vr.vrlib.model.position.MDMutablePosition;
import com.tv189.sdk.player.ity.vr.vrlib.plugins.hotspot.MDSimpleHotspot;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.display.GridHelper;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.projection.AbsProjectionStrategy;
import com.tv189.sdk.player.ity.vr.vrlib.strategy.projection.IMDProjectionFactory;
import com.tv189.sdk.player.ity.vr.vrlib.texture.MD360BitmapTexture;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ItyVrPlayer extends ItyMediaPlayer {
    /**
     * Public Types
     */
    public static final int PROJECTION_MODE_SPHERE = 201;
    /**
     * Projection values go to the VR library unchanged; setProjectionMode stores any int without
     * checking it against these constants.
     */
    public static final int PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL_180 = 215;
    public static final int PROJECTION_MODE_PLANE_FIT = 207;
    public static final int PROJECTION_MODE_PLANE_CROP = 208;
    public static final int PROJECTION_MODE_PLANE_FULL = 209;

    /**
     * setDisplayMode turns anything other than GRID or GLASS into NORMAL. switchDisplayMode only
     * toggles between NORMAL and GLASS, so calling it from GRID gives NORMAL.
     */
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;
    public static final int DISPLAY_MODE_GRID = 103;

    /**
     * These select how setupMultiViewPoint numbers viewpoints: horizontal-first sends a null index
     * map, and vertical-first builds a column-major map.
     */
    public static final int MULTI_VIEWPOINT_INDEX_HORIZONTAL_FIRST = 0;
    public static final int MULTI_VIEWPOINT_INDEX_VERTICAL_FIRST = 1;

    private static final String TAG = "ItyVrPlayer";
    /**
     * Clamp bounds for setPinchMaxScale; the minimum is also the library's pinch minimum and
     * default scale at build time.
     */
    private static final float PINCH_MIN_SCALE = 1.0f;
    private static final float PINCH_MAX_SCALE = 6.0f;

    /**
     * Null while no view is attached and after release or destroy. Each setter checks it and
     * otherwise only stores the value for the next build.
     */
    private MDVRLibrary mVRLibrary = null;
    private Context mContext = null;
    private View mPlayerView = null;
    /**
     * Kept so setupBackgroundPlugin can remove the current hotspot before adding a replacement.
     */
    private MDSimpleHotspot mBackgroundPlugin = null;
    private String mBackgroundImageUri = null;

    // VR PlayerView Parameter
    private int mDisplayMode = DISPLAY_MODE_NORMAL;
    private int mProjectionMode = PROJECTION_MODE_SPHERE;
    private boolean mAntiDistortEnable = false;
    private boolean mTouchEnable = true;
    private boolean mPinchEnable = true;
    /**
     * Cleared by reset, so checkPlayer runs setupPlayer again on the next data-source, prepare or
     * start call.
     */
    private boolean mPlayerInitialized = false;
    /**
     * Set by release and never cleared; from then on checkPlayer throws IllegalStateException.
     */
    private boolean mPlayerReleased = false;
    /**
     * The default of 4.0 lies inside the 1.0 to 6.0 clamp used by setPinchMaxScale.
     */
    private float mPinchMaxScale = 4.0f;
    private float mTouchSensitivity = 1.0f;

    // Multi ViewPoint Parameter
    private int mMultiViewPointCols = 1;
    private int mMultiViewPointRows = 1;
    /**
     * Capped at cols*rows by setMultiViewPointLayout. It is the modulus in setViewPointIndex and
     * is handed to each director the library creates.
     */
    private int mMultiViewPointAvaiable = 1;
    private int mMultiViewPointIndexType = MULTI_VIEWPOINT_INDEX_HORIZONTAL_FIRST;

    // Grid Cell
    private SparseArray<GridHelper.GridFloatRect> mGridCells = new SparseArray<>();

    private ItyVrPlayer() {
        super();
    }

    /**
     * Stores the context used for the VR library and image loading, then applies player options.
     * Nothing renders until a GL view is attached through setSurface or setDisplay.
     */
    public ItyVrPlayer(Context context) {
        mContext = context;
        appInit(mContext);
        setupPlayer();
    }

    /**
     * Same as the context-only constructor, but the loader goes to the base constructor.
     */
    public ItyVrPlayer(Context context, ItyLibLoader libLoader) {
        super(libLoader);
        mContext = context;
        appInit(mContext);
        setupPlayer();
    }

    private ItyVrPlayer(ItyLibLoader libLoader) {
    }

    /*-------------------------------------------------------------------------
     * Override MPlayer Methods: player initialize
     *-------------------------------------------------------------------------
     */

    public void setSurface(GLSurfaceView display) {
        // Passing the view that is already attached does nothing, so the library is not torn down
        // and rebuilt.
        if (mPlayerView == display)
            return;

        // The previous library is destroyed before mVRLibrary is replaced, so it is not left
        // running against the old view.
        releaseVrLibrary();

        mPlayerView = display;
        if (mPlayerView != null) {
            setupVrLibrary();
        } else {
            // A null view clears the base player's display, so decoded frames no longer have an
            // output.
            super.setDisplay(null);
        }
    }

    /**
     * Same as the GLSurfaceView overload; both store the view in the same mPlayerView field.
     */
    public void setSurface(GLTextureView display) {
        if (mPlayerView == display)
            return;

        releaseVrLibrary();

        mPlayerView = display;
        if (mPlayerView != null) {
            setupVrLibrary();
        } else {
            super.setDisplay(null);
        }
    }

    public void setDisplay(GLSurfaceView display) {
        setSurface(display);
    }

    public void setDisplay(GLTextureView display) {
        setSurface(display);
    }

    @Override
    @Deprecated
    public void setDisplay(SurfaceHolder sh) {
        // Null is accepted quietly so callers that clear the display don't fail. A real holder
        // throws because output must come from the VR library's surface.
        if (sh != null)
            throw new UnsupportedOperationException("no support for SurfaceHolder, use GLSurfaceView/GLTextureView");
    }

    @Override
    @Deprecated
    public void setSurface(Surface surface) {
        // Same rule as setDisplay(SurfaceHolder). The VR callback reaches the base setSurface
        // through super, so it skips this check.
        if (surface != null)
            throw new UnsupportedOperationException("no support for SurfaceHolder, use GLSurfaceView/GLTextureView");
    }

    /*-------------------------------------------------------------------------
     * Public methods for Activity life
     *-------------------------------------------------------------------------
     */

    /**
     * necessary in onResume()
     */
    public void onActivityResume() {
        // No-op until a view has been attached and a library built.
        if (mVRLibrary != null) {
            mVRLibrary.onResume(mContext);
        }
    }

    /**
     * necessary in onPause()
     */
    public void onActivityPause() {
        if (mVRLibrary != null) {
            mVRLibrary.onPause(mContext);
        }
    }

    /**
     * must in activity.onDestroy()
     */
    public void onActivityDestroy() {
        // Only the library is dropped; mPlayerView stays set. A later setSurface with the same
        // view returns at the identity check without rebuilding.
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
    }

    /*-------------------------------------------------------------------------
    * Public methhod for VR PlayerView operations
    *-------------------------------------------------------------------------
    */
    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void setDisplayMode(int displayMode) {
        // Normalizes the input: for example, 999 ends as NORMAL and 103 ends as GRID.
        mDisplayMode = DISPLAY_MODE_NORMAL;
        if (displayMode == DISPLAY_MODE_GRID)
            mDisplayMode = DISPLAY_MODE_GRID;
        if (displayMode == DISPLAY_MODE_GLASS)
            mDisplayMode = DISPLAY_MODE_GLASS;
        if (mVRLibrary != null) {
            mVRLibrary.switchDisplayMode(mContext, mDisplayMode);
        }
    }

    public void switchDisplayMode() {
        mDisplayMode = (mDisplayMode == DISPLAY_MODE_NORMAL) ? DISPLAY_MODE_GLASS : DISPLAY_MODE_NORMAL;
        if (mVRLibrary != null) {
            mVRLibrary.switchDisplayMode(mContext, mDisplayMode);
        }
    }

    public void setGridCell(int id, int direction, float left, float top, float width, float height) {
        // The rect is stored before it is forwarded so it survives library rebuilds. Reusing an id
        // replaces the earlier cell.
        GridHelper.GridFloatRect rect = new GridHelper.GridFloatRect(direction, left, top, width, height);
        mGridCells.put(id, rect);
        if (mVRLibrary != null) {
            mVRLibrary.setGridCell(id, rect);
        }
    }

    public void delGridCell(int id) {
        mGridCells.delete(id);
        if (mVRLibrary != null) {
            mVRLibrary.delGridCell(id);
        }
    }

    public void delAllGridCell() {
        mGridCells.clear();
        if (mVRLibrary != null) {
            mVRLibrary.delAllGridCell();
        }
    }

    public int getProjectionMode() {
        return mProjectionMode;
    }

    public void setProjectionMode(int projectMode) {
        // Only the three plane modes send the multi-viewpoint layout and index map again after the
        // switch. Without a library the field changes and is used at the next build.
        mProjectionMode = projectMode;
        if (mVRLibrary != null) {
            mVRLibrary.switchProjectionMode(mContext, mProjectionMode);
            if (mProjectionMode == PROJECTION_MODE_PLANE_CROP ||
                    mProjectionMode == PROJECTION_MODE_PLANE_FIT ||
                    mProjectionMode == PROJECTION_MODE_PLANE_FULL) {
                setupMultiViewPoint();
            }
        }
    }

    public void setProjectionModeToSphere() {
        setProjectionMode(PROJECTION_MODE_SPHERE);
    }

    public void setProjectionModeToStereoShpereHori180() {
        setProjectionMode(PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL_180);
    }

    public void setProjectionModeToPlaneFit() {
        setProjectionMode(PROJECTION_MODE_PLANE_FIT);
    }

    public void setProjectionModeToPlaneFull() {
        setProjectionMode(PROJECTION_MODE_PLANE_FULL);
    }

    public void setTouchEnable(boolean enable) {
        mTouchEnable = enable;
        if (mVRLibrary != null) {
            mVRLibrary.setTouchEnabled(mTouchEnable);
        }
    }

    public boolean getTouchEnable() {
        return mTouchEnable;
    }

    public void setTouchSensitivity(float touchSensitivity) {
        mTouchSensitivity = touchSensitivity;
        if (mVRLibrary != null) {
            mVRLibrary.setTouchSensitivity(mTouchSensitivity);
        }
    }

    public float getTouchSensitivity() {
        return mTouchSensitivity;
    }

    public void switchTouchEnable() {
        mTouchEnable = !mTouchEnable;
        if (mVRLibrary != null) {
            mVRLibrary.setTouchEnabled(mTouchEnable);
        }
    }

    public void resetTouch() {
        if (mVRLibrary != null) {
            mVRLibrary.resetTouch();
        }
    }

    public void resetMotion() {
        if (mVRLibrary != null) {
            mVRLibrary.resetMotion();
        }
    }

    public void setPinchEnable(boolean enable) {
        mPinchEnable = enable;
        if (mVRLibrary != null) {
            mVRLibrary.setPinchEnabled(mPinchEnable);
        }
    }

    public boolean getPinchEnable() {
        return mPinchEnable;
    }

    public void switchPinchEnable() {
        mPinchEnable = !mPinchEnable;
        if (mVRLibrary != null) {
            mVRLibrary.setPinchEnabled(mPinchEnable);
        }
    }

    public float getPinchMaxScale() {
        return mPinchMaxScale;
    }

    public void setPinchMaxScale(float maxScale) {
        // Clamped to 1.0 to 6.0: 8 gives 6.0, 0.5 gives 1.0 and 3 stays 3.0.
        mPinchMaxScale = Math.min(Math.max(maxScale, PINCH_MIN_SCALE), PINCH_MAX_SCALE);
        if (mVRLibrary != null) {
            mVRLibrary.setPinchMaxScale(mPinchMaxScale);
        }
    }

    public void resetPinch() {
        if (mVRLibrary != null) {
            mVRLibrary.resetPinch();
        }
    }

    public void setAntiDistortEnable(boolean enable) {
        mAntiDistortEnable = enable;
        if (mVRLibrary != null) {
            mVRLibrary.setAntiDistortionEnabled(mAntiDistortEnable);
        }
    }

    public boolean getAntiDistortEnable() {
        return mAntiDistortEnable;
    }

    public void switchAntiDistortEnable() {
        mAntiDistortEnable = !mAntiDistortEnable;
        if (mVRLibrary != null) {
            mVRLibrary.setAntiDistortionEnabled(mAntiDistortEnable);
        }
    }

    public PointF getViewPortPosition() {
        // Returns a new (0,0) point rather than null when no library exists.
        if (mVRLibrary != null)
            return mVRLibrary.getViewPortPos();
        else
            return new PointF(0.0f, 0.0f);
    }

    public void setViewPortPosition(PointF posVp) {
        if (mVRLibrary != null) {
            mVRLibrary.setViewPortPos(posVp);
        }
    }

    /**
     * A relative move: reads the current position, offsets it and writes it back. For example,
     * (0.2, 0.1) moved by (0.1, -0.1) gives (0.3, 0.0).
     */
    public void moveViewPort(float xMoveVp, float yMoveVp) {
        if (mVRLibrary != null) {
            PointF posVp = mVRLibrary.getViewPortPos();
            posVp.offset(xMoveVp, yMoveVp);
            mVRLibrary.setViewPortPos(posVp);
        }
    }

    public void setViewPointIndex(int index) {
        if (mVRLibrary != null) {
            // The index wraps by the available count: with 4 available, index 6 selects 2. Java's
            // % keeps the sign, so -1 stays -1, and a count of 0 throws ArithmeticException.
            mVRLibrary.setMultiViewPointIndex(index % mMultiViewPointAvaiable);
        }
    }

    /**
     * Sends the current layout and index map; this is called from the layout setters, plane
     * projection switches and library build.
     */
    private void setupMultiViewPoint() {
        if (mVRLibrary == null)
            return;

        // MultiViewPoint setup
        mVRLibrary.setMultiViewPointLayout(mMultiViewPointCols, mMultiViewPointRows, mMultiViewPointAvaiable);

        int[] indexMap = null;
        if (mMultiViewPointIndexType == MULTI_VIEWPOINT_INDEX_VERTICAL_FIRST) {
            indexMap = new int[mMultiViewPointAvaiable];
            for (int i = 0; i < mMultiViewPointAvaiable; i++) {
                // Column-major mapping. For 3 cols and 2 rows with 6 available, i = 0..5 gives
                // [0,3,1,4,2,5], so consecutive indices walk down each column. If rows is 0 and
                // available is above 0, this divides by zero.
                indexMap[i] = (i % mMultiViewPointRows) * mMultiViewPointCols + i / mMultiViewPointRows;
            }
        }
        // Null for horizontal-first, so the library uses its own ordering.
        mVRLibrary.setMultiViewPointIndexMap(indexMap);
    }

    public void setMultiViewPointLayout(int cols, int rows, int avaiable) {
        mMultiViewPointCols = cols;
        mMultiViewPointRows = rows;
        mMultiViewPointAvaiable = avaiable;

        // Caps the count at grid size, so 3x2 with 8 requested keeps 6. There is no lower bound.
        if (mMultiViewPointAvaiable > (mMultiViewPointCols * mMultiViewPointRows)) {
            mMultiViewPointAvaiable = mMultiViewPointCols * mMultiViewPointRows;
        }
        // Sent regardless of the current projection mode, unlike setProjectionMode, which sends it
        // only for plane modes.
        setupMultiViewPoint();
    }

    public void setMultiViewPointIndexType(int indexType) {
        mMultiViewPointIndexType = indexType;
        setupMultiViewPoint();
    }

    public void setMultiViewSize(int cols, int rows, int avaiable) {
        setMultiViewPointLayout(cols, rows, avaiable);
    }

    public void setBackgroundImage(String imageUri) {
        // Stored even without a library so setupVrLibrary can add it at build. With a library,
        // null removes the current background.
        mBackgroundImageUri = imageUri;
        if (mVRLibrary != null) {
            setupBackgroundPlugin();
        }
    }

    /*-------------------------------------------------------------------------
     * Override MPlayer Methods: player initialize
     *-------------------------------------------------------------------------
     */

    @Override
    public void release() {
        // The flag is set before the base release, so any later call through checkPlayer throws.
        // The VR library is destroyed after the base player.
        mPlayerReleased = true;
        super.release();
        releaseVrLibrary();
    }

    @Override
    public void reset() {
        super.reset();
        mPlayerInitialized = false;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Each data-source, prepare and start override first throws if released and applies player
        // options once per reset.
        checkPlayer();
        super.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        checkPlayer();
        super.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        checkPlayer();
        super.setDataSource(fd);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        checkPlayer();
        super.setDataSource(path);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        checkPlayer();
        super.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        checkPlayer();
        super.start();
    }

    @Override
    protected void notifyOnPrepared() {
        // The library is notified before the base class handles prepared.
        if (mVRLibrary != null) {
            mVRLibrary.notifyPlayerChanged();
        }
        super.notifyOnPrepared();
    }

    @Override
    protected void notifyOnVideoSizeChanged(int sarNum, int sarDen, int width, int height) {
        // The sample aspect ratio is not passed on; only the pixel width and height reach the
        // texture.
        if (mVRLibrary != null) {
            // The texture is sized from the video's frame width and height.
            mVRLibrary.onTextureResize(width, height);
        }
        super.notifyOnVideoSizeChanged(sarNum, sarDen, width, height);
    }

    /*-------------------------------------------------------------------------
     * Private Methods
     *-------------------------------------------------------------------------
     */

    private void checkPlayer() throws IllegalStateException {
        if (mPlayerReleased) {
            throw new IllegalStateException("Player has been released");
        }

        // Makes repeated calls cheap: options are applied once until reset clears the flag.
        if (mPlayerInitialized)
            return;

        mPlayerInitialized = true;
        setupPlayer();
    }

    /**
     * Called from both public constructors and again from checkPlayer, so options are set at
     * construction and once more per reset.
     */
    private void setupPlayer() {
        // option categories: 4 = player, 2 = codec, 1 = format
        setOption(4, "overlay-format", 842225234L);
        // 40 * 1024 * 1024 = 41,943,040 bytes.
        setOption(4, "max-buffer-size", 40 * 1024 * 1024);
        setOption(4, "mediacodec-all-videos", 1);
        setOption(4, "mediacodec-auto-rotate", 1);
        setOption(4, "framedrop", 10);
        setOption(4, "max-fps", 0);
        setOption(2, "skip_loop_filter", 48);

        setOption(1, "http-detect-range-support", 0);
        // 1 * 1024 * 1024 = 1,048,576 bytes.
        setOption(1, "recv_buffer_size", 1 * 1024 * 1024);
        setOption(1, "analyzeduration", 1000000L);

        // Routes audio to the music stream, so the media volume controls playback.
        setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Used on a view change and on release; onActivityDestroy does the same steps inline.
     */
    private void releaseVrLibrary() {
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
    }

    /**
     * Requires mPlayerView to be non-null; both setSurface overloads check this before calling.
     * The builder is given the stored display, projection, touch, pinch and distortion settings.
     */
    private void setupVrLibrary() {
        mVRLibrary = MDVRLibrary.with(mContext)
                .displayMode(mDisplayMode)
                // motion with touch
                .interactiveMode(3)
                .projectionMode(mProjectionMode)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // Goes through super to reach the base setSurface directly, because this
                        // class's setSurface(Surface) throws for any non-null surface.
                        ItyVrPlayer.super.setSurface(surface);
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(PINCH_MIN_SCALE).setMax(mPinchMaxScale).setDefaultValue(PINCH_MIN_SCALE))
                .pinchEnabled(mPinchEnable)
                .touchEnabled(mTouchEnable)
                .touchSensitivity(mTouchSensitivity)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        // Each director starts at pitch 90 and reads the available count at the
                        // moment it is created.
                        return MD360Director.builder().setPitch(90).setMultiViewPointAvailable(mMultiViewPointAvaiable).build();
                    }
                })
                .projectionFactory(new IMDProjectionFactory() {
                    @Override
                    public AbsProjectionStrategy createStrategy(int type) {
                        return null;
                    }
                })
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(mAntiDistortEnable).setScale(0.95f))
                .build(mPlayerView);

        // The layout, index map and grid cells are not builder options, so they are applied to the
        // built library here.
        setupMultiViewPoint();

        // SparseArray iterates in ascending key order, so cells are re-sent lowest id first.
        for (int i = 0; i < mGridCells.size(); i++) {
            int key = mGridCells.keyAt(i);
            mVRLibrary.setGridCell(key, mGridCells.get(key));
        }

        // Adds the stored background image, if any, to the new library.
        setupBackgroundPlugin();

    }

    /**
     * Callers reach this only with a non-null library. The previous hotspot is removed first, so
     * only one background is added per call.
     */
    private void setupBackgroundPlugin() {
        if (mBackgroundPlugin != null) {
            mVRLibrary.removePlugin(mBackgroundPlugin);
            mBackgroundPlugin = null;
        }

        if (mBackgroundImageUri == null)
            return;

        // A fixed 600x400 hotspot placed at z -200, loaded through the content-resolver provider
        // below.
        MDHotspotBuilder hotspotBuilder = MDHotspotBuilder.create(new AndroidImageProvider(mContext))
                .size(600, 400)
                .provider(mBackgroundImageUri)
                .title("background")
                .position(MDMutablePosition.newInstance().setZ(-200));
        mBackgroundPlugin = new MDSimpleHotspot(hotspotBuilder);
        mVRLibrary.addPlugin(mBackgroundPlugin);
    }

    /**
     * Loads images through ContentResolver.openInputStream, so any URI scheme it accepts can be
     * used as the background.
     */
    private class AndroidImageProvider implements MDVRLibrary.IImageLoadProvider {
        Context context;

        public AndroidImageProvider(Context context) {
            this.context = context;
        }

        @Override
        public void onProvideBitmap(Uri uri, MD360BitmapTexture.Callback callback) {
            try {
                // If the URI cannot be opened, the trace is printed and the callback is never
                // called. If the data cannot be decoded, decodeStream gives null, which is passed
                // to the callback.
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                callback.texture(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
