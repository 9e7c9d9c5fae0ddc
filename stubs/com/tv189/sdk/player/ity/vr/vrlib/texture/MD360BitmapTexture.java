// Stand-in for the VR library's MD360BitmapTexture (the SDK is not served): only the callback that receives a loaded bitmap.
package com.tv189.sdk.player.ity.vr.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {

    public interface Callback {
        void texture(Bitmap bitmap);
    }
}
