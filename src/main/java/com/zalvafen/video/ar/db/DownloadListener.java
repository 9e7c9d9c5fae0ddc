package com.zalvafen.video.ar.db;

/**
 * 下载任务的监听者
 */
public interface DownloadListener {
}
