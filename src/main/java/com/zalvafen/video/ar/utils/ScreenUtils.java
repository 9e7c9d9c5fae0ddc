/*
 * Unit and screen helpers: dp/px conversions rounded to the nearest pixel, screen width from
 * display metrics, a two-state color list keyed on the selected state, and parsing a
 * "width:height" size string into a height/width ratio.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    public static int dpToPx(int dp) {
        // Uses the system display metrics, so no context is needed; adding 0.5 before truncating
        // rounds to nearest for positive values, e.g. 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dpToPxFloat(context, dp) + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int pxToDp(Context context, int px) {
        // Inverse of dpToPx with the same rounding, e.g. 28px at density 2.75 is 10.18 + 0.5,
        // which truncates to 10dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 选中时为selectedColor，否则为normalColor
     */
    public static ColorStateList mixColors(int normalColor, int selectedColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
    }

    /**
     * 图片尺寸"宽:高"的高宽比，无法解析时为1
     */
    public static float getPicSizeRatio(Context context, String picSize) {
        if (picSize != null) {
            String[] parts = picSize.split(":");
            try {
                if (parts.length == 2 && Float.parseFloat(parts[0]) > 0) {
                    // Example: "16:9" gives 9 / 16 = 0.5625; a zero or negative width, a wrong
                    // number of parts or unparsable text all fall through to 1.
                    return Float.parseFloat(parts[1]) / Float.parseFloat(parts[0]);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return 1f;
    }
}
