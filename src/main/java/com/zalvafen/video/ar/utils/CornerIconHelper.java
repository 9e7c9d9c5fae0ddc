/*
 * Shows a corner badge on an ImageView from a numeric code. setCorner stores the target view and
 * context in instance fields, hides the view for codes outside 1 to 21, and maps each valid code
 * to one of the corner_ico drawables. loadCornerDrawable then reads those fields, fetches the
 * drawable from a shared soft-reference cache or loads and caches it, sizes the view to the
 * drawable's minimum dimensions and hands the resource id to ImageLoader. Because the fields are
 * shared by all callers of the singleton, setCorner must set them before each load.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.AppContextHolder;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 角标助手
 */

public class CornerIconHelper {

    /**
     * Keyed by the resource id as a string; soft references let the garbage collector drop
     * drawables under memory pressure, after which they are loaded and cached again.
     */
    private static ConcurrentHashMap<String, SoftReference<Drawable>> drawableCache = new ConcurrentHashMap<>();
    private Context context;
    private Resources resources;
    private ImageView imageView;

    private CornerIconHelper(){
        // Requires AppContextHolder to hold a context before the first getInstance call.
        resources = AppContextHolder.getInstance().getContext().getResources();
    }

    private static CornerIconHelper instance;

    public static CornerIconHelper getInstance(){
        if(instance == null){
            instance = new CornerIconHelper();
        }
        return instance;
    }

    /**
     * 设置角标
     * @param context
     * @param corner
     * @param imageView
     */
    public void setCorner(Context context, int corner, ImageView imageView) {
        this.context = context;
        //校验
        if(imageView == null){
            return;
        }
        //设置ImageView
        this.imageView = imageView;
        //初步控制显示和隐藏
        if (corner <= 0 || corner > 21) {
            // Codes of 0 or less or above 21 also match no case below, so no drawable is loaded
            // for them.
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        // Each case passes the drawable with the same two-digit number, e.g. 7 loads corner_ico07.
        switch (corner) {
            case 1:
                loadCornerDrawable(R.drawable.corner_ico01);
                break;
            case 2:
                loadCornerDrawable(R.drawable.corner_ico02);
                break;
            case 3:
                loadCornerDrawable(R.drawable.corner_ico03);
                break;
            case 4:
                loadCornerDrawable(R.drawable.corner_ico04);
                break;
            case 5:
                loadCornerDrawable(R.drawable.corner_ico05);
                break;
            case 6:
                loadCornerDrawable(R.drawable.corner_ico06);
                break;
            case 7:
                loadCornerDrawable(R.drawable.corner_ico07);
                break;
            case 8:
                loadCornerDrawable(R.drawable.corner_ico08);
                break;
            case 9:
                loadCornerDrawable(R.drawable.corner_ico09);
                break;
            case 10:
                loadCornerDrawable(R.drawable.corner_ico10);
                break;
            case 11:
                loadCornerDrawable(R.drawable.corner_ico11);
                break;
            case 12:
                loadCornerDrawable(R.drawable.corner_ico12);
                break;
            case 13:
                loadCornerDrawable(R.drawable.corner_ico13);
                break;
            case 14:
                loadCornerDrawable(R.drawable.corner_ico14);
                break;
            case 15:
                loadCornerDrawable(R.drawable.corner_ico15);
                break;
            case 16:
                loadCornerDrawable(R.drawable.corner_ico16);
                break;
            case 17:
                loadCornerDrawable(R.drawable.corner_ico17);
                break;
            case 18:
                loadCornerDrawable(R.drawable.corner_ico18);
                break;
            case 19:
                loadCornerDrawable(R.drawable.corner_ico19);
                break;
            case 20:
                loadCornerDrawable(R.drawable.corner_ico20);
                break;
            case 21:
                loadCornerDrawable(R.drawable.corner_ico21);
                break;
        }
    }

    /**
     * 从软引用缓存获取或者新加载角标的drawable，并且控制好角标尺寸后，由glide加载
     * @param resId
     */
    private void loadCornerDrawable(int resId) {
        Drawable drawable;
        String keyValue = String.valueOf(resId);
        //使用软引用管理，防止OOM
        if(resources != null){
            // A cache hit needs both a map entry and a reference that has not been cleared; when
            // resources is null this whole step is skipped, though visibility has already been
            // set.
            if (drawableCache.get(keyValue) != null && drawableCache.get(keyValue).get() != null) {
                drawable = drawableCache.get(keyValue).get();
            } else {
                drawable = (resources.getDrawable(resId));
                SoftReference<Drawable> drawableSoftReference = new SoftReference<>(drawable);
                drawableCache.put(keyValue, drawableSoftReference);
            }
            //设置角标尺寸,确保imageview大小符合绘制要求
            imageView.setMinimumWidth(drawable.getMinimumWidth());
            // The drawable only supplies these minimum sizes; the image shown is loaded again by
            // Glide from resId.
            imageView.setMinimumHeight(drawable.getMinimumHeight());
            //最后加载
            ImageLoader.loadResourceImage(context, resId, imageView);
        }
    }
}
