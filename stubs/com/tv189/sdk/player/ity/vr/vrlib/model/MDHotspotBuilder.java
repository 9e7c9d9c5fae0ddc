// Stand-in for the VR library's MDHotspotBuilder (the SDK is not served): keeps a hotspot's image provider, size, image, title and position.
package com.tv189.sdk.player.ity.vr.vrlib.model;

import com.tv189.sdk.player.ity.vr.vrlib.MDVRLibrary;
import com.tv189.sdk.player.ity.vr.vrlib.model.position.MDMutablePosition;

public class MDHotspotBuilder {
    public final MDVRLibrary.IImageLoadProvider imageLoadProvider;
    public float width;
    public float height;
    public String uri;
    public String title;
    public MDMutablePosition position;

    private MDHotspotBuilder(MDVRLibrary.IImageLoadProvider imageLoadProvider) {
        this.imageLoadProvider = imageLoadProvider;
    }

    public static MDHotspotBuilder create(MDVRLibrary.IImageLoadProvider imageLoadProvider) {
        return new MDHotspotBuilder(imageLoadProvider);
    }

    public MDHotspotBuilder size(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public MDHotspotBuilder provider(String uri) {
        this.uri = uri;
        return this;
    }

    public MDHotspotBuilder title(String title) {
        this.title = title;
        return this;
    }

    public MDHotspotBuilder position(MDMutablePosition position) {
        this.position = position;
        return this;
    }
}
