/*
 * Holds a row whose layout contains an ItemKvView with id trans_video, looked up once so binding
 * code can use it directly.
 */
package com.zalvafen.video.ar.home.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.view.ItemKvView;

public class TransVideoHolder extends RecyclerView.ViewHolder {
    public ItemKvView transVideoView;

    public TransVideoHolder(View itemView) {
        super(itemView);
        transVideoView = itemView.findViewById(R.id.trans_video);
    }
}
