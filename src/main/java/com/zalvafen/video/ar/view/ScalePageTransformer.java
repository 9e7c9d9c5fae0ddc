/*
 * Enlarges ViewPager pages as they near the center and nudges them toward it.
 */
package com.zalvafen.video.ar.view;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        Log.d("tag", "==========" + position);
        if (position < -1f) {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }else if(position <= 1f){
            // Scale runs from 1.0 at position ±1 to about 1.3 at 0; at position 0.5, v is about
            // 1.15, so that right-hand page shifts left by about 2.3 px.
            float v = 1.0f + ((1.0f - Math.abs(position)) * 0.29999995f);
            view.setScaleX(v);
            if(position > 0f){
                view.setTranslationX(-2 * v);
            }else if(position < 0f){
                view.setTranslationX(2 * v);
            }
            view.setScaleY(v);
        }else {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }
}
