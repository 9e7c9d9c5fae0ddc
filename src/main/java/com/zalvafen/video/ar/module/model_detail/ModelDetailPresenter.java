/*
 * Shows a model's details, downloads its files and opens the downloaded model in a Unity scene.
 * startDownload is the entry point: it stores the model, its folder and the download listener in
 * fields, then either queues the file downloads or launches UnityShow. A missing permission sends
 * control through permissionCallback, which resumes the same branch once access is granted.
 * onAllDownloaded, cancelDownload, openUnityShow and the callback all read the fields set by
 * startDownload, so startDownload must run before any of them. downloadModel is separate: it saves
 * a single image to shared storage and registers it with the gallery.
 */
package com.zalvafen.video.ar.module.model_detail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvafen.video.ar.activity.BaseActivity;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.activity.UnityShow;
import com.zalvafen.video.ar.api.ModelApi;
import com.zalvafen.video.ar.bean.ActionReport;
import com.zalvafen.video.ar.bean.ModelDetailBean;
import com.zalvafen.video.ar.bean.ModelSaveLocalBean;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.network.RetrofitClient;
import com.zalvafen.video.ar.reporter.ActionReporter;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.ModelCacheUtils;
import com.zalvafen.video.ar.utils.ToastUtils;
import com.zalvafen.video.ar.utils.UserPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the model detail screen. It loads details, downloads a model's files into their
 * own folder under StoragePaths.MODEL_ROOT_DIR, records finished models in UserPrefs and opens the
 * Unity scene for models already on disk.
 */
public class ModelDetailPresenter implements ModelDetailContract.ModelDetailPresenter {
    private static final String TAG = "ModelDetailPresenter";
    private Context context;
    private ModelDetailContract.ModelDetailView view;
    /**
     * Model passed to the last startDownload call; null until then, so the methods that read it
     * fail if called first.
     */
    private ModelDetailBean modelDetail;
    /**
     * Queue and task list are rebuilt on each downloadFiles call; only the latest download is held
     * here.
     */
    private FileDownloadQueueSet queueSet;
    private List<BaseDownloadTask> tasks;
    /**
     * Listener supplied by the view; the queue reports to it for each file, and cancelDownload
     * uses it to find the tasks to pause.
     */
    private FileDownloadListener downloadListener;
    /**
     * Folder holding this model's files: the model root, a separator, then the model number.
     */
    private String modelDir;
    private int position;

