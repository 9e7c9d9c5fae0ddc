// Stand-in for the player SDK's native library loader (the SDK is not served): no native code here.
package com.tv189.sdk.player.ity;

public interface ItyLibLoader {
    void loadLibrary(String libName);
}
