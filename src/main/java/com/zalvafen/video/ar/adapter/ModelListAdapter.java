/*
 * Feeds a staggered grid of downloadable models. When the model count is not a multiple of ten,
 * one full-span footer row (type 3) follows the models; otherwise there is none. Each model row
 * sizes its picture from the screen width and a per-model ratio, then shows the title and
 * duration. It asks ModelCacheUtils whether the model is stored, which sets the control to "立即体验"
 * or "下载" and sets the bean's downed and needUpdate flags. Picture taps reach onItemClick only
 * while the network is available. Control taps always reach onDownloadClick with the bean.
 */
package com.zalvafen.video.ar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.RequestOptions;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.ModelListDataBean;
import com.zalvafen.video.ar.utils.DateTimeUtils;
import com.zalvafen.video.ar.utils.ImageLoader;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.ModelCacheUtils;
import com.zalvafen.video.ar.utils.NetworkUtils;
import com.zalvafen.video.ar.utils.ScreenUtils;
import com.zalvafen.video.ar.utils.ToastUtils;

import java.util.List;

public class ModelListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ModelListAdapter";

    private Context context;//上下文
    /**
     * Held by reference, so the downed and needUpdate flags that bindItem writes on beans are seen
     * by the list's owner.
     */
    private List<ModelListDataBean.InfoBean.ArModelsBean> models;// 数据源，存储全部模型展示数据的集合

    private OnModelActionListener listener;//回调监听

    private RequestOptions requestOptions = new RequestOptions()// Glide加载图片配置信息
            .placeholder(R.mipmap.loading_pic)
            .error(R.mipmap.loading_pic)
            .fallback(R.mipmap.loading_pic);
    private boolean firstLoad = true;//是否是第一次加载


    public ModelListAdapter(Context context, OnModelActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh after setting models.
     */
    public void setModels(List<ModelListDataBean.InfoBean.ArModelsBean> models){
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ModelViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 23 models, position 23 is the footer. With 20 models, getItemCount is 20,
        // so no position reaches models.size() and every row is type 2.
        if (position == models.size() && models.size() % 10 != 0) {// 添加底部结束布局
            return 3;
        } else {
            return 2;
        }
    }

    /*
     * 获取列表元素总数目
     * */
    @Override
    public int getItemCount() {
        // Examples: 0 models give 0 rows, 15 give 16 rows with the footer, and 30 give exactly 30.
        if (models == null) {
            return 0;
        } else if (models.size() % 10 != 0) {// 添加底部结束布局
            return models.size() + 1;
        } else {
            return models.size();
        }
    }

    /*
     * 创建ViewHolder
     * viewType：所选item视图类型
     * */
    public ModelViewHolder inflateHolder(ViewGroup parent, int viewType) {

        View view = null;

        // Each type inflates its own layout. The holder looks up every id, and ids missing from
        // that layout stay null, so bindItem may only use the fields that belong to the matching
        // type.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.model_fragment_header_layout, parent, false);
        }else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_item_layout, parent, false);
        }else if (viewType == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.model_list_foot_layout, parent, false);
        }

        return new ModelViewHolder(view);
    }

    /*
     * 向ViewHolder中赋值,加载图片，显示数据等
     * holder：ViewHolder
     * position：所选item视图位置
     * */
    public void bindItem(ModelViewHolder holder, final int position) {

        // Switches on the holder's own type, so the fields used match the layout it was inflated
        // with.
        switch (holder.getItemViewType()) {

            case 1:

                Logger.debug(TAG,"=00000000========="+position);

                StaggeredGridLayoutManager.LayoutParams headerParams = (StaggeredGridLayoutManager.LayoutParams) holder.headerLayout.getLayoutParams();
                // Full span makes the row cross every column of the staggered grid.
                headerParams.setFullSpan(true);//设置占满一行
                break;
            case 2:
                final ModelListDataBean.InfoBean.ArModelsBean bean = models.get(position);

                Logger.debug(TAG, "=111111111========="+position);

                // Ratio of picture height to width for this model's picture size. It scales the
                // height below.
                float range = ScreenUtils.getPicSizeRatio(context, bean.getModelListPicSize());//设置模型底图大小的范围

                ViewGroup.LayoutParams param = holder.picture.getLayoutParams();//对底图图片进行高度范围根据宽度范围计算设置，

                // Half of the screen width minus 30 dp, using integer division, then scaled by
                // range. Example: with a 1080 px screen where 30 dp is 90 px, the width is 990 / 2
                // = 495, and a range of 1.5 gives a height of 742 (742.5 truncated).
                param.height = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 30)) / 2 * range);
                param.width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 30)) / 2;

               Logger.debug(TAG, "===========rang" + range + "=====" + param.height);
                ImageLoader.loadImage(context, bean.getModelListPicUrl(), holder.picture, R.drawable.model_list_item_img_bg);// 加载底图

                // 底图点击事件
                holder.picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the picture tap checks the network. The control tap below forwards
                        // without a check.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            listener.onItemClick(position);
                        } else {
                            ToastUtils.showToast(context, context.getResources().getString(R.string.net_error_warning), Toast.LENGTH_SHORT);
                        }
                    }
                });

                // 下载或体验布局点击事件
                holder.controlLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the bean and position captured at bind time, so the listener can
                        // read the downed and needUpdate flags set below.
                        listener.onDownloadClick(bean, position);

                    }
                });

                holder.titleView.setText(bean.getTitle());
                // 模型已存在则显示体验，不存在显示下载
                if (ModelCacheUtils.hasModel(bean.getModelNo())) {
                    holder.controlIcon.setBackground(context.getResources().getDrawable(R.drawable.model_item_confirm_img));
                    holder.controlText.setText("立即体验");
                    bean.setDowned(true);
                    // 检查是否需要更新

                    if (ModelCacheUtils.isNewerVersionAvailable(bean.getVersion(), bean.getModelNo())) {
                        bean.setNeedUpdate(true);
                    } else {
                        bean.setNeedUpdate(false);
                    }

                } else {
                    holder.controlIcon.setBackground(context.getResources().getDrawable(R.drawable.model_down_img));
                    holder.controlText.setText("下载");
                    // needUpdate is left unchanged when the model is not cached.
                    bean.setDowned(false);
                }

                holder.durationView.setText(DateTimeUtils.formatDurationShort(bean.getDuration()));
                break;
            case 3:
                // The footer spans all columns so it sits under the whole grid.
                StaggeredGridLayoutManager.LayoutParams footerParams = (StaggeredGridLayoutManager.LayoutParams) holder.footerLayout.getLayoutParams();
                footerParams.setFullSpan(true);//设置占满一行
                break;
        }
    }


    class ModelViewHolder extends RecyclerView.ViewHolder{

        private ImageView picture;//模型列表条目底图
        private RelativeLayout controlLayout;//下载或体验背景布局
        private ImageView controlIcon;//下载或体验图片
        private TextView controlText;
        private TextView titleView;//模型名称
        private TextView durationView;//模型时长
        /**
         * Found only in the header layout, so it is null in the other layouts.
         */
        private LinearLayout headerLayout;
        /**
         * Found only in the footer layout, so it is null in model rows.
         */
        private LinearLayout footerLayout;

        public ModelViewHolder(View itemView) {
            super(itemView);

            picture = itemView.findViewById(R.id.model_item_img);
            controlLayout = itemView.findViewById(R.id.model_control_layout);
            controlIcon = itemView.findViewById(R.id.model_item_control_img);
            controlText = itemView.findViewById(R.id.model_item_control_text);
            titleView = itemView.findViewById(R.id.model_list_item_title);
            durationView = itemView.findViewById(R.id.model_item_duration);
            headerLayout = itemView.findViewById(R.id.header_item_layout);
            footerLayout = itemView.findViewById(R.id.model_list_item_foot_layout);
        }
    }


    /**
     * 定制回调事件
     */
    public interface OnModelActionListener{

        /**
         * position is the adapter position of the tapped model row, which matches its index in
         * models.
         */
        public void onItemClick(int position);
        /**
         * Gets the bean itself, with its freshly set downed and needUpdate flags.
         */
        public void onDownloadClick(ModelListDataBean.InfoBean.ArModelsBean bean, int position);
    }
}
