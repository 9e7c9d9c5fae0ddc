package com.zalvafen.video.ar.listener;

/**
 * ViewPagerLayoutManager的翻页回调：首个条目就绪、条目移出、条目选中
 */
public interface PageChangeListener {

    /**
     * 竖直方向的第一个条目已附着到窗口
     */
    void onInitComplete();

    /**
     * 条目移出窗口
     *
     * @param isNext   最近一次滚动是否向前（偏移量不小于0）
     * @param position 移出条目的位置
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 滚动停止后选中的条目
     *
     * @param position 选中条目的位置
     * @param isBottom 是否是最后一个条目
     */
    void onPageSelected(int position, boolean isBottom);
}
