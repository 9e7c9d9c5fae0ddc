// Stand-in for zhpan BannerViewPager's page holder (com.zhpan.bannerview is not served): the layout of a page and how it binds.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {

    int getLayoutId();

    void onBind(View itemView, T data, int position, int pageSize);
}
