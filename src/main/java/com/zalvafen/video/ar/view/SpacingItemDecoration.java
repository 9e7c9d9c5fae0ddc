/*
 * Item decoration that only adds a top offset equal to spacing to items from position spanCount
 * onwards, so the first row has no top gap. For spanCount 2 and spacing 10, positions 0 and 1 get
 * 0 and position 2 onwards gets 10.
 */
package com.zalvafen.video.ar.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int spacing;

    private boolean includeEdge;

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // A detached view reports NO_POSITION (-1), which fails this test and gets no offset.
        if (position >= spanCount) {
            outRect.top = spacing; // item top
        }
    }
}
