/*
 * Checks how BitmapResizeTransform turns requested target sizes into output sizes, using a
 * subclass whose resize step scales with createScaledBitmap or returns the source bitmap when the
 * size already matches. The source is a 40x20 bitmap in a Glide BitmapResource. The test expects
 * the same resource back for SIZE_ORIGINAL on both axes, 10x20 for width 10 with original height,
 * and IllegalArgumentException for a zero width.
 */
package app.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapResizeTransformTest {

    /** Scales to the size it is asked for, or hands the source back when that size is already met. */
    private final BitmapResizeTransform transform = new BitmapResizeTransform() {
        @Override
        protected Bitmap resizeBitmap(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Returning the very same bitmap is the case the first assertion relies on to get the
            // source resource back.
            if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
                return toTransform;
            }
            return Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, false);
        }

        // The digest is left untouched, so this transform adds nothing to a disk cache key.
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    };

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resource<Bitmap> source = BitmapResource.obtain(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
            com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication()).getBitmapPool());

    @Test
    public void sizeRules() {
        // SIZE_ORIGINAL keeps the source's dimensions, and an unchanged bitmap keeps its resource.
        assertSame(source, transform.transform(context, source, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL));

        // Only the width is given: 10 replaces 40 while SIZE_ORIGINAL keeps the height at 20, so
        // the aspect ratio is not preserved.
        Resource<Bitmap> scaled = transform.transform(context, source, 10, Target.SIZE_ORIGINAL);
        assertNotSame(source, scaled);
        assertEquals(10, scaled.get().getWidth());
        assertEquals(20, scaled.get().getHeight());

        try {
            transform.transform(context, source, 0, 10);
            fail("a zero width is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
