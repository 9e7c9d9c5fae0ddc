/*
 * Declares Retrofit GET calls for authorisation and video play info; each takes the full URL via
 * @Url and returns an Observable of the parsed bean.
 */
package com.zalvafen.video.ar.api;

import io.reactivex.Observable;

import com.zalvafen.video.ar.bean.AuthBean;
import com.zalvafen.video.ar.bean.VideoPlayInfo;

import retrofit2.http.GET;
import retrofit2.http.Url;

/***
 *
 * Description ：视频相关接口
 */

public interface VideoApi {

    @GET
    Observable<AuthBean> getAuth(@Url String url);

    @GET
    Observable<VideoPlayInfo> getVideoPlayInfo(@Url String url);
}
