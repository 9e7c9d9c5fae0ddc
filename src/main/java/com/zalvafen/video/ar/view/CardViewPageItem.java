/*
 * Card that shows one item's cover with rounded corners. The constructor inflates
 * home_card_item_layout and records the screen width. Each setData call resizes the card box from
 * that width and starts a Glide load into the image. setData looks up its views again on every
 * call.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.utils.ScreenUtils;

public class CardViewPageItem extends LinearLayout {
    private ImageView image;
    private int size ;
    public CardViewPageItem(Context context) {
        this(context,null);
    }

    public CardViewPageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.home_card_item_layout, this);
        size = ScreenUtils.getScreenWidth(context);
    }

    public void setData(HomeBean.HomeDataBeanX.DataBean data) {
        image = findViewById(R.id.card_item_img);
        LinearLayout  kvLayout = findViewById(R.id.home_kv_item_layout);
        LinearLayout.LayoutParams lp = (LayoutParams) kvLayout.getLayoutParams();
        // Integer math runs left to right and truncates at each division: a width of 1080 gives
        // 1080*19/40 = 513 px wide and 513*303/228 = 681 px tall.
        lp.width=size*19/40;
        lp.height = size*19/40*303/228;
        kvLayout.setLayoutParams(lp);
        // RoundedCorners takes its radius in pixels. Glide shows the placeholder while loading and
        // the same drawable if the load fails, and caches both the source and the transformed
        // image on disk.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(30));
        Glide
                .with(getContext())
                .load(data.getCover())
                .placeholder(R.drawable.ic_video_default_cover)
                .error(R.drawable.ic_video_default_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(options)
                .into(image);
    }
}
