/*
 * Wraps a DownloadInfo and a DownloadListener for one download entry and turns its raw byte counts
 * and status code into display text. Size is given in MiB with two decimals, progress as a whole
 * percentage, and status codes 0 to 4 map to Chinese labels.
 */
package com.zalvafen.video.ar.bean;

import com.zalvafen.video.ar.db.DownloadListener;
import com.zalvafen.video.ar.update.DownloadInfo;

import java.math.BigDecimal;

/**
 * 下载Bean
 */

public class DownloadBean {

    public static final String TAG = "DownloadBean";

    /**
     * This is null after the no-argument constructor, and every getter that reads it throws until
     * setDownloadInfo has been called.
     */
    private DownloadInfo mDownloadInfo = null;
    public boolean isSelected = false;

    private DownloadListener listener = null;


    public DownloadBean(DownloadInfo downloadInfo, DownloadListener listener) {
        this.mDownloadInfo = downloadInfo;
        this.listener = listener;
    }


    public DownloadBean() {
    }

    /**
     * 获取回调
     * @return
     */
    public DownloadListener getListener() {
        return listener;
    }

    /**
     *    设置回调
     * @param listener
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public String getImgUrl() {
        return mDownloadInfo.iconUrl;
    }

    public String getTitle() {
        return mDownloadInfo.contentName;
    }

    public String getSize() {
        // Bytes become MiB by dividing by 1024 twice. For example, 1,572,864 bytes gives 1.5,
        // which shows as 1.50 after rounding half up to two places.
        BigDecimal bigDecimal = new BigDecimal(mDownloadInfo.totalBytes / 1024 / 1024.0f);
        return String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    public String getStatus() {
        String status = "";
        // Any code outside 0 to 4 leaves the empty string.
        switch (mDownloadInfo.status) {
            case 0:
                status = "等待下载";
                break;
            case 1:
                status = "下载中";
                break;
            case 2:
                status = "暂停";
                break;
            case 3:
                status = "完成";
                break;
            case 4:
                status = "取消";
                break;
        }

        return status;
    }

    public String getPgStr() {
        // A total that is not positive yields "...%". Otherwise the percentage is truncated: 512
        // of 2048 bytes gives 25%, and 2047 of 2048 gives 99%.
        return mDownloadInfo.totalBytes <= 0 ? "...%"
                : String.valueOf((int) (mDownloadInfo.currentBytes * 100.0 / mDownloadInfo.totalBytes)) + "%";
    }


    public int getPgInt() {

        // Uses the same truncated calculation as getPgStr but returns an int, with 0 when the
        // total is not positive.
        return mDownloadInfo.totalBytes > 0 ?
                (int) (mDownloadInfo.currentBytes * 100.0 / mDownloadInfo.totalBytes) : 0;
    }


    public DownloadInfo getDownloadInfo(){
        return mDownloadInfo ;
    }
    public void setDownloadInfo(DownloadInfo downloadInfo){
        this.mDownloadInfo = downloadInfo ;
    }

}
