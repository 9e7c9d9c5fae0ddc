/*
 * Declares the two sides of the model list screen. ModelListView holds the operations: load a
 * list, download, cancel or resume model files, save a model and redraw rows. ModelListPresenter
 * receives the results: a loaded list, a finished model download and a started download.
 */
package com.zalvafen.video.ar.module.modellist;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.zalvafen.video.ar.adapter.ModelListAdapter;
import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.base.BaseView;
import com.zalvafen.video.ar.bean.ModelListDataBean;

import java.util.List;

public interface ModelListContract {

    interface ModelListView extends BasePresenter {
        void saveCurrentModel();

        void loadModelList(int pageNo, int pageSize);

        /**
         * 拉取分类标签所给地址的模型列表
         */
        void loadModelList(String listUrl);

        /**
         * modelNos is a comma-separated list of model numbers, and every row of models with one of
         * those numbers is redrawn.
         */
        void refreshAfterDelete(ModelListAdapter adapter, String modelNos, List<ModelListDataBean.InfoBean.ArModelsBean> models);

        void startModelDownload(ModelListDataBean.InfoBean.ArModelsBean bean, int position, FileDownloadListener listener);

        void cancelDownload();

        void reloadModelList();

        void autoRefresh();

        void resumeDownload();
    }

    interface ModelListPresenter extends BaseView<ModelListView> {
        void onModelListLoaded(ModelListDataBean dataBean);

        void onDownloadsFinished();

        void onDownloadStarted();
    }
}
