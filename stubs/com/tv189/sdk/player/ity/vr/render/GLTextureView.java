// Stand-in for the VR library's GLTextureView (the SDK is not served): a plain TextureView; no GL thread.
package com.tv189.sdk.player.ity.vr.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView {

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
