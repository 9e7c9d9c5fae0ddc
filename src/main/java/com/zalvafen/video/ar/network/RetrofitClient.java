/*
 * Keeps one lazily built Retrofit instance. It uses the shared OkHttp client, RxJava2 call
 * adapters, Gson conversion and a base URL taken from `ConfigManager`.
 */
package com.zalvafen.video.ar.network;

import com.zalvafen.okhttplibrary.HttpClient;
import com.zalvafen.video.ar.common.ConfigManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit（RxJava2 + Gson），共用HttpClient的OkHttpClient；接口都传完整地址
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    /**
     * Synchronized so concurrent first calls build a single instance. The base URL is read only at
     * build time, so later config changes do not reach the cached instance.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ConfigManager.getInstance().getBaseUrl())
                    .client(HttpClient.getInstance().getClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
