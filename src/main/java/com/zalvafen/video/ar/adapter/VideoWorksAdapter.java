/*
 * Displays video works entries in a RecyclerView, each tile sized to a third of the screen width
 * and a fifth of its height and showing a Glide-loaded image, a title and a review-status label.
 * setItems replaces the backing list and refreshes the whole view, and the onCreateViewHolder and
 * onBindViewHolder overrides delegate to inflateViewHolder and bindItem. Taps and long presses go
 * to the OnItemClickListener given at construction, but a tap reaches it only for status "1";
 * status "0" and "2" show a toast instead.
 */
package com.zalvafen.video.ar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.bean.VideoWorksPlaysBean;
import com.zalvafen.video.ar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoWorksAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Created here and only cleared and refilled by setItems, never reassigned.
     */
    private List<VideoWorksPlaysBean> items = new ArrayList<>();
    /**
     * One shared option set shows loading_pic while loading, when the URL is null and when loading
     * fails.
     */
    private RequestOptions placeholderOptions = new RequestOptions()
            .placeholder(R.mipmap.loading_pic)
            .fallback(R.mipmap.loading_pic)
            .error(R.mipmap.loading_pic);
    private OnItemClickListener itemClickListener;

    public VideoWorksAdapter(Context context, OnItemClickListener itemClickListener)
    {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public void setItems(List<VideoWorksPlaysBean> items) {
        // Clearing and then adding keeps the same list instance; the argument must be non-null,
        // since addAll is called on it.
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VideoWorksViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        return new VideoWorksViewHolder(LayoutInflater.from(context).inflate(R.layout.videoworks_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoWorksViewHolder)holder,position);
    }

    public void bindItem(VideoWorksViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Listeners are attached again on every bind; with a null listener no click handling is
        // set at all.
        if (itemClickListener != null) {
            setItemClickListener(holder);
            setItemLongClickListener(holder);
        }

        // 每项宽为屏幕宽度的1/3，高为屏幕高度的1/5
        ViewGroup.LayoutParams params = holder.itemLayout.getLayoutParams();
        // For example, a 1080 by 1920 screen gives tiles of 360 by 384 pixels.
        params.width = AppContextHolder.getInstance().getScreenWidth() / 3;
        params.height = AppContextHolder.getInstance().getScreenHeight() / 5;
        holder.itemLayout.setLayoutParams(params);

        VideoWorksPlaysBean bean = items.get(position);
        Glide.with(context).load(bean.getImageUrls()).transition(new DrawableTransitionOptions().crossFade()).apply(placeholderOptions).into(holder.imageView);

        holder.titleView.setText(bean.getContentName());
        // Status "0" shows pending review and "2" shows rejected; any other value, including "1"
        // and null, shows no label.
        if ("0".equals(bean.getStatus())) {
            holder.statusView.setText("待审核");
        } else if ("2".equals(bean.getStatus())) {
            holder.statusView.setText("审核未通过");
        } else {
            holder.statusView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class VideoWorksViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView titleView;
        TextView statusView;
        ImageView imageView;

        public VideoWorksViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.videoworks_adapter_item_rl);
            titleView = itemView.findViewById(R.id.videoworks_recycle_item_title);
            statusView = itemView.findViewById(R.id.videoworks_recycle_item_status);
            imageView = itemView.findViewById(R.id.videoworks_recycle_item_img);
        }
    }

    private void setItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, so it
                // follows later moves. A status other than "0", "1" or "2" ignores the tap.
                int position = holder.getLayoutPosition();
                if ("0".equals(items.get(position).getStatus())) {
                    ToastUtils.showToast(context, "视频待审核中..");
                } else if ("1".equals(items.get(position).getStatus())) {
                    itemClickListener.onItemClick(holder.itemView, position);
                } else if ("2".equals(items.get(position).getStatus())) {
                    ToastUtils.showToast(context, "视频未通过审核");
                }
            }
        });
    }

    private void setItemLongClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getLayoutPosition();
                itemClickListener.onItemLongClick(holder.itemView, position);
                // Returning true consumes the long press so that the tap handler does not also
                // fire.
                return true;
            }
        });
    }
}
