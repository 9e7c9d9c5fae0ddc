/*
 * Defines the contract between the model detail screen and its presenter. The presenter queries a
 * model, downloads or cancels its files, saves single paths and is told when all files finish. The
 * view receives the detail to show.
 */
package com.zalvafen.video.ar.module.model_detail;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.zalvafen.video.ar.base.BasePresenter;
import com.zalvafen.video.ar.base.BaseView;
import com.zalvafen.video.ar.bean.ModelDetailBean;

public interface ModelDetailContract {

	interface ModelDetailPresenter extends BasePresenter {
		/**
		 * 下载指定路径的文件
		 *
		 * @param path
		 */
		void downloadModel(String path);

		/**
		 * 根据模型编号查询模型
		 *
		 * @param id
		 */
		void queryModelStatus(String id);

		/**
		 * 启动下载事件
		 *
		 */
		void startDownload(int position, ModelDetailBean modelDetailBean, FileDownloadListener downloadListener);

		/**
		 * 模型所有文件下载完成事件
		 */
		void onAllDownloaded();


		/**
		 * 取消下载
		 */
		void cancelDownload();


	}

	interface ModelDetailView extends BaseView<ModelDetailPresenter> {

		/**
		 * 显示详情
		 */
		void showDetail(  ModelDetailBean detailBean);



	}
}
