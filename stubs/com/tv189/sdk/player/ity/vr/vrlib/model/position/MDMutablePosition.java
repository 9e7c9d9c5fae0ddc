// Stand-in for the VR library's MDMutablePosition (the SDK is not served): a position in the 3D scene.
package com.tv189.sdk.player.ity.vr.vrlib.model.position;

public class MDMutablePosition {
    private float z;

    private MDMutablePosition() {
    }

    public static MDMutablePosition newInstance() {
        return new MDMutablePosition();
    }

    public MDMutablePosition setZ(float z) {
        this.z = z;
        return this;
    }
}
