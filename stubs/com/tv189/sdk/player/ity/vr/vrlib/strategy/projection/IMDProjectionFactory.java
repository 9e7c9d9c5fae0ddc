// Stand-in for the VR library's IMDProjectionFactory (the SDK is not served): supplies custom projections; null leaves a mode to the library.
package com.tv189.sdk.player.ity.vr.vrlib.strategy.projection;

public interface IMDProjectionFactory {
    AbsProjectionStrategy createStrategy(int type);
}
