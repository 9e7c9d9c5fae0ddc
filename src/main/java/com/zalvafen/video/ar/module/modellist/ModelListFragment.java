/*
 * Shows one category's models in a two-column staggered grid, loading the list through `presenter`
 * from the path passed to `newInstance`. Tapping an item opens `ModelDetailActivity` with that
 * model's number. Tapping download resets the model's progress, shows a progress dialog and hands
 * one shared `FileDownloadListener` to the presenter. The listener's callbacks record per-file
 * progress on `downloadingModel`. Once the completions match the model's file count, the presenter
 * saves the model and that row is refreshed. While the fragment is started, sticky EventBus events
 * either refresh every row or pass deleted model numbers to the presenter.
 */
package com.zalvafen.video.ar.module.modellist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.adapter.ModelListAdapter;
import com.zalvafen.video.ar.base.BaseFragment;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.bean.ModelListDataBean;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.ScreenUtils;
import com.zalvafen.video.ar.view.DialogManager;
import com.zalvafen.video.ar.view.SpacingItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型页中一个分类的模型列表（两列瀑布流），点击底图进详情，点击下载/体验按钮下载模型或进入识别
 */
public class ModelListFragment extends BaseFragment<ModelListContract.ModelListView>
        implements ModelListContract.ModelListPresenter, ModelListAdapter.OnModelActionListener {

    private static final String TAG = "ModelListFragment";
    /**
     * Argument key written by `newInstance` and read back in `initData`.
     */
    private static final String KEY_PATH = "path";

    private RecyclerView recyclerView;
    private ModelListAdapter adapter;
    /**
     * Replaced by the list from `onModelListLoaded`; adapter positions index into it in
     * `onItemClick`.
     */
    private List<ModelListDataBean.InfoBean.ArModelsBean> models = new ArrayList<>();

    /**
     * The two text views are handed over by the dialog through its `updateProgress` callback, so
     * they stay null until a dialog has been shown.
     */
    private DialogManager downloadDialog;
    private TextView statusText;
    private TextView progressText;

    // 正在下载的模型及其在列表中的位置
    private ModelListDataBean.InfoBean.ArModelsBean downloadingModel;
    /**
     * Row refreshed when the current model finishes downloading.
     */
    private int downloadingPosition;
    /**
     * Counts completed file callbacks for the current model. It is reset on a new download click,
     * on cancel and after the last file completes.
     */
    private int completedCount = 0;

    /**
     * @param path 分类模板给出的模型列表地址
     */
    public static ModelListFragment newInstance(String path) {
        ModelListFragment fragment = new ModelListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_model_list;
    }

    /**
     * Builds a `ModelListViewImpl` bound to this fragment and a main-thread `Handler` only when
     * the argument is null; a non-null argument leaves the field as it is.
     */
    @Override
    public void setPresenter(ModelListContract.ModelListView presenter) {
        if (presenter == null) {
            this.presenter = new ModelListViewImpl(this, context, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.model_list_recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // 10dp is converted to pixels for the spacing between the two columns.
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, ScreenUtils.dpToPx(context, 10), false));
        adapter = new ModelListAdapter(context, this);
        recyclerView.setAdapter(adapter);
        downloadDialog = new DialogManager(context);
        setRootView(view);
    }

    @Override
    protected void initData() throws NullPointerException {
        // Arguments exist only when the fragment was created through `newInstance`; otherwise
        // `getArguments()` returns null and this line throws.
        presenter.loadModelList(getArguments().getString(KEY_PATH));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Events posted while stopped are not delivered here. Because the subscription is sticky,
        // the latest one of this type arrives on the next register.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 1：详情页下好了模型，刷新全部条目；5：管理页删除了模型，object为逗号分隔的模型编号
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        if (event.getAction() == 1) {
            adapter.notifyDataSetChanged();
        } else if (event.getAction() == 5 && event.getObject() != null) {
            // The object must be a `String`, or the cast throws. The adapter and the current
            // `models` list are passed so the presenter can update both.
            presenter.refreshAfterDelete(adapter, (String) event.getObject(), models);
        }
    }

    @Override
    public void onModelListLoaded(ModelListDataBean dataBean) {
        // A response without info or a model list leaves the current rows unchanged.
        if (dataBean.getInfo() == null || dataBean.getInfo().getArModels() == null) {
            return;
        }
        models = dataBean.getInfo().getArModels();
        adapter.setModels(models);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadsFinished() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 权限申请通过后才开始的下载
     */
    @Override
    public void onDownloadStarted() {
        showDownloadDialog();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, ModelDetailActivity.class);
        // `position` must be a valid index into `models`, which holds as long as the adapter shows
        // this same list.
        intent.putExtra("MODEL_NO", models.get(position).getModelNo());
        startActivity(intent);
    }

    @Override
    public void onDownloadClick(ModelListDataBean.InfoBean.ArModelsBean bean, int position) {
        // 未下载或需要更新时下载；有存储权限立即开始，否则在权限通过后由onDownloadStarted弹框
        if (!bean.isDowned() || bean.isNeedUpdate()) {
            downloadingModel = bean;
            downloadingPosition = position;
            // Reset so the completion count only reflects files of this model.
            completedCount = 0;
            for (ModelListDataBean.InfoBean.ArModelsBean.FileUrlsBean fileUrl : bean.getFileUrls()) {
                fileUrl.setProgress(0);
            }
            bean.setProgress(0);
            if (hasStoragePermission()) {
                showDownloadDialog();
            }
        }
        // Called on every click, including models that are downloaded and up to date. For those,
        // the reset and the dialog above are skipped.
        presenter.startModelDownload(bean, position, downloadListener);
    }

    private void showDownloadDialog() {
        // The tip text differs for an update versus a first download; with no current model the
        // first-download text is used.
        String tip = downloadingModel != null && downloadingModel.isNeedUpdate() ? "有更新在下载..." : "请稍等片刻...";
        downloadDialog.showDownloadDialog(tip, new DialogManager.DownloadListener() {
            @Override
            public void updateProgress(View tipView, View progressView) {
                // Kept so the download callbacks can write the status and the percentage into the
                // dialog.
                statusText = (TextView) tipView;
                progressText = (TextView) progressView;
            }

            @Override
            public void onCancel() {
                // Clearing the count keeps a cancelled download's completions from counting toward
                // the next model.
                presenter.cancelDownload();
                completedCount = 0;
            }
        });
    }

    /**
     * 单个模型的下载监听，tag为文件在模型文件列表中的序号
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug(TAG, "pending========" + soFarBytes + "====" + totalBytes + "======" + task.getTag());
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug(TAG, "progress========" + soFarBytes + "====" + totalBytes + "=====" + task.getTag());
            // Guards against division by zero when the total size is unknown. The long multiply
            // avoids int overflow once more than about 21 MB has arrived; for example, 5,000,000
            // of 20,000,000 bytes gives 25.
            if (totalBytes > 0) {
                updateProgress((Integer) task.getTag(), (int) (soFarBytes * 100L / totalBytes));
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Logger.debug(TAG, "completed========" + task.getUrl());
            // Forces the file to 100 even when the last `progress` callback reported less.
            updateProgress((Integer) task.getTag(), 100);
            completedCount++;
            // 模型的所有文件都下完：保存到已下载列表，刷新该条目为“立即体验”
            if (completedCount == downloadingModel.getFileUrls().size()) {
                completedCount = 0;
                presenter.saveCurrentModel();
                if (statusText != null) {
                    statusText.setText("下载完成...");
                }
                downloadDialog.dismissDialog();
                adapter.notifyItemChanged(downloadingPosition);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug(TAG, "paused========" + soFarBytes + "====" + totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Logger.debug(TAG, "error========" + task.getUrl() + "=====" + e.getMessage());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Logger.debug(TAG, "warn========" + task.getUrl());
        }
    };

    /**
     * 记下一个文件的进度，模型进度取各文件进度的平均值
     */
    private void updateProgress(int fileIndex, int fileProgress) {
        // No model is tracked before the first download click, so early callbacks are dropped.
        if (downloadingModel == null) {
            return;
        }
        downloadingModel.getFileUrls().get(fileIndex).setProgress(fileProgress);
        // The model's progress takes the value just reported for this file, and that value is what
        // the dialog shows.
        downloadingModel.setProgress(fileProgress);
        if (progressText != null) {
            progressText.setText(downloadingModel.getProgress() + "%");
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError() {
    }
}
