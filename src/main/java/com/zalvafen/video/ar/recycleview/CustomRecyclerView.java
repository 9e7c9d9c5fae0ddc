/*
 * Wraps whatever adapter is set on this list in an inner adapter that puts the added header views
 * first, then the wrapped adapter's items shifted down by the header count. The header list is
 * shared by the wrapper, the grid span lookup and the data observer, and each reads its current
 * size on every call, so headers added later are counted everywhere. Positions reported by the
 * wrapped adapter are offset by the header count before being passed on, so the list sees one
 * combined range. Headers are shown as they are and never bound.
 */
package com.zalvafen.video.ar.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加头部视图的RecyclerView：头部排在列表最前，网格布局时占满一行
 */
public class CustomRecyclerView extends RecyclerView {

    // 头部视图的viewType从这里开始，依次递增，避开普通条目的viewType
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;

    /**
     * Order of this list is display order; index i is shown at position i and gets view type
     * HEADER_TYPE_BASE + i.
     */
    private final List<View> headerViews = new ArrayList<>();
    /**
     * Null until a non-null adapter is set, and replaced by a fresh wrapper on every setAdapter
     * call.
     */
    private HeaderAdapter headerAdapter;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加头部视图
     */
    public void addHeaderView(View view) {
        // Works before or after setAdapter: before, the next wrapper simply sees the longer list;
        // after, the full refresh below makes the list pick up the new position shift.
        headerViews.add(view);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter never goes to the list directly; passing null clears both the
        // wrapper and the list's adapter.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only grid layouts get a span lookup; linear layouts already give each row, header or
        // not, the full width.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 头部占满一行，其余条目各占一格
                    return position < headerViews.size() ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 包装原适配器：前面是头部视图，后面是原适配器的条目（位置减去头部数）
     */
    private class HeaderAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        HeaderAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Each change the wrapped adapter reports is passed on to the list with its start
            // moved down past the headers, e.g. an insert at 0 with 2 headers becomes an insert at
            // 2.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is passed on as a full refresh rather than being mapped to shifted
                    // positions.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                // Header at index 2 gets Integer.MIN_VALUE + 2.
                return HEADER_TYPE_BASE + position;
            }
            // Non-header positions are asked of the wrapped adapter at position minus header
            // count.
            return adapter.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Subtraction wraps around for ordinary types: viewType 0 gives 0 - Integer.MIN_VALUE,
            // which overflows back to Integer.MIN_VALUE and fails the range test, so it goes to
            // the wrapped adapter; header type Integer.MIN_VALUE + 2 gives index 2.
            int headerIndex = viewType - HEADER_TYPE_BASE;
            if (headerIndex >= 0 && headerIndex < headerViews.size()) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed
                // just to hold the header view.
                return new ViewHolder(headerViews.get(headerIndex)) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header holders are skipped because their views were made by the caller and have no
            // data to bind.
            if (position >= headerViews.size()) {
                adapter.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public int getItemCount() {
            // Zero headers make this the wrapped count, and the list matches the plain adapter.
            return headerViews.size() + adapter.getItemCount();
        }
    }
}
