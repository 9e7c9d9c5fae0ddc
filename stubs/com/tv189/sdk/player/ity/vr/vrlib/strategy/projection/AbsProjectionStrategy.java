// Stand-in for the VR library's AbsProjectionStrategy (the SDK is not served): the type of a custom projection; the stand-in draws none.
package com.tv189.sdk.player.ity.vr.vrlib.strategy.projection;

public abstract class AbsProjectionStrategy {
}
