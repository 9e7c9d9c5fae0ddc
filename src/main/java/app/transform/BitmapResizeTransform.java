/*
 * Glide bitmap transformation base that checks the requested size, turns Target.SIZE_ORIGINAL into
 * the source bitmap's own width or height, and hands the real resizing to a subclass through
 * resizeBitmap. When the subclass gives back the input bitmap, the original resource is passed
 * through. Any other bitmap is wrapped in a resource tied to Glide's bitmap pool.
 */
package app.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class BitmapResizeTransform implements Transformation<Bitmap> {

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Glide's check passes only when each dimension is positive or equal to
        // Target.SIZE_ORIGINAL, so zero or other negative sizes fail here.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: "
                    + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        final BitmapPool pool = Glide.get(context).getBitmapPool();
        final Bitmap toTransform = resource.get();

        // SIZE_ORIGINAL means "keep the source bitmap's dimension"
        final int targetWidth = outWidth == Target.SIZE_ORIGINAL ? toTransform.getWidth() : outWidth;
        final int targetHeight = outHeight == Target.SIZE_ORIGINAL ? toTransform.getHeight() : outHeight;
        final Bitmap transformed = resizeBitmap(context.getApplicationContext(), pool, toTransform, targetWidth,
                targetHeight);

        final Resource<Bitmap> result;
        // Reusing the incoming resource for an unchanged bitmap avoids a second resource owning
        // the same bitmap.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = BitmapResource.obtain(transformed, pool);
        }

        return result;
    }

    /**
     * Implementations may return toTransform itself to mean no change, and may draw new bitmaps
     * from the given pool.
     */
    protected abstract Bitmap resizeBitmap(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
