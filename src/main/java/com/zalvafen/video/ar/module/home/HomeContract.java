/*
 * Pairs the home screen's view, which renders a HomeBean, with a presenter whose loadData call
 * fetches that data.
 */
package com.zalvafen.video.ar.module.home;

import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.base.BaseView;
import com.zalvafen.video.ar.bean.HomeBean;

interface HomeContract {

    interface View extends BaseView<Presenter> {
        void showHomeData(HomeBean homeBean);
    }

    interface Presenter extends BasePresenter {
        void loadData();
    }
}
