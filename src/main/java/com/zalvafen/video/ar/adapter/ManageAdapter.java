/*
 * Lists locally saved models for a management screen that has an edit mode. setItems swaps the
 * list and the mode, then redraws every row. Each row shows the cover, title, reformatted version
 * date, size and duration. In edit mode each row shows a check box. Tapping the box or the row
 * flips the item's select flag in the shared list and reports the new state and the model number
 * to the OnSelectionChangeListener. Outside edit mode a row tap opens ModelDetailActivity with the
 * model number under MODEL_NO.
 */
package com.zalvafen.video.ar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.ModelSaveLocalBean;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.utils.DateTimeUtils;
import com.zalvafen.video.ar.utils.ScreenUtils;
import com.zalvafen.video.ar.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ManageAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so select flags set here are visible to whoever passed the list in.
     */
    private List<ModelSaveLocalBean.InfoBean> items; //模型数据
    private Context context;
    /**
     * Changed only through setItems, which redraws every row so that check box visibility follows
     * the new mode.
     */
    private boolean inEditMode;
    private OnSelectionChangeListener listener; //选择对象变化监听

    public ManageAdapter(Context context, OnSelectionChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The list shows nothing until this is called, because getItemCount returns 0 while items is
     * null.
     */
    public void setItems(List<ModelSaveLocalBean.InfoBean> items, boolean inEditMode) {
        this.items = items;
        this.inEditMode = inEditMode;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ManageViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public ManageViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.model_manage_adapter_item_new, parent, false);

        return new ManageViewHolder(view);

    }

    public void bindItem(final ManageViewHolder holder, final int position) {
        // bindItem is public, so a null holder is ignored here rather than failing on its views.
        if (holder == null) {
            return;
        }
        final ModelSaveLocalBean.InfoBean item = items.get(position);

        Glide.with(context).load(item.getCover())
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.coverView);

        holder.titleView.setText(item.getTitle());

        // The version string is parsed with the first pattern and written back with the second.
        String updateTime = DateTimeUtils.reformatDate(item.getVersion(), "yy.mm.dd.hhss", "yyyy-mm-dd");

        holder.updateTimeView.setText("更新时间: " + updateTime);

        // Capacity is divided by 1024 and shown with one decimal place. For example, 2560 becomes
        // "2.5" and is shown as "容量: 2.5M".
        String capacity = new DecimalFormat("0.0").format(item.getCapacity() / 1024f);
        holder.capacityView.setText("容量: " + capacity + "M");

        holder.durationView.setText("时长: " + DateTimeUtils.formatDurationShort(item.getDuration()));

        // Visibility and checked state are both set on every branch because holders are recycled.
        // A row reused after edit mode would otherwise keep its old box or tick.
        if (inEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        if (inEditMode) {
            if (item.isSelect()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setChecked(false);
        }

        // A CheckBox flips its own checked state on click, so this handler only copies the change
        // into the item's flag. The box is visible only in edit mode, so only that mode reaches
        // this handler.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).isSelect()) {
                    items.get(position).setSelect(false);
                } else {
                    items.get(position).setSelect(true);
                }

                // Sends the state after the flip. item is the object at this position when the row
                // was bound.
                listener.onSelectionChanged(items.get(position).isSelect(), item.getModelNo());

            }
        });

        // A tap on the row does not toggle the box, so in edit mode this handler sets both the box
        // and the flag itself.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inEditMode) {
                    if (items.get(position).isSelect()) {
                        holder.checkBox.setChecked(false);
                        items.get(position).setSelect(false);
                    } else {
                        holder.checkBox.setChecked(true);
                        items.get(position).setSelect(true);
                    }
                    listener.onSelectionChanged(items.get(position).isSelect(), item.getModelNo());
                } else {
                    // When ToastUtils.isFastClick returns true, the tap is dropped and no detail
                    // screen opens.
                    if (!ToastUtils.isFastClick(context)) {

                        Intent intent = new Intent(context, ModelDetailActivity.class);
                        intent.putExtra("MODEL_NO", item.getModelNo());
                        context.startActivity(intent);
                    }
                }
            }
        });

        //设置图片的比例大小
        ViewGroup.LayoutParams layoutParams = holder.coverView.getLayoutParams();
        // Makes the cover square: a third of the screen width minus 20 dp. Example: on a 1080 px
        // screen where 20 dp is 60 px, each side is 360 - 60 = 300 px.
        layoutParams.width = (int) (AppContextHolder.getInstance().getScreenWidth() / 3 - ScreenUtils.dpToPxFloat(context, 20));
        layoutParams.height = layoutParams.width;
    }

    /**
     * 内部类，缓存列表视图
     */
    class ManageViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView coverView;
        private TextView titleView;
        private TextView updateTimeView;
        private TextView capacityView;
        private TextView durationView;
        private RelativeLayout itemLayout;

        public ManageViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.model_manage_adapter_item_delete);
            coverView = itemView.findViewById(R.id.model_manage_adapter_item_img);
            titleView = itemView.findViewById(R.id.model_manage_title);
            updateTimeView = itemView.findViewById(R.id.model_manage_update_time);
            capacityView = itemView.findViewById(R.id.model_manage_manay);
            durationView = itemView.findViewById(R.id.model_manage_time);
            itemLayout = itemView.findViewById(R.id.model_manage_item_layout);
        }
    }

    /**
     * 接口回调，实现模型选择对象变化
     */
    public interface OnSelectionChangeListener {
        /**
         * isSelect is the item's flag after the tap has flipped it.
         */
        public void onSelectionChanged(boolean isSelect, String modelNo);
    }
}
