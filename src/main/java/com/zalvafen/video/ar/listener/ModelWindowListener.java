package com.zalvafen.video.ar.listener;

/**
 * 视频加水印合成的回调（MediaCodecPresenter 在主线程回调）
 */
public interface ModelWindowListener {

    /**
     * 合成成功，outputPath 为加好水印的视频
     */
    void mergeSuccessVideoPath(String outputPath);

    /**
     * 合成失败，filePath 为原视频
     */
    void mergeFail(String filePath);
}
