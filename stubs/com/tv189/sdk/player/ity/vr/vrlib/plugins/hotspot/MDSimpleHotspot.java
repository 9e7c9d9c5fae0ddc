// Stand-in for the VR library's MDSimpleHotspot (the SDK is not served): a hotspot that loads its image through the builder's provider; nothing is drawn.
package com.tv189.sdk.player.ity.vr.vrlib.plugins.hotspot;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tv189.sdk.player.ity.vr.vrlib.model.MDHotspotBuilder;
import com.tv189.sdk.player.ity.vr.vrlib.texture.MD360BitmapTexture;

public class MDSimpleHotspot {
    private final MDHotspotBuilder builder;
    private Bitmap bitmap;

    public MDSimpleHotspot(MDHotspotBuilder builder) {
        this.builder = builder;
    }

    /**
     * Called by the library when the hotspot is added: asks the provider for the image.
     */
    public void load() {
        if (builder.imageLoadProvider == null || builder.uri == null)
            return;
        builder.imageLoadProvider.onProvideBitmap(Uri.parse(builder.uri), new MD360BitmapTexture.Callback() {
            @Override
            public void texture(Bitmap loaded) {
                bitmap = loaded;
            }
        });
    }
}
