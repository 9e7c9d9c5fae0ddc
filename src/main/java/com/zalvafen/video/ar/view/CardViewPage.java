/*
 * Sizes a ViewPager and its container after inflating card_viewpage_layout. The container becomes
 * a square as wide as ScreenUtils.getScreenWidth reports, and the pager keeps that width with
 * 24/40 of it as its height. Both resizes happen once, in the attribute-set constructor.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.utils.ScreenUtils;

public class CardViewPage extends RelativeLayout {
    private static final String TAG = "CardViewPage";
    private ViewPager viewPager;
    private LinearLayout container;
    private int size;

    /**
     * Inflates nothing and does not call initView, so viewPager, container and size keep their
     * default values.
     */
    public CardViewPage(Context context) {
        super(context);
    }

    public CardViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.card_viewpage_layout,this);
        initView(context);
    }

    private void initView(Context context) {
        viewPager = findViewById(R.id.card_viewpage);
        container = findViewById(R.id.container_layout);
        //动态计算卡片父控件大小
        size = ScreenUtils.getScreenWidth(context);
        // The cast needs container to sit directly in a RelativeLayout; with any other parent it
        // throws ClassCastException.
        RelativeLayout.LayoutParams relativeParams = (LayoutParams) container.getLayoutParams();
        relativeParams.width = size;
        relativeParams.height = size ;
        container.setLayoutParams(relativeParams);
        //动态计算卡片Vp高度

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        linearParams.width = size;
        // Multiplying before dividing keeps integer precision: a width of 1080 gives 1080*24/40 =
        // 648.
        linearParams.height = size * 24 / (24+16);
        viewPager.setLayoutParams(linearParams);
    }
}
