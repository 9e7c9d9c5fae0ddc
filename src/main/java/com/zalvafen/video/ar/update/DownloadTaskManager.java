/*
 * Keeps one process-wide manager that holds the in-progress tasks, keyed by contentId, and the
 * list of known downloads loaded at creation. On completion a task leaves the in-progress map, and
 * content type 3 launches the package installer. It also sums byte counts for space checks.
 */
package com.zalvafen.video.ar.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvafen.video.ar.bean.DownloadBean;
import com.zalvafen.video.ar.bean.DownloadingBean;
import com.zalvafen.video.ar.db.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务管理类
 *
 */
public class DownloadTaskManager {

    /**
     * Created lazily by getInstance and then reused.
     */
    public static DownloadTaskManager instance = null;


    /**
     * Built in the constructor from the manager's map and list.
     */
    private static DownloadingBean downloadingBean;

    private Context context = null;

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    /**
     * 当前正在下载任务
     */
    private Map<String, DownloadTask> downloadingMap = null;
    /**
     * 所有的下载任务列表
     */
    public List<DownloadBean> downloadBeans = new ArrayList<DownloadBean>();


    private DownloadTaskManager(Context context) {
        this.context = context;
        this.downloadingMap = new HashMap<String, DownloadTask>();
        // Starts with the stored type 0 and type 3 records from DownloadBeanHelper.
        this.downloadBeans.addAll(DownloadBeanHelper.loadDownloads(context));
        downloadingBean = new DownloadingBean(downloadingMap, downloadBeans);
    }


    public void onDownloadComplete(DownloadBean downloadBean) {
        DownloadInfo downloadInfo = downloadBean.getDownloadInfo();
        if (downloadingMap.containsKey(downloadInfo.contentId)) {
            downloadingMap.remove(downloadInfo.contentId);
        }
        //安装下载的apk
        if (3 == downloadBean.getDownloadInfo().contentType) {
            String filepath = downloadBean.getDownloadInfo().filePath;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + (filepath.startsWith("/") ? filepath : "/" + filepath)),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 正在下载的任务尚需的空间（总大小减已下载）
     */
    public long getReservedSpace() {
        long result = 0;
        for (DownloadTask task : downloadingMap.values()) {
            DownloadInfo info = task.downloadBean.getDownloadInfo();
            // Adds each in-progress task's remaining bytes: a task of 100 bytes with 40 received
            // adds 60.
            result = result + info.totalBytes - info.currentBytes;
        }
        return result;
    }

    /**
     * 获取全部下载的文件大小
     */
    public long getTotalDownloadedBytes() {
        long result = 0;
        for (DownloadBean downloadBean : downloadBeans) {
            // Adds full sizes (totalBytes, not currentBytes) of every listed bean, then of every
            // in-progress task.
            result = result + downloadBean.getDownloadInfo().totalBytes;
        }
        for (String key : downloadingMap.keySet()) {
            result = result + downloadingMap.get(key).downloadBean.getDownloadInfo().totalBytes;
        }
        return result;
    }

}
