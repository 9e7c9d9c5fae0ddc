/*
 * Shows a list of strings, one text row each, and reports the position of a tapped row to an
 * optional OnTextItemClickListener.
 */
package com.zalvafen.video.ar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.video.ar.R;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The adapter owns this list. setItems copies entries in, so later changes to the caller's
     * list do not appear until setItems runs again.
     */
    private List<String> items = new ArrayList<>();
    private OnTextItemClickListener listener;

    public TextAdapter(Context context, OnTextItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<String> list) {
        // Clears and then refills, so each call replaces the contents. The list passed in must be
        // non-null for addAll.
        if (items != null && items.size() > 0) {
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TextViewHolder) holder,position);
    }

    public TextViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.textmodel_recycleview_item, parent, false));
    }

    public void bindItem(TextViewHolder holder, final int position){
        String text = items.get(position);
        holder.textView.setText(text);

        // A null listener leaves the rows without a click handler.
        if(listener != null){
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    //定制点击监听回调
    public interface OnTextItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Holds the text view and the clickable layout of one row.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout layout;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textmodel_item_text);
            layout = itemView.findViewById(R.id.textmodel_item_layout);
        }
    }
}
