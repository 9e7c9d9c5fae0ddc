// Stand-in for the VR library's MD360Director (the SDK is not served): keeps the camera values it is built with; no GL matrices.
package com.tv189.sdk.player.ity.vr.vrlib;

public class MD360Director {
    private final float pitch;
    private final int multiViewPointAvailable;

    private MD360Director(Builder builder) {
        pitch = builder.pitch;
        multiViewPointAvailable = builder.multiViewPointAvailable;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private float pitch;
        private int multiViewPointAvailable = 1;

        public Builder setPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder setMultiViewPointAvailable(int available) {
            this.multiViewPointAvailable = available;
            return this;
        }

        public MD360Director build() {
            return new MD360Director(this);
        }
    }
}
