/*
 * Receives integer progress updates; ResponseCallback's default implementation ignores them.
 */
package com.zalvafen.okhttplibrary.progress;

// 进度监听回调
public interface ProgressListener {
    void onProgress(int progress);
}
