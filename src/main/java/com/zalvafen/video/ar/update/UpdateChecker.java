/*
 * Decides from a server-supplied update list whether to offer a forced or an optional update,
 * shows the matching dialog, and downloads and installs the APK when the user accepts. checkUpdate
 * keeps the list and the dialogs in fields. A button tap or a granted storage permission calls
 * startDownload, which records the first entry in updateBean and hands its URL to FileDownloader
 * with downloadListener. The listener reports progress on the EventBus, keeps the entry's
 * downloading flag current, and on completion dismisses whichever dialog exists and starts
 * installation. Because the callbacks read these shared fields, a later checkUpdate on the same
 * instance changes what an earlier download's callbacks see.
 */
package com.zalvafen.video.ar.update;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.BaseActivity;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.bean.UpdateBean;
import com.zalvafen.video.ar.bean.UpdateListBean;
import com.zalvafen.video.ar.utils.ActivityStack;
import com.zalvafen.video.ar.utils.ApkUtils;
import com.zalvafen.video.ar.utils.CollectionUtils;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class UpdateChecker {

    /**
     * Dialog fields are kept so that completed() can dismiss them after the download; each stays
     * null until its kind of update is offered.
     */
    private CommonDialog optionalDialog;
    /**
     * Saved by checkUpdate because the permission callback receives no list of its own.
     */
    private UpdateListBean updateList;
    private UpdateDialog forceDialog;
    /**
     * Set by startDownload before the task starts, so the listener callbacks can dereference it;
     * the optional dialog's dismiss callback checks it for null because a dismiss can come before
     * any download.
     */
    private UpdateBean updateBean;

    /**
     * Registered on the top activity by hasStoragePermission. On request code 101 it rechecks the
     * permission itself and starts the download only if the permission is now held, so a denial
     * does nothing.
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions) {
            if (requestCode == 101) {
                if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppContextHolder.getInstance().getContext())) {
                    Logger.debug("VersoinsUpdateBiz", "权限请求通过================");
                    startDownload(updateList);
                }
            }
        }
    };


    /**
     * The first list entry is taken as the latest release. A null or empty list, a null first
     * entry, or needUpdate returning false ends the check, with a no-update toast only when
     * userChecked is true. requiredUpdate is tested before optionalUpdate, so an entry that passes
     * both gets the forced dialog, and one that passes neither shows nothing. When
     * showUpdateDialog is false, the dialog is built and stored but not shown.
     */
    public void checkUpdate(final UpdateListBean updateListBean, boolean showUpdateDialog, FragmentManager manager, boolean userChecked, int updateVersionTarget) {
        if (updateListBean == null || CollectionUtils.isNullOrEmpty(updateListBean.getInfo().getList())) {
            if (userChecked) {

                Toast.makeText(AppContextHolder.getInstance().getContext().getApplicationContext(), AppContextHolder.getInstance().getContext().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        updateList = updateListBean;
        final UpdateBean latestUpdate = updateListBean.getInfo().getList().get(0);
        if (latestUpdate == null) {
            if (userChecked) {
                Toast.makeText(AppContextHolder.getInstance().getContext().getApplicationContext(), AppContextHolder.getInstance().getContext().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        latestUpdate.setAppname(AppContextHolder.getInstance().getContext().getPackageName());
        if (latestUpdate.needUpdate(updateVersionTarget)) {
            StringBuilder content = new StringBuilder();
            content.append(latestUpdate.getDescription());

            if (latestUpdate.requiredUpdate(userChecked)) {
                //强制更新
                forceDialog = new UpdateDialog(true);
                // On dismissal of the forced dialog, the user is logged out and the context holder
                // released before exiting; exitApp gets true only when the database file does not
                // exist.
                CommonDialog.DismissCallback callback = new CommonDialog.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        UserManager.getInstance().setLoggedIn(false);
                        UserManager.getInstance().logout();
                        AppContextHolder.getInstance().release();
                        if (!FileUtils.fileExists(AppContextHolder.getInstance().getContext().getDatabasePath("telecom_ar_data.db").getAbsolutePath())) {
                            ActivityStack.getInstance().exitApp(true);
                        } else {
                            ActivityStack.getInstance().exitApp(false);
                        }
                    }
                };
                forceDialog.setDefaultMode().applyTitle(AppContextHolder.getInstance().getContext().getString(R.string.upate_warning_title)).addFirstButton(AppContextHolder.getInstance().getContext().getString(R.string.dialog_update_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!latestUpdate.isDownLoading()) {
                            startDownload(updateListBean);
                        }
                    }
                }).setDismissCallback(callback)
                        .setUpdateContent(content.toString())
                        .setContentGravity(Gravity.LEFT);


                // Not cancelable, so back presses and outside taps cannot dismiss a forced update.
                forceDialog.setCancelable(false);
                if (showUpdateDialog) {
                    forceDialog.show(manager, "update");
                }

            } else if (latestUpdate.optionalUpdate(updateVersionTarget)) { //可选更新
                optionalDialog = new CommonDialog(true);
                optionalDialog.setTitle(null)
                        .showProgressBar()
                        .setUpdateContent(content.toString())
                        .setDismissCallback(new CommonDialog.DismissCallback() {
                            @Override
                            public void onDismissed() {
                                // Pausing through the listener stops the task started with
                                // downloadListener, and clearing the flag lets a later tap start
                                // the download again.
                                FileDownloader.getImpl().pause(downloadListener);
                                if (UpdateChecker.this.updateBean != null) {
                                    UpdateChecker.this.updateBean.setDownLoading(false);
                                }

                            }
                        })
                        .addButton(2, AppContextHolder.getInstance().getContext().getString(R.string.dialog_update_now), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without storage permission the request is made and this tap is
                                // dropped; a grant then starts the download through
                                // permissionCallback.
                                if (!hasStoragePermission()) {
                                    return;
                                }
                                if (!latestUpdate.isDownLoading()) {
                                    startDownload(updateListBean);
                                }
                            }
                        }).setContentGravity(Gravity.LEFT);
                if (showUpdateDialog) {
                    optionalDialog.show(manager, "update");
                }
            }
        } else {
            if (userChecked) {
                Toast.makeText(AppContextHolder.getInstance().getContext().getApplicationContext(), AppContextHolder.getInstance().getContext().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when the permission is held or there is no top activity to ask from. Otherwise
     * it casts the top activity to BaseActivity, so any activity that can be on top must extend
     * it. It then registers permissionCallback, requests the permission with code 101 and returns
     * false.
     */
    private boolean hasStoragePermission() {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null) {
            if (ContextCompat.checkSelfPermission(topActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                BaseActivity baseActivity = (BaseActivity) topActivity;
                baseActivity.setPermissionCallback(permissionCallback);
                baseActivity.getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                return false;
            }
        }
        return true;
    }

    /**
     * Always downloads the first list entry, the one checkUpdate treated as latest. The apk
     * directory is created if missing or has its contents deleted if present. Passing true to
     * setPath treats appPath as a directory, so the downloader chooses the file name inside it.
     */
    private void startDownload(UpdateListBean dataBean) {
        updateBean = dataBean.getInfo().getList().get(0);
        String url = updateBean.getPath();
        String appPath = StoragePaths.ROOT_DIR + "apk";
        Logger.debug("VersoinsUpdateBiz", "===============" + appPath);
        File file = new File(appPath);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            FileUtils.deleteDirectoryContents(appPath);
        }
        FileDownloader.getImpl().create(url).setPath(appPath, true).setListener(downloadListener).start();
    }

    /**
     * The error, progress and completed callbacks dereference updateBean, which startDownload sets
     * before starting the task.
     */
    FileDownloadListener downloadListener = new FileDownloadListener() {


        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            updateBean.setDownLoading(false);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug("VersoinsUpdateBiz", "paused==============" + task.getTargetFilePath() + "====" + task.getUrl());
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Gives the percent done as an integer: 512 of 2048 bytes gives 0.25 * 100 = 25. With
            // totalBytes 0, the float division yields NaN or infinity, which the cast turns into 0
            // or Integer.MAX_VALUE.
            int progress = (int) (((float) soFarBytes / totalBytes) * 100);
            EventBus.getDefault().post(new MessageEvent(progress, 2));
            Logger.debug("VersoinsUpdateBiz", "onProgress==============" + task.getUrl() + "====" + soFarBytes + "==" + totalBytes + "====" + progress);
            // Set on every progress tick, so taps that check isDownLoading see a download in
            // progress.
            updateBean.setDownLoading(true);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Logger.debug("VersoinsUpdateBiz", "onSuccess==============" + task.getTargetFilePath() + "====" + task.getUrl());
            // Both dialogs are dismissed if present, since either kind may have started this
            // download.
            if (optionalDialog != null) {
                optionalDialog.dismiss();
            }
            if (forceDialog != null) {
                forceDialog.dismiss();
            }
            updateBean.setDownLoading(false);
            installApk(task.getTargetFilePath());
        }
    };

    private void installApk(String apkPath) {
        ApkUtils.installApk(apkPath);
    }
}
