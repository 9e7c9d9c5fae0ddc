/*
 * Banner page holder for the zhpan banner view. For each page it inflates home_kv_item, loads the
 * item's cover into the image with Glide and sets the corner badge from the item's corner number.
 * A click posts a MessageEvent carrying the item and type 0 on the default EventBus, so
 * subscribers handle navigation.
 */
package com.zalvafen.video.ar.view;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.utils.CornerIconHelper;

public class HomeBannerHolder implements com.zhpan.bannerview.holder.ViewHolder<HomeBean.HomeDataBeanX.DataBean> {
    private ImageView imageView;
    private ImageView cornerView;

    @Override
    public int getLayoutId() {
        return R.layout.home_kv_item;
    }

    @Override
    public void onBind(View view, final HomeBean.HomeDataBeanX.DataBean dataBean, int position, int pageSize) {
        imageView = view.findViewById(R.id.banner_image);
        cornerView = view.findViewById(R.id.iv_corner);
        Glide.with(view.getContext())
                .load(dataBean.getCover())
                .into(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole page view is clickable, not just the image.
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(dataBean,0));
            }
        });
        CornerIconHelper.getInstance().setCorner(view.getContext(),dataBean.getCornerNum(),cornerView);
    }
}
