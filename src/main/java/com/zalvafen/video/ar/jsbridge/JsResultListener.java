/*
 * Receives each JavaScript string JsUtil dispatches, on the main thread.
 */
package com.zalvafen.video.ar.jsbridge;

public interface JsResultListener {
    void onJsResult(String result);
}
