/*
 * A LinearLayoutManager that scrolls one page at a time using a PagerSnapHelper and reports page
 * events to a PageChangeListener. onAttachedToWindow attaches the snap helper and a child
 * attach/detach listener to the RecyclerView. The scroll overrides record the last scroll delta,
 * which the detach callback uses to report release direction. When scrolling goes idle, the
 * snapped page is reported as selected. Events are dropped while no listener is set.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.zalvafen.video.ar.listener.PageChangeListener;

public class ViewPagerLayoutManager extends LinearLayoutManager {

    private PagerSnapHelper snapHelper;

    private RecyclerView recyclerView;

    private PageChangeListener pageChangeListener;

    // 最近一次滚动的偏移量，用于判断滚动方向
    private int scrollDy;

    /**
     * Registered in onAttachedToWindow. Attach signals the first laid-out page, and detach signals
     * that a page has left the screen.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {

            if (pageChangeListener != null) {
                // Fires when the first child attaches in vertical orientation, that is, when it is
                // the only child present.
                if (getOrientation() == VERTICAL && getChildCount() == 1) {
                    pageChangeListener.onInitComplete();
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            Log.e("===========", "" + getOrientation());
            // A delta of zero or more counts as forward (true), so the sign of the last scroll
            // decides the direction flag for the detached page.
            if (scrollDy >= 0) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageRelease(true, getPosition(view));
                }
            } else {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageRelease(false, getPosition(view));
                }
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper needs the RecyclerView, so it is attached here rather than in the
        // constructor.
        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {

        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                // The snap view is null when no child is laid out; there is no page to report then.
                View mSnapView = snapHelper.findSnapView(this);
                if (mSnapView == null) {
                    break;
                }
                int position = getPosition(mSnapView);
                if (pageChangeListener != null) {
                    if (getOrientation() == VERTICAL) {
                        // Reported only in vertical orientation. The second argument marks the
                        // last item; with 5 items, position 4 gives true.
                        pageChangeListener.onPageSelected(position, position == getItemCount() - 1);
                    }
                }
                break;
            }
            case RecyclerView.SCROLL_STATE_SETTLING: {
                View mSnapView = snapHelper.findSnapView(this);
                int position = mSnapView == null ? RecyclerView.NO_POSITION : getPosition(mSnapView);
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING: {
                View mSnapView = snapHelper.findSnapView(this);
                int position = mSnapView == null ? RecyclerView.NO_POSITION : getPosition(mSnapView);
                break;
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Horizontal deltas go into the same field, so release direction is tracked in either
        // orientation.
        scrollDy = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }
}
