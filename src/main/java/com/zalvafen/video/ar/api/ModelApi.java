/*
 * Declares Retrofit GET calls for a model list and a model's details; each takes the full URL via
 * @Url and returns an Observable of the parsed bean.
 */
package com.zalvafen.video.ar.api;

import io.reactivex.Observable;

import com.zalvafen.video.ar.bean.ModelDetailBean;
import com.zalvafen.video.ar.bean.ModelListDataBean;

import retrofit2.http.GET;
import retrofit2.http.Url;

/***
 *
 * Description ：模型相关接口
 */

public interface ModelApi {

    @GET
    Observable<ModelListDataBean> getModelList(@Url String url);

    @GET
    Observable<ModelDetailBean> getModelDetail(@Url String url);

}
