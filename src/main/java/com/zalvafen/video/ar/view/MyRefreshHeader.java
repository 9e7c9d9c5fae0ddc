package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.utils.ScreenUtils;

/**
 * Header view for the refresh layout. It only changes its title text when the refresh state
 * changes; the other callbacks do nothing.
 */
public class MyRefreshHeader extends RelativeLayout implements com.scwang.smartrefresh.layout.a.g {
    private TextView titleView;


    public MyRefreshHeader(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MyRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MyRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The 40dp minimum keeps the header visible even if the inflated layout measures shorter.
        setMinimumHeight(ScreenUtils.dpToPx(context, 40.0F));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        // The layout is inflated with no parent, so its own root layout params are dropped and the
        // centered params passed to addView decide the placement.
        View view = View.inflate(context, R.layout.refresh_recycleview_layout, null);
        titleView = view.findViewById(R.id.refresh_tv_title);
        addView(view, params);
    }

    @Override
    public com.scwang.smartrefresh.layout.b.c_2 getSpinnerStyle() {
        return com.scwang.smartrefresh.layout.b.c_2.a;
    }

    @Override
    public void a(j refreshLayout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {
        // Only these three states set text. Any other state keeps whatever title was last shown.
        switch (newState) {
            case PullDownToRefresh:
                titleView.setText("下拉即可刷新");
                break;
            case Refreshing:
                titleView.setText("正在刷新数据...");
                break;

            case ReleaseToRefresh:
                titleView.setText("松开立即刷新");
                break;

            default:
                break;
        }
    }

    @Override
    public View getView() {
        // The header is itself the view that the refresh layout adds.
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int a(j refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void a(i kernel, int height, int extendHeight) {

    }

    @Override
    public void a(float percent, int offset, int height) {

    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public void a(j refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void b(j refreshLayout, int height, int maxDragHeight) {

    }

}
