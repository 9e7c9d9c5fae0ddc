/*
 * Moves download records between DownloadBean wrappers and DownloadsDao. saveDownload inserts or
 * updates one record, keyed by contentId, and loadDownloads queries stored records and wraps those
 * of content type 0 or 3 in new beans.
 */
package com.zalvafen.video.ar.update;

import android.content.Context;

import com.zalvafen.video.ar.bean.DownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * download帮助类，用于加载，接受下载实体，返回数据库信息实体等等  
 */
public class DownloadBeanHelper {
    private static String lastValue = "";
    public static final String TAG = "DownloadBeanHelper";

    /**
     * 下载任务入库，已存在则更新
     *
     * @param bean
     */
	public static void saveDownload(Context context, DownloadBean bean) {
        // No record for this contentId means insert; otherwise the stored record is updated.
        if (DownloadsDao.queryDownloadByContentId(context, bean.getDownloadInfo().contentId) == null)
            DownloadsDao.insertDownload(context, bean.getDownloadInfo());
        else {
            DownloadsDao.updateDownload(context, bean.getDownloadInfo());
        }
    }

    /**
     * 返回数据库信息实体的过滤集合 包括：Content_type为0（自定义的类型） 和Content_type为3的APK类型的任务
     *
     * @param context
     * @return
     */
    public static List<DownloadBean> loadDownloads(Context context) {
        List<DownloadBean> list = new ArrayList<DownloadBean>();
        // The three values are passed to DownloadsDao as query arguments with a null selection.
        ArrayList<DownloadInfo> downloads = DownloadsDao.queryDownloads(context, null, new String[]{String.valueOf(1),
                String.valueOf(2), String.valueOf(0)});
        // A null or empty query result yields an empty list, never null.
        if (null != downloads && downloads.size() != 0) {
            for (int i = 0; i < downloads.size(); i++) {
                // 只保留apk类型和自定义类型
                if (3 == downloads.get(i).contentType || downloads.get(i).contentType == 0) {
                    DownloadBean download = new DownloadBean();
                    download.setDownloadInfo(downloads.get(i));
                    list.add(download);
                }
            }
        }
        return list;
    }

}
