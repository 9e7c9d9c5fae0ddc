/*
 * Builds an HTTP GET from a URL, tag, header map and query parameters and enqueues it through
 * CallEnqueuer. The argument constructor turns params into a query string and headers into request
 * headers, then creates the Call at once; execute on an instance without a Call rebuilds one via
 * copy.
 */
package com.zalvafen.okhttplibrary.request;

import android.os.Handler;
import android.os.Looper;

import com.zalvafen.okhttplibrary.CallEnqueuer;
import com.zalvafen.okhttplibrary.HttpClient;
import com.zalvafen.okhttplibrary.callback.ResponseCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;

public class GetRequest extends RequestBuilder<GetRequest> {
    private Call call;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public GetRequest() {
    }

    /**
     * The Call is created here, so initClient must already have run. The no-arg constructor leaves
     * call null, and execute then sends a copy built from the fields set since.
     */
    public GetRequest(String url, String tag, ConcurrentHashMap< String,String> headers, ConcurrentHashMap<String,String> params){
        this.url=url;
        this.tag=tag;
        this.headers=headers;
        this.params=params;

        // A "?" is always appended and every parameter adds "key=value&", then the last character
        // is cut off: "u" with no params stays "u", and a=1 gives "u?a=1".
        StringBuffer sb=new StringBuffer(url);
        sb.append("?");
        // Each entry of params is appended to the URL as "key=value&".
        if(params!=null){
            for(Map.Entry<String,String> entry:params.entrySet()){
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
        }
        Request request=null;
        String key = null;
        String value=null;
        if(headers!=null){
            for(Map.Entry<String,String> entry:headers.entrySet()){

                key = entry.getKey();
                value = entry.getValue();
            }
        }
//执行get请求
        if (this.headers!= null && !headers.isEmpty()){
            // Only a non-empty header map is turned into request headers.
            request=new Request.Builder()
                    .url(sb.substring(0,sb.length()-1))
                    .get()
                    .tag(tag)
                    .headers(Headers.of(headers))
                    .build();
        }else {
            request=new Request.Builder()
                    .url(sb.substring(0,sb.length()-1))
                    .get()
                    .tag(tag)
                    .build();
        }
        //客户端拿到Call 我有三种动作 execute(同步请求 阻塞执行)
        //                             enqueue(异步请求)
        //                             cancel(取消请求)
        call= HttpClient.getInstance().getClient().newCall(request);

    }
    /**
     * Returns this after enqueueing, or the copy that was sent, so the returned object can differ
     * from the receiver.
     */
    public GetRequest execute(final ResponseCallback callback) {
     if (call!=null){
         CallEnqueuer.enqueue(call, callback);
     } else {
         return copy().execute(callback);
     }
     return  this;
    }

    /**
     * The copy shares the same header and parameter map objects.
     */
    public GetRequest copy(){
        return new GetRequest(url, tag, headers, params);
    }
}
