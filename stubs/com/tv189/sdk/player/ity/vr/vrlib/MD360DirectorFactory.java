// Stand-in for the VR library's MD360DirectorFactory (the SDK is not served): builds one director per viewpoint index.
package com.tv189.sdk.player.ity.vr.vrlib;

public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);
}
