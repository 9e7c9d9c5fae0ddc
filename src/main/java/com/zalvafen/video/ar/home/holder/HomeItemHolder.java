/*
 * Binds one home list row: cover image, corner badge, title and description. The constructor sizes
 * the cover once from the screen width, and bindData fills the views again for each HomeDataBeanX
 * the holder is recycled onto.
 */
package com.zalvafen.video.ar.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.utils.CornerIconHelper;
import com.zalvafen.video.ar.utils.ImageLoader;
import com.zalvafen.video.ar.utils.ScreenUtils;

public class HomeItemHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    private ImageView cornerImage;
    private TextView titleView;
    private TextView descView;
    private int screenWidth;


    public HomeItemHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.home_image_item_img);
        cornerImage = itemView.findViewById(R.id.iv_corner);
        titleView = itemView.findViewById(R.id.tv_title);
        descView = itemView.findViewById(R.id.tv_dec);
        screenWidth = ScreenUtils.getScreenWidth(itemView.getContext());
        // The cast requires the cover's parent to be a RelativeLayout. Width is 33/40 of the
        // screen, and height keeps a 473:288 width-to-height ratio using integer division. On a
        // 1080 px screen the width is 891 and the height is 891*288/473 = 542.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        params.width = screenWidth * 33 / 40;
        params.height = (screenWidth * 33 / 40) * 288 / 473;
        coverImage.setLayoutParams(params);
    }

    public void bindData(Context context, HomeBean.HomeDataBeanX listBean) {
        // An empty cover skips loading, so the view keeps whatever drawable the recycled row
        // already held.
        if (!TextUtils.isEmpty(listBean.getCover())) {
            ImageLoader.loadImage(context, listBean.getCover(), coverImage, R.drawable.recommend_item_img_bg);
        }
        if (listBean != null) {
            // The badge is chosen from getCornerNum through the shared CornerIconHelper instance.
            CornerIconHelper.getInstance().setCorner(context, listBean.getCornerNum(), cornerImage);
        }
        // Empty text is replaced with "", so every bind overwrites the previous row's title and
        // description.
        titleView.setText(TextUtils.isEmpty(listBean.getTitle()) ? "" : listBean.getTitle());
        descView.setText(TextUtils.isEmpty(listBean.getDescribe()) ? "" : listBean.getDescribe());
    }
}