    /**
     * The context is cast to BaseActivity whenever a permission is requested, so it must be one.
     */
    public ModelDetailPresenter(ModelDetailContract.ModelDetailView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryModelStatus(String modelNo) {
        // The detail request runs on an IO thread and its result is delivered on the main thread,
        // where the view can be updated.
        RetrofitClient.getRetrofit().create(ModelApi.class)
                .getModelDetail(ApiUrlBuilder.getInstance().getModelDetailUrl(modelNo, "tysx"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ModelDetailBean>() {
            @Override
            public void accept(ModelDetailBean modelDetailBean) throws Exception {
                Logger.debug(TAG, "获取详情页面数据==============" + modelDetailBean.toString());
                view.showDetail(modelDetailBean);
            }
        }, throwable -> {
            // On failure the error is only logged, and the view receives nothing.
            Logger.error(TAG, "Exception  cause  = " + CommonUtils.getStackTraceString(throwable));
            Logger.debug(TAG, "获取详情页面数据222222222222==============" + throwable.getMessage());
        });
    }

    //下载完成
    @Override
    public void onAllDownloaded() {
        // The downloaded-model list is stored as one JSON string; it is read whole, changed and
        // written back whole.
        String json = UserPrefs.getInstance().getModelList();
        ModelSaveLocalBean modelSaveLocalBean;
        // With nothing stored yet, the method starts from an empty list so the add below has a
        // list to add to.
        if (TextUtils.isEmpty(json)) {
            modelSaveLocalBean = new ModelSaveLocalBean();
            modelSaveLocalBean.setInfo(new ArrayList<>());
        } else {
            modelSaveLocalBean = new Gson().fromJson(json, new TypeToken<ModelSaveLocalBean>() {
            }.getType());
            // An existing entry with the same model number is removed so that a re-download
            // replaces it instead of adding a second copy.
            for (int i = 0; i < modelSaveLocalBean.getInfo().size(); i++) {
                if (modelDetail.getInfo().getModelNo().equals(modelSaveLocalBean.getInfo().get(i).getModelNo())) {
                    modelSaveLocalBean.getInfo().remove(i);
                }
            }

        }
        ModelSaveLocalBean.InfoBean infoBean = new ModelSaveLocalBean.InfoBean();
        infoBean.setModelNo(modelDetail.getInfo().getModelNo());
        infoBean.setModeType(modelDetail.getInfo().getModeType());
        infoBean.setTitle(modelDetail.getInfo().getTitle());
        infoBean.setVersion(modelDetail.getInfo().getVersion());
        infoBean.setCapacity(modelDetail.getInfo().getCapacity());
        infoBean.setDuration(modelDetail.getInfo().getDuration());
        // The cover is the path of the first detail thumbnail, so the model must have at least
        // one.
        infoBean.setCover(modelDetail.getInfo().getDetailAuxiliaryThumbnailPicUrl().get(0).getPath());

        // The new entry goes at the end; for a stored list [A, B] and a re-download of A, the
        // saved list is [B, A].
        modelSaveLocalBean.getInfo().add(infoBean);
        UserPrefs.getInstance().saveModelList(new Gson().toJson(modelSaveLocalBean));
    }

    @Override
    public void startDownload(int position, ModelDetailBean modelDetail, FileDownloadListener downloadListener) {
        this.modelDetail = modelDetail;
        this.downloadListener = downloadListener;
        // For model number M7, the folder is MODEL_ROOT_DIR + separator + "M7".
        modelDir = StoragePaths.MODEL_ROOT_DIR + File.separator + modelDetail.getInfo().getModelNo();
        Logger.debug("tag", "时间=444444444===========");
        // An outdated model has its folder deleted and is marked not downloaded, so the check
        // below takes the download branch again.
        if (modelDetail.getInfo().isNeedUpdate()) {
            FileUtils.deleteDirectory(modelDir);
            modelDetail.getInfo().setDowned(false);
        }
        this.position = position;
        if (!modelDetail.getInfo().isDowned()) {//没有下载，点击下载
            // Request code 101 must match the first branch of permissionCallback, which resumes
            // the download after the user answers.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ((BaseActivity) context).setPermissionCallback(permissionCallback);
                ((BaseActivity) context).getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            } else {

                // The folder is created before the download so the tasks can write into it.
                File file = new File(modelDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                downloadFiles(modelDir);
            }
        } else {//已经下载啦，点击打开
            // Opening a downloaded model requires a signed-in user; otherwise the login screen
            // opens and nothing else happens.
            if (!UserManager.getInstance().isLoggedIn()) {
                context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
                return;
            }
            //申请多个权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ((BaseActivity) context).setPermissionCallback(permissionCallback);
                ((BaseActivity) context).getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        104);
            } else {

                // Reached only when camera, storage and microphone access are all granted;
                // otherwise request 104 is raised and the callback opens the scene later.
                openUnityShow();
            }
        }
    }

    @Override
    public void downloadModel(String imageUrl) {
        // Glide's get() blocks until the image file is ready, which is why the work is subscribed
        // on the IO scheduler. The two MIN_VALUE sizes ask Glide for the image at its original
        // size.
        Observable.create((ObservableOnSubscribe<File>) e -> {
            e.onNext(Glide.with(context)
                    .download(imageUrl)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(final File file) throws Exception {
                        // Saved images share one "imgs" folder under the model root, beside the
                        // model folders.
                        String imageDir = StoragePaths.MODEL_ROOT_DIR+ File.separator+"imgs";
                        File appDir = new File(imageDir);
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        // A millisecond timestamp names the copy, so repeated saves of the same
                        // image get different files.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        final File desFile = new File(appDir, fileName);
                        copyFile(file, desFile);
                        Logger.debug(TAG, "下载大图成功============" + imageDir);
                        ToastUtils.show(context, "保存成功");
                        //发送存储广播 兼容低版本
                        if (Build.VERSION.SDK_INT >= 19) {
                            // Android 4.4或更高版本的处理方式
                            try {
                                // On API 19 and up the copy is inserted into MediaStore, and then
                                // a scan broadcast is sent for the saved file.
                                MediaStore.Images.Media.insertImage(context.getContentResolver(), desFile.getAbsolutePath(), fileName, null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            // 最后通知图库更新
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(desFile.getPath()))));
                        } else {
                            // Android 4.4以下版本的处理方式
                            Intent intent;
                            // Below API 19, a directory triggers a rescan of all external storage,
                            // and a single file triggers a scan of that file.
                            if (file.isDirectory()) {
                                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                                intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                            } else {
                                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(file));
                            }
                            context.sendBroadcast(intent);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The picture could not be fetched (network error or bad URL).
                        Logger.debug(TAG, "下载大图失败============" + throwable);
                        // Any failure in the download or in the copy step lands here.
                        ToastUtils.show(context, "保存失败");
                    }
                });
    }

