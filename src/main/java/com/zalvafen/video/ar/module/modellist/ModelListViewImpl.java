/*
 * Loads model lists from a server URL through Retrofit and RxJava, or from JSON saved in
 * UserPrefs, and passes them to the presenter. For a single model, startModelDownload stores the
 * chosen model, listener and folder in fields. downloadModelFiles then queues that model's files
 * one after another, and cancelDownload, resumeDownload and saveCurrentModel all work from those
 * fields. reloadModelList instead fetches the first page and downloads every listed model in
 * parallel. downloadCallback counts completed files per model in finishedCounts, saves each model
 * once all its files have arrived and tells the presenter. Permission requests are answered
 * through permissionCallback, which either starts the download (code 101) or opens the AR scene
 * (code 104).
 */
package com.zalvafen.video.ar.module.modellist;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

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
import com.zalvafen.video.ar.adapter.ModelListAdapter;
import com.zalvafen.video.ar.api.ModelApi;
import com.zalvafen.video.ar.bean.ActionReport;
import com.zalvafen.video.ar.bean.ModelListDataBean;
import com.zalvafen.video.ar.bean.ModelSaveLocalBean;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.network.RetrofitClient;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.reporter.ActionReporter;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.ModelCacheUtils;
import com.zalvafen.video.ar.utils.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelListViewImpl implements ModelListContract.ModelListView {

    private static final String TAG = "ModelListViewImpl";
    private ModelListContract.ModelListPresenter presenter;
    private Context context;
    private Handler handler;
    /**
     * Model chosen by the last startModelDownload call; read by downloadModelFiles,
     * saveCurrentModel and openArScene, and null before that first call.
     */
    private ModelListDataBean.InfoBean.ArModelsBean currentModel;
    /**
     * Folder of currentModel under StoragePaths.MODEL_ROOT_DIR; cancelDownload deletes it, and
     * resumeDownload and the permission callback download into it.
     */
    private String modelDir;
    private int position;
    /**
     * Listener passed to startModelDownload; it receives the single-model queue's events and is
     * the key that cancelDownload pauses by.
     */
    private FileDownloadListener downloadListener;
    /**
     * Tasks and queue of the single-model download, rebuilt on every downloadModelFiles call.
     */
    private List<BaseDownloadTask> downloadTasks;
    private FileDownloadQueueSet downloadQueue;
    /**
     * Tasks and queue of the batch download built by downloadAllModels; batchQueue stays null
     * until the first batch, which detachDownloadListener checks.
     */
    private List<BaseDownloadTask> batchTasks;
    private FileDownloadQueueSet batchQueue;
    /**
     * Counts completed files of the batch queue per model number; a model's count is dropped
     * when it matches that model's file total.
     */
    private final Map<String, Integer> finishedCounts = new HashMap<>();

    /**
     * context is cast to BaseActivity whenever permissions are requested, so it has to be one on
     * those paths.
     */
    public ModelListViewImpl(ModelListContract.ModelListPresenter presenter, Context context, Handler handler) {
        this.presenter = presenter;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void loadModelList(int pageNo, int pageSize) {
        // Fetches page pageNo of pageSize models with fixed first and last arguments and shows the
        // result; page 1 of 20 is the same request that reloadModelList makes silently.
        requestModelList(ApiUrlBuilder.getInstance().getModelListUrl(0, pageNo, pageSize, "tysx"), true);
    }

    @Override
    public void loadModelList(String listUrl) {
        // 地址为空的是“我的”分类：列出本机已下载的模型
        if (TextUtils.isEmpty(listUrl)) {
            // The local list is built synchronously from preferences and delivered at once, with
            // no network request.
            presenter.onModelListLoaded(loadLocalModels());
            return;
        }
        requestModelList(listUrl, true);
    }

    /**
     * 把保存的已下载模型转成列表数据
     */
    private ModelListDataBean loadLocalModels() {
        // Builds a bean shaped like a server response so the presenter handles both the same way;
        // with no saved JSON the model list is empty, not null.
        List<ModelListDataBean.InfoBean.ArModelsBean> models = new ArrayList<>();
        String json = UserPrefs.getInstance().getModelList();
        if (!TextUtils.isEmpty(json)) {
            // Only the fields written by saveModelToLocal are copied back, and the saved cover
            // becomes the list picture, so file URLs and other server fields stay unset.
            for (ModelSaveLocalBean.InfoBean saved : new Gson().fromJson(json, ModelSaveLocalBean.class).getInfo()) {
                ModelListDataBean.InfoBean.ArModelsBean model = new ModelListDataBean.InfoBean.ArModelsBean();
                model.setModelNo(saved.getModelNo());
                model.setModelType(saved.getModeType());
                model.setTitle(saved.getTitle());
                model.setVersion(saved.getVersion());
                model.setCapacity(saved.getCapacity());
                model.setDuration(saved.getDuration());
                model.setModelListPicUrl(saved.getCover());
                models.add(model);
            }
        }
        ModelListDataBean.InfoBean info = new ModelListDataBean.InfoBean();
        info.setArModels(models);
        ModelListDataBean dataBean = new ModelListDataBean();
        dataBean.setInfo(info);
        return dataBean;
    }

    /**
     * 拉取模型列表
     */
    private void requestModelList(String modelListUrl, boolean isShowView) {
        // The request runs on the io scheduler and its result arrives on the main thread, so
        // presenter callbacks and the batch queue start happen there; isShowView picks between
        // showing the list (true) and downloading every model silently (false).
        RetrofitClient.getRetrofit().create(ModelApi.class).getModelList(modelListUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ModelListDataBean>() {
                    @Override
                    public void accept(ModelListDataBean dataBean) throws Exception {
                        if (dataBean != null) {
                            if (isShowView) {
                                presenter.onModelListLoaded(dataBean);//首次进入加载布局
                            } else {
                                downloadAllModels(dataBean.getInfo());//后台拉取静默下载
                            }
                        }
                        Logger.debug(TAG, "网络请求===========" + dataBean.toString());
                    }
                }, throwable -> logError(throwable));
    }

    /**
     * Logs the full stack trace and the message; nothing is shown to the user and the request is
     * not retried.
     */
    private static void logError(final Throwable ex) throws Exception {
        Logger.error(TAG, "Exception  cause  = " + CommonUtils.getStackTraceString(ex));
        Logger.debug(TAG, "网络请求==222222222=========" + ex.getMessage());
    }

    /**
     * 开始下载模型
     */
    @Override
    public void startModelDownload(ModelListDataBean.InfoBean.ArModelsBean modelBean, int position, FileDownloadListener callback) {
        // These fields are set first because the permission callback, resumeDownload,
        // cancelDownload and saveCurrentModel read them later.
        currentModel = modelBean;
        downloadListener = callback;
        modelDir = StoragePaths.MODEL_ROOT_DIR + File.separator + modelBean.getModelNo();
        // An outdated model's folder is wiped and the model is marked not downloaded, so the
        // branch below fetches it afresh.
        if (modelBean.isNeedUpdate()) {
            FileUtils.deleteDirectory(modelDir);//删除旧模型
            modelBean.setDowned(false);
        }
        this.position = position;
        if (!modelBean.isDowned()) {//未下载，则下载
            // Without storage permission the request goes out with code 101; permissionCallback
            // then creates the folder, calls onDownloadStarted and starts the download, whereas
            // this direct path does not call onDownloadStarted.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ((BaseActivity) context).setPermissionCallback(permissionCallback);
                ((BaseActivity) context).getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                File file = new File(modelDir);//modelDir是目标目录
                if (!file.exists()) {
                    file.mkdirs();//创建目的目录
                }
                downloadModelFiles(modelDir);
            }
        } else {//进入识别
            // Only a logged-in user can open a downloaded model; anyone else is sent to the login
            // screen.
            if (!UserManager.getInstance().isLoggedIn()) {
                context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
                return;
            }
            int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int microPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            // Camera, storage and microphone must all be granted; otherwise the three are
            // requested together with code 104, and the scene opens from permissionCallback.
            if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED && microPermission == PackageManager.PERMISSION_GRANTED) {
                openArScene();
            } else {
                ((BaseActivity) context).setPermissionCallback(permissionCallback);
                ((BaseActivity) context).getPermissionHelper()
                        .requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, 104);
            }
        }
    }

    /**
     * 保存当前下好的模型
     */
    @Override
    public void saveCurrentModel() {
        // Saves whichever model startModelDownload set last.
        saveModelToLocal(currentModel);
    }

    /**
     * 保存已下载模型
     */
    private void saveModelToLocal(ModelListDataBean.InfoBean.ArModelsBean modelListDataBean) {
        // Reads the saved JSON and removes the stored entry with the same model number before
        // appending a new one, so the saved data reflects the latest version.
        String json = UserPrefs.getInstance().getModelList();
        ModelSaveLocalBean saveLocalBean;
        if (TextUtils.isEmpty(json)) {
            saveLocalBean = new ModelSaveLocalBean();
            List<ModelSaveLocalBean.InfoBean> beanList = new ArrayList<>();
            saveLocalBean.setInfo(beanList);
        } else {
            saveLocalBean = new Gson().fromJson(json, new TypeToken<ModelSaveLocalBean>() {
            }.getType());
            for (int i = 0; i < saveLocalBean.getInfo().size(); i++) {
                if (modelListDataBean.getModelNo().equals(saveLocalBean.getInfo().get(i).getModelNo())) {
                    saveLocalBean.getInfo().remove(i);
                }
            }
        }
        ModelSaveLocalBean.InfoBean saveInfoBean = new ModelSaveLocalBean.InfoBean();
        saveInfoBean.setModelNo(modelListDataBean.getModelNo());
        saveInfoBean.setModeType(modelListDataBean.getModelType());
        saveInfoBean.setTitle(modelListDataBean.getTitle());
        saveInfoBean.setVersion(modelListDataBean.getVersion());
        saveInfoBean.setCapacity(modelListDataBean.getCapacity());
        saveInfoBean.setDuration(modelListDataBean.getDuration());
        // The cover is taken from the first detail thumbnail, so the model must have at least one.
        saveInfoBean.setCover(modelListDataBean.getDetailAuxiliaryThumbnailPicUrl().get(0).getPath());
        saveLocalBean.getInfo().add(saveInfoBean);
        // The whole list is written back as one JSON string.
        UserPrefs.getInstance().saveModelList(new Gson().toJson(saveLocalBean));
    }

    @Override
    public void cancelDownload() {
        // Pausing by listener stops the single-model tasks, and deleting the folder then removes
        // any partly downloaded files.
        FileDownloader.getImpl().pause(downloadListener);
        FileUtils.deleteDirectory(modelDir);
    }

    /**
     * 文件下载
     */
    private void downloadModelFiles(String filesDir) {
        // Any running batch download is paused before this model's queue starts.
        detachDownloadListener();
        downloadQueue = new FileDownloadQueueSet(downloadListener);
        downloadTasks = new ArrayList<>();
        // Each file of currentModel becomes one task with its index as tag; setPath with true
        // treats filesDir as a folder, so each file keeps the name it gets from the download.
        for (int j = 0; j < currentModel.getFileUrls().size(); j++) {
            Logger.debug(TAG, "下载地址======" + filesDir + "====" + currentModel.getFileUrls().get(j).getPath());
            downloadTasks.add(FileDownloader.getImpl().create(currentModel.getFileUrls().get(j).getPath())
                    .setPath(filesDir, true)
                    .setTag(j));
        }
        // Files download one after another, and each is retried once on failure.
        downloadQueue.setAutoRetryTimes(1);
        downloadQueue.downloadSequentially(downloadTasks);
        downloadQueue.start();
        // Logging the first URL requires the model to list at least one file.
        Logger.debug(TAG, "下载文件路径===============" + filesDir + "===" + currentModel.getFileUrls().get(0).getPath());
    }

    /**
     * 打开Unity场景进入识别
     */
    public void openArScene() {
        // Builds the JSON that the Unity activity receives as the jsonObject extra, together with
        // scene name 2.
        JsonObject postInfo = new JsonObject();
        JsonArray fileInfo = new JsonArray();
        postInfo.addProperty("isArCore", currentModel.getIsArCore());
        postInfo.addProperty("moduleType", ModelCacheUtils.mapModelType(currentModel.getModelType()));
        postInfo.addProperty("banner", "");
        // Every file in the model folder is handed to the Unity scene; listFiles returns null if
        // the folder is missing, and then nothing is listed.
        File dirFile = new File(StoragePaths.MODEL_ROOT_DIR + File.separator + currentModel.getModelNo());
        File[] files = dirFile.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            JsonObject pathInfo = new JsonObject();
            pathInfo.addProperty("path", files[i].getAbsolutePath());
            fileInfo.add(pathInfo);
        }
        postInfo.add("files", fileInfo);
        postInfo.addProperty("folderPath", StoragePaths.MODEL_ROOT_DIR + File.separator + currentModel.getModelNo());
        //模型识别
        ActionReport report = new ActionReport("" + System.currentTimeMillis(), ActionReport.ActionType.MODEL_DOWNLOAD, currentModel.getModelNo() + "^2");
        // A report stamped with the current time and the model number suffixed ^2 is added to the
        // reporter's actions before the scene starts.
        ActionReporter.getInstance().getActions().add(report);
        Intent intent = new Intent(context, UnityShow.class);
        intent.putExtra("sceneName", "2");
        intent.putExtra("jsonObject", postInfo.toString());
        context.startActivity(intent);
    }

    /**
     * 更新模型版本
     */
    @Override
    public void reloadModelList() {
        // Fetches page 1 of 20 models and, because isShowView is false, downloads them all in the
        // background instead of showing them.
        requestModelList(ApiUrlBuilder.getInstance().getModelListUrl(0, 1, 20, "tysx"), false);
    }

    /**
     * 拉取离线模型队列下载
     */
    private void downloadAllModels(ModelListDataBean.InfoBean infoBean) {
        // The fetched info is stored in UserManager so that onModelFileCompleted can later find
        // each model by its number.
        List<ModelListDataBean.InfoBean.ArModelsBean> modelBeans = infoBean.getArModels();
        UserManager.getInstance().setModelInfo(infoBean);
        batchQueue = new FileDownloadQueueSet(downloadCallback);
        batchTasks = new ArrayList<>();
        String filesPath = null;
        for (int i = 0; i < modelBeans.size(); i++) {
            filesPath = StoragePaths.MODEL_ROOT_DIR + File.separator + modelBeans.get(i).getModelNo();
            for (int j = 0; j < modelBeans.get(i).getFileUrls().size(); j++) {
                Logger.debug(TAG, "下载地址======" + modelDir + "====" + modelBeans.get(i).getFileUrls().get(j).getPath());
                // The tag packs model number, file index and file count; a model A12 with 3 files
                // gives A12-0-3, A12-1-3 and A12-2-3. onModelFileCompleted splits the tag on '-',
                // so model numbers are expected to contain no '-'.
                batchTasks.add(FileDownloader.getImpl().create(modelBeans.get(i).getFileUrls().get(j).getPath())
                        .setPath(filesPath, true)
                        .setTag(modelBeans.get(i).getModelNo() + "-" + j + "-" + modelBeans.get(i).getFileUrls().size()));
            }
        }
        batchQueue.setAutoRetryTimes(1);
        // Batch tasks run in parallel via downloadTogether, unlike the serial single-model queue.
        batchQueue.setForceReDownload(true);
        batchQueue.downloadTogether(batchTasks);
        batchQueue.start();
        // filesPath holds the last model's folder, or null if the list had no models.
        Logger.debug(TAG, "下载文件路径===============" + filesPath);
    }

    /**
     * 批量下载callback
     */
    FileDownloadListener downloadCallback = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug(TAG, "pending========" + soFarBytes + "====" + totalBytes);
        }

        @Override //进度
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug(TAG, "progress========" + soFarBytes + "====" + totalBytes + "=====" + task.getTag());
        }

        @Override //完成
        protected void completed(BaseDownloadTask task) {
            Logger.debug(TAG, "completed========" + task.getUrl() + "===" + task.getTag());
            // Only completed events advance a model's count; paused, error and warn events are
            // just logged and do not count toward a model's total.
            onModelFileCompleted(task);
        }

        @Override //暂停
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug(TAG, "paused========" + soFarBytes + "====" + totalBytes);
        }

        @Override //错误
        protected void error(BaseDownloadTask task, Throwable throwable) {
            Logger.debug(TAG, "error========" + task.getUrl() + "=====" + throwable.getMessage());
        }

        @Override //警告
        protected void warn(BaseDownloadTask task) {
            Logger.debug(TAG, "warn========" + task.getUrl());
        }
    };

    /**
     * Pauses the tasks reporting to downloadCallback, that is, the batch queue; before the first
     * batch has been built it does nothing.
     */
    public void detachDownloadListener() {
        if (batchQueue != null) {
            FileDownloader.getImpl().pause(downloadCallback);
        }
    }

    /**
     * 满足条件时更新模型列表
     */
    @Override
    public void autoRefresh() {
        // The list is refreshed and downloaded silently only when UserPrefs reports a login.
        boolean tokenState = UserPrefs.getInstance().isLoggedIn();
        if (tokenState) {
            reloadModelList();
        }
    }

    @Override
    public void resumeDownload() {
        // Rebuilds the single-model queue for the same currentModel and folder, so
        // startModelDownload must have run first.
        downloadModelFiles(modelDir);
    }

    @Override
    public void refreshAfterDelete(ModelListAdapter mAdapter, String modelNos, List<ModelListDataBean.InfoBean.ArModelsBean> models) {
        // With modelNos "A1,B2", every row whose model number is A1 or B2 is redrawn; rows are
        // found by their index in models, which must match the adapter's order.
        String[] nos = modelNos.split(",");
        Logger.debug(TAG, "删除后的========" + modelNos + "====" + nos[0]);
        for (int i=0; i < models.size(); i++) {
            for (int j =0; j < nos.length; j++) {
                if (models.get(i).getModelNo().equals(nos[j])) {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 批量下载完成回调处理
     */
    private void onModelFileCompleted(BaseDownloadTask task) {
        // tag格式: 模型编号-文件序号-文件总数
        String descInfo = (String) task.getTag();
        // For tag B7-1-3, B7's count goes up by one; when three of B7's files have completed, the
        // count equals 3, the entry is removed and B7 is saved locally.
        String[] fileInfo = descInfo.split("-");
        Integer finishedCount = finishedCounts.get(fileInfo[0]);
        finishedCount = finishedCount == null ? 1 : finishedCount + 1;
        finishedCounts.put(fileInfo[0], finishedCount);
        Logger.debug(TAG, "下载完成===============" + fileInfo[0] + "=====" + fileInfo[1] + "=====" + fileInfo[2] + "======" + finishedCount + "=====" + UserManager.getInstance().getModelInfo().getArModelsBean(fileInfo[0]));
        // The model is saved once its own counter equals its file total, whatever other models of
        // the batch complete in between.
        if (fileInfo[2].equals("" + finishedCount)) {
            finishedCounts.remove(fileInfo[0]);
            // The model is looked up in the info that downloadAllModels stored.
            saveModelToLocal(UserManager.getInstance().getModelInfo().getArModelsBean(fileInfo[0]));
            // This fires once for each fully downloaded model, not once for the whole batch.
            presenter.onDownloadsFinished();

        }
    }

    /**
     * 针对动态申请权限,进行权限回调处理
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int permsRequestCode, String[] permissions) {
            // Code 101 is the storage request made for a model that has not been downloaded yet.
            if (permsRequestCode == 101) {
                if (CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                    File file = new File(modelDir);//modelDir是目标目录
                    if (!file.exists()) {
                        file.mkdirs();//创建目的目录
                    }
                    presenter.onDownloadStarted();
                    downloadModelFiles(modelDir);
                }
            } else if (permsRequestCode == 104){
                if (CommonUtils.hasPermission(Manifest.permission.CAMERA, context) 
                        && CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context) 
                        && CommonUtils.hasPermission(Manifest.permission.RECORD_AUDIO, context)) {
                    //进入识别
                    openArScene();
                }
            }
        }
    };
}
