package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 刷新内核
 */

public interface RefreshKernel {

    /**
     * 设置刷新控制监听器
     */
    RefreshKernel setRefreshListener(OnRefreshListener refreshListener);

    /**
     * 设置加载更多监听器
     */
    RefreshKernel setLoadMoreListener(OnLoadMoreListener loadMoreListener);

    /**
     * 完成刷新
     */
    RefreshKernel finishRefresh();

    /**
     * 延迟关闭刷新
     */
    RefreshKernel finishRefreshWithDelay(int delay);

    /**
     * 启用下拉刷新
     */
    RefreshKernel setRefreshEnabled(boolean enabled);

    /**
     * 完成加载更多
     */
    RefreshKernel finishLoadMore();

    /**
     * 完成加载更多（延迟）
     */
    RefreshKernel finishLoadMoreWithDelay(int delay);

    /**
     * 启用上拉加载更多
     */
    RefreshKernel setLoadMoreEnabled(boolean enabled);

    /**
     * 设置顶栏实际拉动比例
     */
    RefreshKernel setDragRate(float rate);

    /**
     * 启用 Header
     */
    RefreshKernel setRefreshHeaderEnabled(boolean header);

    /**
     * 启用纯滚动模式
     */
    RefreshKernel setEnablePureScroll(boolean enabled);

    /**
     * 启用 Footer 越界拖动
     */
    RefreshKernel setEnableFooterTranslation(boolean enabled);

    /**
     * 获取布局
     */
    ViewGroup getLayout();

    //获取Footer视图

    RefreshFooter getRefreshFooter();
}
