package com.zalvafen.okhttplibrary.request;

import com.zalvafen.okhttplibrary.CallEnqueuer;
import com.zalvafen.okhttplibrary.HttpClient;
import com.zalvafen.okhttplibrary.callback.ResponseCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends RequestBuilder<PostRequest> {
    private Call call;

    public PostRequest() {
    }

    public PostRequest(String url, String tag, ConcurrentHashMap<String, String> headers, ConcurrentHashMap<String, String> params) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.params = params;

        // Entries of params become form fields of the body, while entries of headers are added as
        // HTTP headers below.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody body = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).tag(tag).post(body);

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = requestBuilder.build();
        call = HttpClient.getInstance().getClient().newCall(request);
    }

    /**
     * Enqueues the Call built in the constructor, or sends a copy when the factory's instance has
     * none. A second execute on the same instance reuses that Call, and OkHttp allows a Call to be
     * enqueued only once.
     */
    public PostRequest execute(final ResponseCallback callback) {
        if (call != null) {
            CallEnqueuer.enqueue(call, callback);

        } else {
            return copy().execute(callback);
        }
        return this;
    }

    /**
     * Gives a fresh Call for resending; the maps are passed by reference.
     */
    public PostRequest copy() {
        return new PostRequest(url, tag, headers, params);
    }


}
