/*
 * Supplies a scroll-animation interpolator and static helpers for measuring, scrolling and
 * flinging common Android scrolling widgets. The two hit tests walk a view tree under a touch
 * point, using isPointInView to find the child under it and canScrollVerticallyCompat to decide
 * whether content there can still scroll. The point is shifted into each child's coordinates
 * during the recursion and restored afterwards. dp2px and px2dp share one density read from the
 * system.
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class ScrollHelper implements Interpolator {

    //<editor-fold desc="Interpolator">
    public static int sCounter = 0;
    /**
     * Equal to sDefaultStyle selects the quadratic ease-out; any other value selects the
     * viscous-fluid curve.
     */
    private int style;
    public static int sDefaultStyle = 1;
    public ScrollHelper(int style) {
        this.style = style;
    }

    /**
     * Read once from the system display metrics when the class loads.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;


    private final static float viscousFluidScale = 8.0f;
    /**
     * Scales the curve so input 1 maps to 1; the offset then covers any remainder left at 1.
     */
    private final static float viscousFluidNormalize = 1.0f / viscousFluid(1.0f);
    private static final float viscousFluidOffset = 1.0f - viscousFluidNormalize * viscousFluid(1.0f);
    /**
     * Scales x by 8 and switches formulas at the scaled value 1; the second branch levels off
     * toward a constant as x grows.
     */
    private static float viscousFluid(float x) {
        final float svalue = x * viscousFluidScale;
        return svalue < 1.0f
                ? svalue - (1.0f - (float) Math.exp(-svalue))
                : (1.0f - (float) Math.exp(1.0f - svalue)) * 0.63212055f + 0.36787945f;
    }

    @Override
    public float getInterpolation(float t) {
        // Quadratic ease-out 1 - (t - 1)^2: t = 0.5 gives 1 - 0.25 = 0.75.
        if (style == sDefaultStyle) {
            t -= 1.0f;
            return 1.0f - t * t;
        } else {
            final float interpolated = viscousFluidNormalize * viscousFluid(t);
            // Adding the offset only to positive values keeps t = 0 at 0.
            if (interpolated > 0) {
                return interpolated + viscousFluidOffset;
            }
            return interpolated;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Scroll">

    /**
     * 测量视图高度
     * @param view 需要测量的视图
     * @return 控制高度(px)
     */
    public static int measureViewHeight(View view) {
        // Views without layout params are measured as MATCH_PARENT wide and WRAP_CONTENT tall.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int heightSpec;
        // Only a positive pixel height is enforced; otherwise height is unspecified, giving the
        // view's natural content height.
        if (lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    public static void scrollListBy(AbsListView listView, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listView.scrollListBy(y);
        } else {
            // Before KitKat a ListView is reselected at its first visible item with that item's
            // top raised by y, e.g. top -10 and y 30 give -40; with no valid position or first
            // child nothing moves.
            if (listView instanceof ListView) {
                int index = listView.getFirstVisiblePosition();
                if (index == AbsListView.INVALID_POSITION) {
                    return;
                }
                View firstView = listView.getChildAt(0);
                if (firstView == null) {
                    return;
                }
                int top = firstView.getTop();
                ((ListView) listView).setSelectionFromTop(index, top - y);
            } else {
                listView.smoothScrollBy(y, 0);
            }
        }
    }

    public static boolean isScrollableView(View view) {
        return view instanceof AbsListView
                || view instanceof ScrollView
                || view instanceof ScrollingView
                || view instanceof WebView
                || view instanceof NestedScrollingChild;
    }

    public static boolean isScrollableContainer(View view) {
        return view instanceof ViewPager
                || view instanceof NestedScrollingParent
                || isScrollableView(view);
    }

    /**
     * Below Lollipop an AbsListView gets no fling, and neither does any type not listed.
     */
    public static void flingView(View innerView, int scroll) {
        if (innerView instanceof ScrollView) {
            ((ScrollView) innerView).fling(scroll);
        } else if (innerView instanceof AbsListView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((AbsListView) innerView).fling(scroll);
            }
        } else if (innerView instanceof WebView) {
            ((WebView) innerView).flingScroll(0, scroll);
        } else if (innerView instanceof NestedScrollView) {
            ((NestedScrollView) innerView).fling(scroll);
        } else if (innerView instanceof RecyclerView) {
            ((RecyclerView) innerView).fling(0, scroll);
        }
    }

    /**
     * Returns false once a visible view on the path to the point, starting with target, can still
     * scroll up, or the hit child is tagged "fixed" or "fixed-bottom"; true otherwise.
     */
    public static boolean hitTestChildren(View target, PointF point) {
        if (canScrollVerticallyCompat(target, -1) && target.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (target instanceof ViewGroup && point != null) {
            ViewGroup group = (ViewGroup) target;
            PointF pointF = new PointF();
            // Children are checked from last to first, topmost in drawing order, and only the
            // first one containing the point is descended into.
            for (int i = group.getChildCount() ; i > 0; i--) {
                View child = group.getChildAt(i - 1);
                if (isPointInView(group, child, point.x, point.y, pointF)) {
                    if ("fixed".equals(child.getTag()) || "fixed-bottom".equals(child.getTag())) {
                        return false;
                    }
                    point.offset(pointF.x, pointF.y);
                    boolean result = hitTestChildren(child, point);
                    point.offset(-pointF.x, -pointF.y);
                    return result;
                }
            }
        }
        return true;
    }

    /**
     * Same walk for the downward direction, with "fixed-top" instead of "fixed-bottom", and
     * scrollable views are not descended into.
     */
    public static boolean hitTestChildrenVertical(View target, PointF point, boolean disableNestedScrolling) {
        if (canScrollVerticallyCompat(target, 1) && target.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (target instanceof ViewGroup && point != null && !isScrollableView(target)) {
            ViewGroup group = (ViewGroup) target;
            PointF pointF = new PointF();
            for (int i = group.getChildCount() ; i > 0; i--) {
                View child = group.getChildAt(i - 1);
                if (isPointInView(group, child, point.x, point.y, pointF)) {
                    if ("fixed".equals(child.getTag()) || "fixed-top".equals(child.getTag())) {
                        return false;
                    }
                    point.offset(pointF.x, pointF.y);
                    boolean result = hitTestChildrenVertical(child, point, disableNestedScrolling);
                    point.offset(-pointF.x, -pointF.y);
                    return result;
                }
            }
        }
        // At the deepest view reached, true if nested scrolling is disabled, otherwise only if
        // that view can still scroll up.
        return disableNestedScrolling || canScrollVerticallyCompat(target, -1);
    }
    //</editor-fold>

    public static boolean canScrollVerticallyCompat(View scrollView, int direction) {
        // Before Ice Cream Sandwich, an AbsListView compares its edge children with its padding
        // and reports false when empty; other views compare scrollY with 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (scrollView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) scrollView;

                int count = absListView.getChildCount();
                if (direction > 0) {
                    return count > 0 && (absListView.getLastVisiblePosition() < count - 1 || absListView.getChildAt(count - 1).getBottom() > scrollView.getPaddingBottom());
                } else {
                    return count > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < scrollView.getPaddingTop());
                }
            } else {
                if (direction > 0) {
                    return scrollView.getScrollY() < 0;
                } else {
                    return scrollView.getScrollY() > 0 ;
                }
            }
        } else {
            return scrollView.canScrollVertically(direction);
        }
    }

    //<editor-fold desc="Struct">
    public static boolean isPointInView(View parent, View target, float x, float y, PointF point) {
        if (target.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] localXY = {x, y};
        // Moves x, y into the target's coordinates: x 50, parent scrollX 0, left 20 gives 30; the
        // bounds test below is half-open.
        localXY[0] += parent.getScrollX() - target.getLeft();
        localXY[1] += parent.getScrollY() - target.getTop();
        boolean isInView = localXY[0] >= 0
                && localXY[1] >= 0
                && localXY[0] < target.getWidth()
                && localXY[1] < target.getHeight();
        if (isInView && point != null) {
            // The offset stored, 30 - 50 = -20 here, is what callers add to the point to enter the
            // child's space.
            point.set(localXY[0] - x, localXY[1] - y);
        }
        return isInView;
    }
    //</editor-fold>

    //<editor-fold desc="Translate">
    public static int dp2px(float dpValue) {
        // Adds 0.5 before truncating to round: density 2.75 and 10 dp give 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }
    public static float px2dp(int pxValue) {
        return pxValue / density;
    }
    //</editor-fold>
}
