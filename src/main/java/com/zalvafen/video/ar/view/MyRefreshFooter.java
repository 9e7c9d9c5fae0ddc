/*
 * Load-more footer for SmartRefreshLayout. It inflates refresh_recycleview_layout, centres it at
 * full width with wrapped height, and then only changes the title text as the layout reports state
 * changes. Apart from getView and getSpinnerStyle, the other callbacks do nothing or return fixed
 * values.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.utils.ScreenUtils;

public class MyRefreshFooter extends RelativeLayout implements RefreshFooter {
    private TextView titleView;

    public MyRefreshFooter(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MyRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MyRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        //设置最小高度
        setMinimumHeight(ScreenUtils.dpToPx(context, 40.0F));

        //设置父布局大小
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //父控件居中显示
        lp.addRule(CENTER_IN_PARENT);

        //加载布局
        View view = View.inflate(context, R.layout.refresh_recycleview_layout, null);
        // The inflated layout must contain refresh_tv_title, because onStateChanged writes to
        // titleView without a null check.
        titleView = view.findViewById(R.id.refresh_tv_title);

        // The view was inflated with no root, so lp supplies its layout params: full width,
        // wrapped height, centred in this RelativeLayout.
        addView(view, lp);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content as it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {

        // Returning 0 holds no time for a finish animation before the layout leaves the loading
        // state.
        return 0;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        //不做事情，不要影响footer状态更新
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        //不做事情，不要影响footer状态更新
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only the three load-more states change the text. Any other state leaves the last text in
        // place, so after Loading the footer keeps the loading text until one of the listed states
        // arrives.
        switch (newState) {
            case PullUpToLoad:
                //上拉加载
                titleView.setText("上拉即可加载更多");
                break;
            case ReleaseToLoad:
                //释放加载
                titleView.setText("松开立即加载更多");
                break;
            case Loading:
                //正在加载
                titleView.setText("正在加载更多数据...");
                break;
            default:
                break;
        }
    }

    //======================以下方法无作用=========================

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false tells the layout that this footer does not handle the no-more-data
        // state.
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public View getView() {
        // The layout adds this view itself as the footer.
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false reports that horizontal dragging is not supported.
        return false;
    }

}
