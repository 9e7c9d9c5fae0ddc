package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j;

import com.zalvafen.video.ar.listener.PageChangeListener;

/**
 * Pages through a RecyclerView one item at a time with a snap helper, and reports page selection
 * and release to a PageChangeListener using the sign of the last scroll delta.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private j snapHelper;

    private RecyclerView recyclerView;

    private PageChangeListener pageChangeListener;

    // 最近一次滚动的偏移量，用于判断滚动方向
    private int scrollDy;

    private RecyclerView.k attachStateListener = new RecyclerView.k() {
        @Override
        public void a(View view) {

            if (pageChangeListener != null) {
                if (A() == VERTICAL) {
                    pageChangeListener.onInitComplete();
                }
            }
        }

        @Override
        public void b(View view) {
            Log.e("===========", "" + A());
            // A zero or positive delta counts as moving forward, so a detach with no scroll since
            // attach reports true.
            if (scrollDy >= 0) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageRelease(true, d(view));
                }
            } else {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageRelease(false, d(view));
                }
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new j();
    }

    /**
     * Attaches the snap helper and starts listening for child attach and detach; both rely on this
     * running before any scroll-state callback.
     */
    @Override
    public void d(RecyclerView view) {
        super.d(view);
        snapHelper.a(view);
        recyclerView = view;
        recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    @Override
    public void c(RecyclerView.p recycler, RecyclerView.t state) {
        super.c(recycler, state);
    }

    @Override
    public void l(int state) {

        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                // The snap view can be null when no child is laid out, and the position then comes
                // from a null view.
                View mSnapView = snapHelper.a(this);
                int position = d(mSnapView);
                if (pageChangeListener != null) {
                    if (A() == VERTICAL) {
                        // The second argument is true only when the selected position is the last
                        // adapter item.
                        pageChangeListener.onPageSelected(position, position == K() - 1);
                    }
                }
                break;
            }
            case RecyclerView.SCROLL_STATE_SETTLING: {
                View mSnapView = snapHelper.a(this);
                int position = d(mSnapView);
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING: {
                View mSnapView = snapHelper.a(this);
                int position = d(mSnapView);
                break;
            }
        }
    }

    @Override
    public int b(int dx, RecyclerView.p recycler, RecyclerView.t state) {
        scrollDy = dx;
        return super.b(dx, recycler, state);
    }

    @Override
    public int a(int dy, RecyclerView.p recycler, RecyclerView.t state) {
        scrollDy = dy;
        return super.a(dy, recycler, state);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }
}
