/*
 * Declares Retrofit GET calls for user initialisation, the update list and home JSON; each takes
 * the complete request URL via @Url, and both init calls parse into UserInitBeans.
 */
package com.zalvafen.video.ar.api;

import io.reactivex.Observable;

import com.zalvafen.video.ar.bean.HomeJsonBean;
import com.zalvafen.video.ar.bean.UpdateListBean;
import com.zalvafen.video.ar.bean.UserInitBeans;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UserApi {

    @GET
    Observable<UserInitBeans> getUserInit(@Url String url);

    @GET
    Observable<UserInitBeans> getUserInitData(@Url String url);

    @GET
    Observable<UpdateListBean> getUpdateList(@Url String url);

    @GET
    Observable<HomeJsonBean> getHomeJson(@Url String url);

}
