// Stand-in for the VR library's BarrelDistortionConfig (the SDK is not served): keeps the anti-distortion settings.
package com.tv189.sdk.player.ity.vr.vrlib.model;

public class BarrelDistortionConfig {
    private boolean defaultEnabled;
    private float scale = 1.0f;

    public BarrelDistortionConfig setDefaultEnabled(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
        return this;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public BarrelDistortionConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public float getScale() {
        return scale;
    }
}
