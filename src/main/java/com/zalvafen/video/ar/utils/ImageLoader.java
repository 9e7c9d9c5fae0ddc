/*
 * Wraps Glide with three static loaders that draw a URL or a drawable resource into an ImageView;
 * the class extends AppGlideModule, but the methods here use only the static Glide API.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.module.AppGlideModule;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader extends AppGlideModule {

	public static void loadImageResized(Context context, String url, ImageView view, int defAndErrResId, int radius) {

		// Rounds all four corners with the given radius and no margin.
		MultiTransformation<Bitmap> transformations = new MultiTransformation<Bitmap>(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));
		// The same resource serves as placeholder while loading and as the error image, and the
		// result cross-fades in.
		Glide.with(context).load(url)
				 .placeholder(defAndErrResId).error(defAndErrResId)
				.transition(DrawableTransitionOptions.withCrossFade()).transform(transformations).into(view);
	}

	public static void loadImage(Context context, String url, ImageView view, int defAndErrResId) {
	       Glide.with(context).load(url).placeholder(defAndErrResId).error(defAndErrResId).transition(DrawableTransitionOptions.withCrossFade()).into(view);
	 }


	public static void loadResourceImage(Context context, int resourceId, ImageView view) {
		 Glide.with(context).load(resourceId).into(view);
	}
}
