package com.zalvafen.video.ar;

import android.app.QueuedWork;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.smtt.sdk.TbsDownloader;
import com.zalvafen.video.ar.common.StoragePaths;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric runs the app as this subclass of BaseApplication (its "Test" name convention), for what
 * outlives one test in this JVM: every test gets the external storage folder that StoragePaths fixed
 * when it was first loaded (Robolectric would give each test a new one), with free space on it as a
 * device has (FileDownloader checks it once the server tells a file's length), and the X5 SDK's background
 * thread finishes its preference writes before Robolectric drops the queue they wait on, or the next
 * test's X5 init would wait for them for ever.
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        // Each test gets the same parent folder of ROOT_DIR, so paths fixed when StoragePaths was
        // first loaded stay valid.
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.ROOT_DIR).getParentFile().toPath());
        ShadowStatFs.registerStats(new File(StoragePaths.ROOT_DIR).getParentFile(), 25600, 25600, 25600); // 100 MB free
    }

    /**
     * Nothing is set per test instance.
     */
    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // The thread is null or dead when X5 never started it in this test, and then there is
        // nothing to wait for.
        HandlerThread tbs = TbsDownloader.getsTbsHandlerThread();
        if (tbs != null && tbs.isAlive()) {
            // The countdown runs after every task already queued on that thread. Once it fires,
            // the earlier preference writes have been handed on. The wait gives up after 10 s.
            CountDownLatch idle = new CountDownLatch(1);
            new Handler(tbs.getLooper()).post(idle::countDown);
            try {
                idle.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the queued writes are still drained below.
                Thread.currentThread().interrupt();
            }
        }
        // This waits for pending SharedPreferences writes before Robolectric drops their queue.
        QueuedWork.waitToFinish();
    }
}
