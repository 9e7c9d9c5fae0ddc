/*
 * Shows a grid of extra thumbnails for one model. Each cell is a square a third of the screen
 * width minus 20 dp, and its image is loaded through ImageLoader.loadImageResized with a
 * placeholder background. A tap on a cell passes its adapter position to the
 * OnThumbnailClickListener. The constructor's list is the only data source, and a null list shows
 * no cells.
 */
package com.zalvafen.video.ar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.ModelDetailBean;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.utils.ImageLoader;
import com.zalvafen.video.ar.utils.ScreenUtils;

import java.util.List;

public class ModelDetailAdapter extends RecyclerView.Adapter {

    private List<ModelDetailBean.InfoBean.DetailAuxiliaryThumbnailPicUrlBean> thumbnails;//数据源
    private Context context;
    private OnThumbnailClickListener listener;

    public ModelDetailAdapter(Context context, List<ModelDetailBean.InfoBean.DetailAuxiliaryThumbnailPicUrlBean> thumbnails, OnThumbnailClickListener listener) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThumbnailViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    /*
     * 创建ViewHolder
     * viewType：所选item视图类型
     * */
    public ThumbnailViewHolder inflateHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.model_detail_more_item, parent, false);

        return new ThumbnailViewHolder(view);
    }

    /*
     * 向ViewHolder中赋值,加载图片，显示数据等
     * holder：ViewHolder
     * position：所选item视图位置
     * */
    public void bindItem(ThumbnailViewHolder holder, final int position) {

        // The size is set on the cell layout before the image load starts. Example: a 1080 px
        // screen where 20 dp is 60 px gives 300 × 300 px cells.
        final ViewGroup.LayoutParams layoutParams = holder.thumbnailLayout.getLayoutParams();
        layoutParams.width = (int) (AppContextHolder.getInstance().getScreenWidth() / 3 - ScreenUtils.dpToPxFloat(context, 20));
        layoutParams.height = layoutParams.width;
        ImageLoader.loadImageResized(context, thumbnails.get(position).getPath(), holder.thumbnail, R.drawable.model_detail_more_item_img_bg,6);

        holder.thumbnailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor needs a non-null
                // listener for taps to work. The position passed is the one captured when the cell
                // was bound.
                listener.onThumbnailClick(position);
            }
        });
    }


    /**
     * 内部类，缓存列表视图
     */
    class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        /**
         * The image view that loadImageResized fills.
         */
        private ImageView thumbnail;
        /**
         * The clickable layout that bindItem sizes as a square cell.
         */
        private LinearLayout thumbnailLayout;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.model_detail_more_item_img);
            thumbnailLayout = itemView.findViewById(R.id.model_detail_more_item_img_layout);
        }

    }

    /**
     * Listener定制回调
     */
    public interface OnThumbnailClickListener {
        /**
         * position indexes the thumbnail list the adapter was built with.
         */
        public void onThumbnailClick(int position);
    }
}
