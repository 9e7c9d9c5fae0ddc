/*
 * Gives ViewPager's page change callback its own type name, adding no methods.
 */
package com.zalvafen.video.ar.view;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
