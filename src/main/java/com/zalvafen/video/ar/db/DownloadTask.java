/*
 * Wraps one DownloadBean in a public, mutable field for an in-progress download.
 */
package com.zalvafen.video.ar.db;

import com.zalvafen.video.ar.bean.DownloadBean;

/**
 * 正在进行的下载任务
 */
public class DownloadTask {
    public DownloadBean downloadBean;

    public DownloadTask(DownloadBean downloadBean) {
        this.downloadBean = downloadBean;
    }
}
