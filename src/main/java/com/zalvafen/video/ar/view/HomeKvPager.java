/*
 * Hosts a BannerViewPager inside a container sized from the screen width. The constructor inflates
 * home_kv_pager, resizes the container and configures the banner once. The banner is set up with
 * no page margin, hidden indicators, HomeBannerHolder pages and a 3000 ms interval. No page data
 * is supplied in this class.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.utils.ScreenUtils;
import com.zhpan.bannerview.BannerViewPager;

public class HomeKvPager extends FrameLayout {
    private BannerViewPager<HomeBean.HomeDataBeanX.DataBean,HomeBannerHolder> bannerViewPager;
    private int size;
    private LinearLayout container;

    public HomeKvPager(Context context) {
        this(context,null);
    }

    public HomeKvPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.home_kv_pager, this);
        initView(context);
    }

    private void initView(Context context) {
        bannerViewPager = findViewById(R.id.banner_view);
        container = findViewById(R.id.home_kv_pager_layout);
        //动态获取Kv的宽高
        size = ScreenUtils.getScreenWidth(context);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)container.getLayoutParams();
        lp.width = size;
        // Height is 9/10 of the width, computed left to right in integers: 1080 gives 1080*9/10 =
        // 972.
        lp.height =size * 9/10;
        container.setLayoutParams(lp);

        // BannerViewPager 方式配置
        bannerViewPager.setPageMargin(0)
                .setHolderCreator(() -> createViewHolder())
                .setIndicatorVisibility(View.GONE)
                .setInterval(3000);
    }
    /**
     * The holder-creator lambda passed to the banner calls this factory each time, so every page
     * gets a new holder.
     */
    private static HomeBannerHolder createViewHolder() {
        return new HomeBannerHolder();
    }
}
