/*
 * Builds the model page. initView connects a ViewPager to a tab indicator through an adapter
 * backed by the child fragment manager. initData then requests the modelTabs template. On success
 * it creates one ModelListFragment per tab from the tab's path and gives tabs and pages to the
 * adapter together. A failed request is only logged, so the pager stays as it was.
 */
package com.zalvafen.video.ar.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.adapter.ModelPagerAdapter;
import com.zalvafen.video.ar.base.BaseFragment;
import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.bean.TabsBean;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.module.modellist.ModelListFragment;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型页：顶部为服务端模板（modelTabs）下发的模型分类，每个分类一页模型列表
 */
public class HomeFragmentV1 extends BaseFragment<BasePresenter> {

    private final String tag = "HomeFragmentV1";

    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private ModelPagerAdapter pagerAdapter;

    public static HomeFragmentV1 newInstance() {
        return new HomeFragmentV1();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_v1;
    }

    @Override
    protected void initView(View view) {
        tabIndicator = view.findViewById(R.id.model_tab_indicator);
        viewPager = view.findViewById(R.id.model_viewpager);
        tabIndicator.setHome(true);
        // 分类页是本fragment的子fragment
        pagerAdapter = new ModelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // At this point the adapter has no pages; refreshTabs redraws the indicator once the
        // template arrives.
        tabIndicator.setViewPager(viewPager);
        setRootView(view);
    }

    @Override
    protected void initData() throws NullPointerException {
        loadTabs();
    }

    /**
     * 拉取模型分类模板，每个分类建一页，页面按分类的path拉取模型列表
     */
    private void loadTabs() {
        // Uses whatever value StoragePaths.modelTabs holds at the time of the call, so a name
        // assigned before loading takes effect.
        BaseApplication.getInstance().getHttpClient().newGetRequest().url(ApiUrlBuilder.getTemplateUrl(StoragePaths.modelTabs)).copy().execute(new GsonCallback(TabsBean.class) {
            @Override
            public void onSuccess(Object bean) {
                TabsBean tabsBean = (TabsBean) bean;
                // A null bean or tab list leaves the adapter's existing pages in place; an empty
                // list still reaches setData and produces no pages.
                if (tabsBean == null || tabsBean.getTabs() == null) {
                    return;
                }
                // Pages are built in tab order, so the fragment at index i matches tab i when both
                // lists are passed to setData.
                List<Object> fragments = new ArrayList<>();
                for (TabsBean.Tab tab : tabsBean.getTabs()) {
                    fragments.add(ModelListFragment.newInstance(tab.getPath()));
                }
                pagerAdapter.setData(tabsBean.getTabs(), fragments);
                tabIndicator.refreshTabs();
            }

            @Override
            public void onError(Object exception) {
                // Only the error text is logged; the request is not retried.
                Logger.d(tag, "Exception  cause  = " + exception.toString());
            }
        });
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    /**
     * The loading and error hooks are empty, so a slow or failed tab load shows nothing extra.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError() {
    }
}
