package com.bumptech.glide.load.d.f;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.h.j;
import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.d.a.t;

public class b_2 implements e_2<Bitmap, BitmapDrawable> {

    private final Resources a;

    public b_2(Resources resources) {
        // Stored Resources value is whatever j.a returns for the argument.
        this.a = j.a(resources);
    }

    @Override
    public v<BitmapDrawable> a(v<Bitmap> toTranscode, com.bumptech.glide.load.j options) {
        return t.a(this.a, toTranscode);
    }
}
