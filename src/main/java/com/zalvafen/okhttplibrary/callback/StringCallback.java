/*
 * Passes the response body through as text; parseResponse delegates to parseString, which
 * subclasses can override.
 */
package com.zalvafen.okhttplibrary.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends ResponseCallback<String> {
    @Override
    public String parseResponse(Response response) throws IOException {
        return parseString(response);
    }

    public String parseString(Response response) throws IOException {
        return response.body().string();
    }
}
