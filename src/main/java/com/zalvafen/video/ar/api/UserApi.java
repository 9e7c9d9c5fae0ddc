package com.zalvafen.video.ar.api;

import c.a.l;

import com.zalvafen.video.ar.bean.HomeJsonBean;
import com.zalvafen.video.ar.bean.UpdateListBean;
import com.zalvafen.video.ar.bean.UserInitBeans;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Every call takes a complete URL, so base URL and query parameters are built by the caller.
 */
public interface UserApi {

    @GET
    l<UserInitBeans> getUserInit(@Url String url);

    @GET
    l<UserInitBeans> getUserInitData(@Url String url);

    @GET
    l<UpdateListBean> getUpdateList(@Url String url);

    @GET
    l<HomeJsonBean> getHomeJson(@Url String url);

}
