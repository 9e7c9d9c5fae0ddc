package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageLoader extends com.bumptech.glide.d.a_2 {

	public static void loadImageResized(Context context, String url, ImageView view, int defAndErrResId, int radius) {

		com.bumptech.glide.load.h<Bitmap> transformations = new com.bumptech.glide.load.h<Bitmap>(new d.a.a.a.b_2(radius, 0, d.a.a.a.b_2.a_2.ALL));
		com.bumptech.glide.b_2.b(context).a(url)
				 .a(defAndErrResId).c(defAndErrResId)
				.a(com.bumptech.glide.load.d.c.c_2.c()).a(transformations).a(view);
	}

	public static void loadImage(Context context, String url, ImageView view, int defAndErrResId) {
	       com.bumptech.glide.b_2.b(context).a(url).a(defAndErrResId).c(defAndErrResId).a(com.bumptech.glide.load.d.c.c_2.c()).a(view);
	 }


	public static void loadResourceImage(Context context, int resourceId, ImageView view) {
		 com.bumptech.glide.b_2.b(context).a(Integer.valueOf(resourceId)).a(view);
	}
}
