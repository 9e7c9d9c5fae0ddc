package com.zalvafen.okhttplibrary.callback;

import com.zalvafen.okhttplibrary.progress.ProgressListener;

import java.io.IOException;

import okhttp3.Response;

// 封装HTTP回调的基类
public abstract class ResponseCallback<D> implements ProgressListener {
    // 解析响应
    public abstract D parseResponse(Response response) throws IOException;
    /**
     * 成功回调
     */
    public abstract void onSuccess(D data);
    /**
     * 失败回调
     */
    public abstract void onError(Object object);

    /**
     * 进度回调
     */
    @Override
    public void onProgress(int progress) {}
}
