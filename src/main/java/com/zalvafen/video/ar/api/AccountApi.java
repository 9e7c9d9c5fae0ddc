/*
 * Declares Retrofit GET calls for account actions such as registration, code checks, profile and
 * phone changes and logout. Each call takes the complete request URL through @Url, so callers
 * build the path and query string. Each returns an RxJava Observable of the parsed body, and the
 * request runs when that Observable is subscribed.
 */
package com.zalvafen.video.ar.api;

import io.reactivex.Observable;

import com.zalvafen.video.ar.bean.RegisterBean;
import com.zalvafen.video.ar.bean.Response;
import com.zalvafen.video.ar.bean.UserInitBeans;

import retrofit2.http.GET;
import retrofit2.http.Url;

/***
 *
 * Description ：账户相关接口
 */

public interface AccountApi {

    @GET
    Observable<UserInitBeans> getUserInfo(@Url String url);

    @GET
    Observable<RegisterBean> register(@Url String url);

    @GET
    Observable<Response> verifyCode(@Url String url);

    @GET
    Observable<Response> updateProfile(@Url String url);

    @GET
    Observable<Response> bindPhone(@Url String url);

    @GET
    Observable<Response> sendMsgCode(@Url String url);

    @GET
    Observable<Response> logout(@Url String url);
}
