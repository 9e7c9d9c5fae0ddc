// Stand-in for zhpan BannerViewPager's holder factory (com.zhpan.bannerview is not served): makes one holder per page.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {

    VH createViewHolder();
}