    /**
     * Called by BaseActivity after a permission request; the codes are the ones startDownload
     * sends. If any needed permission is still denied, nothing happens.
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions) {
            if (requestCode == 101) {
                // Permissions are checked again because the user may have refused the request.
                if (CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                    File file = new File(modelDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    downloadFiles(modelDir);
                }
            } else if (requestCode == 104) {
                //  检查相机、手机内存读写及录音权限
                if (CommonUtils.hasPermission(Manifest.permission.CAMERA, context)
                        && CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)
                        && CommonUtils.hasPermission(Manifest.permission.RECORD_AUDIO, context)) {
                    openUnityShow();
                }
            }
        }
    };

    public void openUnityShow() {
        // Builds the JSON handed to the Unity scene: AR flag, mapped module type, an empty banner,
        // every file in the model folder and the folder path.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        jsonObject.addProperty("isArCore", modelDetail.getInfo().getIsArCore());
        // The stored mode type is passed through ModelCacheUtils.mapModelType before it goes to
        // Unity.
        jsonObject.addProperty("moduleType", ModelCacheUtils.mapModelType(modelDetail.getInfo().getModeType()));
        jsonObject.addProperty("banner", "");
        File file = new File(StoragePaths.MODEL_ROOT_DIR + File.separator + modelDetail.getInfo().getModelNo());
        File[] files = file.listFiles();
        // Every entry in the model folder is passed on, whatever its name; a folder that is gone
        // lists nothing.
        for (int i = 0; files != null && i < files.length; i++) {
            JsonObject mJsonObject = new JsonObject();
            mJsonObject.addProperty("path", files[i].getAbsolutePath());
            jsonArray.add(mJsonObject);
        }
        jsonObject.add("files", jsonArray);
        jsonObject.addProperty("folderPath", StoragePaths.MODEL_ROOT_DIR + File.separator + modelDetail.getInfo().getModelNo());

        // An action report is queued with ActionReporter before the scene starts.
        ActionReport actionReport = new ActionReport(System.currentTimeMillis() + "", ActionReport.ActionType.MODEL_DOWNLOAD, modelDetail.getInfo().getModelNo() + "^2");
        ActionReporter.getInstance().getActions().add(actionReport);
        Intent intent = new Intent(context, UnityShow.class);
        intent.putExtra("sceneName", "2");
        intent.putExtra("jsonObject", jsonObject.toString());
        context.startActivity(intent);
    }

    //开始下载资源文件
    private void downloadFiles(String dir) {
        // All tasks share the view's listener, so its callbacks must use each task's tag to tell
        // the files apart.
        queueSet = new FileDownloadQueueSet(downloadListener);
        tasks = new ArrayList<>();
        for (int i = 0; i < modelDetail.getInfo().getFileUrls().size(); i++) {
            Logger.debug(TAG, "下载地址======" + dir + "====" + modelDetail.getInfo().getFileUrls().get(i).getPath());
            BaseDownloadTask task = FileDownloader.getImpl().create(modelDetail.getInfo().getFileUrls().get(i).getPath())
                    .setPath(dir, true).setTag(i);
            tasks.add(task);
        }
        // A failed task is retried once before the failure is reported.
        queueSet.setAutoRetryTimes(1);
        // Files download one after another in list order, not in parallel.
        queueSet.downloadSequentially(tasks);
        queueSet.start();
        // Logging the first URL requires getFileUrls to hold at least one entry.
        Logger.debug(TAG, "下载文件路径===============" + dir + "===" + modelDetail.getInfo().getFileUrls().get(0).getPath());
    }

    @Override
    public void cancelDownload() {
        // Tasks bound to the listener are paused first, then the folder is deleted, so partial
        // files do not remain marked as a finished model.
        FileDownloader.getImpl().pause(downloadListener);
        FileUtils.deleteDirectory(modelDir);
    }

    //src 要复制的文件
    //dst 复制到的目标文件
    public void copyFile(File src, File dst) {
        // The copy is streamed through a 1 KB buffer, so a 3000-byte file takes three reads of
        // 1024, 1024 and 952 bytes.
        int BUFFER_SIZE = 1024;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // read returns -1 at end of file, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, whether or not the copy failed. Each is closed
            // only if it was opened.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "Exception  cause  = " + CommonUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }


}
