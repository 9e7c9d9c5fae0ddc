/*
 * Fetches the home feed for HomeFragment and hands the parsed result back through its view.
 * loadData builds a GET request whose URL comes from StoragePaths.homeModelJson, a static value
 * that SplashPresenter sets from the home config. GsonCallback parses the response body into a
 * HomeBean. On success the presenter calls view.showHomeData, and on failure it calls
 * view.showError.
 */
package com.zalvafen.video.ar.module.home;

import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.video.ar.utils.Logger;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View view;
    private final String TAG = "HomePresenter";

    public HomePresenter(HomeContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        Logger.debug("tag", "发起网络请求===========");
        BaseApplication.getInstance().getHttpClient()
                .newGetRequest()
                .url(ApiUrlBuilder.getTemplateUrl(StoragePaths.homeModelJson))
                .copy()
                .execute(new GsonCallback(HomeBean.class) {
                    @Override
                    public void onError(Object cause) {
                        // cause is typed only as Object, so toString is used to log it before the
                        // view clears its loading state.
                        Logger.error(TAG, "Exception  cause  = " + cause.toString());
                        view.showError();
                    }

                    @Override
                    public void onSuccess(Object template) {
                        // The cast relies on GsonCallback having parsed the body as the HomeBean
                        // class passed to its constructor.
                        HomeBean bean = (HomeBean) template;
                        Logger.debug("tag", "发起网络请11求===========" + bean.toString());
                        view.showHomeData(bean);
                    }
                });
    }
}
