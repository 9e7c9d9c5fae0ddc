package com.zalvafen.video.ar;

import com.zalvafen.video.ar.common.StoragePaths;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Robolectric runs the app as this subclass of BaseApplication (its "Test" name convention), to give
 * every test the external storage folder that StoragePaths fixed when it was first loaded in this JVM;
 * Robolectric would give each test a new one.
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.ROOT_DIR).getParentFile().toPath());
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
