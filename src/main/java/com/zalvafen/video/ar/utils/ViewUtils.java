/*
 * Measures a view with no size limits and returns the width it wants for its content, as needed
 * before it is laid out.
 */
package com.zalvafen.video.ar.utils;

import android.view.View;

/**
 * 视图工具
 */
public class ViewUtils {

    /**
     * 按内容测量视图，返回测量宽度
     */
    public static int measureView(View view) {
        // UNSPECIFIED lets the view take its full desired size; the height is measured too but
        // only the width is returned.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}
