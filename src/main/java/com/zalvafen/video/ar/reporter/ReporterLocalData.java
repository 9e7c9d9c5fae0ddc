/*
 * Broadcast receiver that uploads the stored exception log when it gets the report-log action
 * while UserManager reports loading as active. The file is read through ReportFileStorage on a new
 * thread and posted as the errorInfo parameter. It is deleted once any non-null response arrives,
 * so a later broadcast only sends what was written after that. A missing or empty file sends
 * nothing.
 */
package com.zalvafen.video.ar.reporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.bean.BaseGateWayInterfaceEntity;
import com.zalvafen.video.ar.bean.ResponseInfo;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.Logger;

public class ReporterLocalData extends BroadcastReceiver {

	private final String tag = "ReporterLocalData";
	
	
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug(tag, "onReceive,isAppStart:"+UserManager.getInstance().isLoadingActive());
		// Both the action string and the active flag must match; any other broadcast is only
		// logged. The upload runs on its own thread because onReceive runs on the main thread and
		// readFile does file I/O.
		if ("com.zalvafen.video.ar.notify.reportlog".equals(action)&& UserManager.getInstance().isLoadingActive()) {
			new Thread(){
				public void run() {
					reportExceptionLog(context);
					
				}
			}.start();
			
		}
	}

	/**
	 * 沉默上传异常日志
	 */
	public void reportExceptionLog(final Context context){
		String filename = "exception.log";
		String reportErrorLog = "";
		// 从应用私有存储中读取文件
		reportErrorLog = ReportFileStorage.getInstance().readFile(filename, context);
		Logger.debug(tag, "read finename="+filename);
		Logger.debug(tag, "reportErrorLog = "+ reportErrorLog);
		// An empty string stands for both a missing file and an empty one, so no request is made
		// in either case.
		if (!TextUtils.isEmpty(reportErrorLog)) {
			
			BaseApplication.getInstance().getHttpClient().newPostRequest().url(ApiUrlBuilder.getInstance().getClientErrorLogUrl(context)).addParams("errorInfo",reportErrorLog).copy()
			.execute(new GsonCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>>(new TypeToken<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {

			}) {
				@Override
				public void onSuccess(ResponseInfo<BaseGateWayInterfaceEntity<String>> response) {
					Logger.debug(tag, "actionReportSuccess");
					// Unlike ActionReporter, no result code is checked here: any non-null response
					// counts as delivered and the file is removed.
					if (response == null) {
						return;
					}
					ReportFileStorage.getInstance().deleteFile(context, "exception.log");
				}

				@Override
				public void onError(Object cause) {
					// On error the file is kept, so the same content is sent again on the next
					// matching broadcast.
					Logger.error(tag, "Exception  cause  = " + cause.toString());
				}
			});
		}
	}
}
