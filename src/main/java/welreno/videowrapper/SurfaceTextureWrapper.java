/*
 * Pairs a detached SurfaceTexture with its Surface so a producer can draw into the Surface while a
 * GL thread blocks until each frame arrives. Frame-available callbacks run on a dedicated
 * HandlerThread and set a shared ready flag under the lock. waitAndUpdateTexImage waits on that
 * flag, clears it and latches the frame into the texture. The GL thread must call
 * attachToGLContext before waiting, and stopFrameAvailableHandler comes last, releasing both
 * objects.
 */
package welreno.videowrapper;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SurfaceTextureWrapper {
    /**
     * Guarded by lock; a single flag, so several frames arriving before one wait produce only one
     * wake-up.
     */
    private boolean ready = false;
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private HandlerThread frameAvailableHandlerThread;

    public SurfaceTextureWrapper(){
        surfaceTexture  = new SurfaceTexture(false);
        surface = new Surface(surfaceTexture);
        frameAvailableHandlerThread = new HandlerThread("SurfaceTextureFrameAvailableHandler");
        frameAvailableHandlerThread.start();
        Handler handler = new Handler(frameAvailableHandlerThread.getLooper());
        // A dedicated looper lets callbacks arrive even while the GL thread is blocked waiting.
        surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(), handler);
    }

    public void stopFrameAvailableHandler(){
        frameAvailableHandlerThread.quit();
        surface.release();
        surfaceTexture.release();
    }

    public Surface getSurface(){
        return surface;
    }

    public void setDefaultBufferSize(int width, int height){
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    public void attachToGLContext(int texName){
        surfaceTexture.attachToGLContext(texName);
    }

    public boolean waitAndUpdateTexImage(){
        lock.lock();
        try {
            // Looping guards against spurious wake-ups from await.
            while(!ready){
                condition.await();
            }
            ready = false;
            // Must run on the thread whose GL context the texture was attached to.
            surfaceTexture.updateTexImage();
        } catch (InterruptedException e) {
            // Interruption returns false and skips the texture update.
            return false;
        } finally {
            lock.unlock();
        }
        return true;
    }

    // Marks a new frame as ready and wakes the thread waiting in waitAndUpdateTexImage
    private class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            lock.lock();
            try {
                ready = true;
                condition.signal();
            } finally {
                lock.unlock();
            }
        }
    }

}
