/*
 * Turns an OkHttp response body into a typed object with Gson. The Class constructor serves plain
 * types, and the TypeToken constructor serves generic ones such as lists. parseResponse reads the
 * body text once, parses it according to the mode the constructor set, and logs the raw text only
 * after parsing succeeds.
 */
package com.zalvafen.okhttplibrary.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Response;

public abstract class GsonCallback<D> extends ResponseCallback<D> {
    private Class<D> mClass;
    private TypeToken<D> mToken;
    private int mode; // 0: class, 1: token

    public GsonCallback(Class<D> clazz) {
        mClass = clazz;
        mode = 0;
    }

    public GsonCallback(TypeToken<D> typeToken) {
        mToken = typeToken;
        mode = 1;
    }

    @Override
    public D parseResponse(Response response) throws IOException {
        String result = response.body().string();
        Gson gson = new Gson();

        D resultbean = null;
        if (mode == 0) {
            resultbean = gson.fromJson(result, mClass);
        } else if (mode == 1) {
            resultbean = gson.fromJson(result, mToken.getType());
        }

        Log.v("transCallbackGson", result);
        return resultbean;
    }
}
