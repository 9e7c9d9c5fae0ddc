// Stand-in for the VR library's GridHelper (the SDK is not served): only its grid cell rectangle.
package com.tv189.sdk.player.ity.vr.vrlib.strategy.display;

public class GridHelper {

    /**
     * One cell of the grid display mode, in parts of the view (0..1).
     */
    public static class GridFloatRect {
        public final int direction;
        public final float left;
        public final float top;
        public final float width;
        public final float height;

        public GridFloatRect(int direction, float left, float top, float width, float height) {
            this.direction = direction;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }
}
