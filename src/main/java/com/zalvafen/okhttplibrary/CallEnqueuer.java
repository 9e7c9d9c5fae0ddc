package com.zalvafen.okhttplibrary;

import android.os.Handler;
import android.os.Looper;

import com.zalvafen.okhttplibrary.callback.ResponseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CallEnqueuer {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * parseResponse runs on OkHttp's background thread for every response, before the hop to the
     * main thread. Both outcomes are then delivered on the main thread; a body that cannot be read
     * or parsed goes to onError with the exception.
     */
    public  static void enqueue(Call call, ResponseCallback callback){
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         callback.onError(e);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                 final Object parsed;
                 try {
                     parsed = callback.parseResponse(response);
                 } catch (Exception e) {
                     mainHandler.post(new Runnable() {
                         @Override
                         public void run() {
                             callback.onError(e);
                         }
                     });
                     return;
                 }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, goes to onError with the Response.
                        if (response.code()==200) {
                            callback.onSuccess(parsed);
                        }
                        else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }
}
