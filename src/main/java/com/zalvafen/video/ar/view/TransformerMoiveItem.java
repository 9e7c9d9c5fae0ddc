/*
 * A card for one page of the video pager. It inflates video_pager_item, and setData rounds the
 * corners on API 21 and above, loads the cover with Glide into the cover view, and stores the data
 * as the view's tag. recycle clears the image when the page is destroyed.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.utils.ScreenUtils;

/**
 * 
 * <p>Description: 电影头部的百分比布局的item<br></p>
 */
public class TransformerMoiveItem extends FrameLayout {
	private ImageView coverView ;
	public TransformerMoiveItem(Context context ) {
		this(context,null);
	}
	public TransformerMoiveItem(Context context,  AttributeSet attrs) {
		super(context,  attrs);

		inflate(context, R.layout.video_pager_item, this);


	}
	public  void   setData(HomeBean.HomeDataBeanX.DataBean data) {
		 // Null data leaves the view as inflated, with no cover and no click listener.
		 if (data == null) {
		 	return;
		 }
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

			findViewById(R.id.view_root_item).setOutlineProvider(new RoundedOutlineProvider(ScreenUtils.dpToPx(getContext(), 8.0F)));
		}
		coverView = findViewById(R.id.music_tr_item_cover);
		// The default cover is shown while loading and on failure, and Glide caches both the
		// source and the decoded image on disk.
		Glide.with(getContext()).load(data.getCover()).placeholder(R.drawable.ic_video_default_cover).error(R.drawable.ic_video_default_cover).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(coverView);
		setTag(data);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getTag();
			}
		});
	}

	/**
	 * Called when the page is destroyed. It clears the image and drops the reference, so a second
	 * call does nothing.
	 */
	public void recycle() {
		if (coverView != null) {
			coverView.setImageResource(0);
			coverView = null;
		}
	}
}
