/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library: it inflates a layout
 * holding one title TextView and changes that text as the refresh layout reports pull, release and
 * refreshing states. Drag progress, colour and animation callbacks are accepted but do nothing, so
 * the header's only visible behaviour is its text.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.utils.ScreenUtils;

public class MyRefreshHeader extends RelativeLayout implements RefreshHeader {
    /**
     * Set once in initView from the inflated layout. onStateChanged relies on it being non-null,
     * which holds because every constructor calls initView.
     */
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
        // Keeps the header at least 40dp tall even if the inflated content is shorter; ScreenUtils
        // converts that to pixels for the device.
        setMinimumHeight(ScreenUtils.dpToPx(context, 40.0F));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        // Inflated with no parent so that the RelativeLayout params above (full width, centred)
        // are the ones applied when it is added.
        View view = View.inflate(context, R.layout.refresh_recycleview_layout, null);
        titleView = view.findViewById(R.id.refresh_tv_title);
        addView(view, params);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide down together with the content rather than stay fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only these three states change the text. Any other state, such as refresh finishing,
        // leaves the last text on screen.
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
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The return value is the delay in milliseconds before the layout closes the header. 0
        // closes it as soon as refreshing ends.
        return 0;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // With false, the layout does not report sideways drags to onHorizontalDrag.
        return false;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

}
