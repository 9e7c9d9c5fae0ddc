/*
 * Row holder that keeps only the item view, with no bound fields.
 */
package com.zalvafen.video.ar.home.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
