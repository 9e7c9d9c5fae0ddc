// Stand-in for the player SDK's ItyMediaPlayer (the SDK is not served): no native code is loaded.
package com.tv189.sdk.player.ity;

import android.content.Context;

public class ItyMediaPlayer {
    private static final String VERSION = "stub-1.0";
    private static boolean librariesLoaded;

    /**
     * The real SDK loads its native libraries here, through libLoader when one is given.
     */
    public static void loadLibrariesOnce(ItyLibLoader libLoader) {
        librariesLoaded = true;
    }

    /**
     * Succeeds once the libraries are loaded.
     */
    public static boolean appInit(Context context) {
        return librariesLoaded && context != null;
    }

    public static String getVersion() {
        return VERSION;
    }
}
