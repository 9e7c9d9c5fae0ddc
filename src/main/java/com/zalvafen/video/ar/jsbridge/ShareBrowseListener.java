/*
 * Receives the share and browser-switch flags that JsBridge reads from enable_function.
 */
package com.zalvafen.video.ar.jsbridge;

public interface ShareBrowseListener {

    void onShareableChanged(boolean shareable);

    void onBrowserableChanged(boolean browserable);

}
