/*
 * Keeps one process-wide, synchronized in-memory queue of action reports and uploads it as a
 * single POST. Callers add reports through getActions(). uploadActions takes a snapshot of the
 * queue and serializes it. When the response has code 0, it removes exactly the snapshotted
 * entries, so reports added while the request is in flight stay queued for the next upload. After
 * a skip, a success callback or an error callback, the optional Handler gets the given what code,
 * so a waiting caller can continue.
 */
package com.zalvafen.video.ar.reporter;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.bean.ActionReport;
import com.zalvafen.video.ar.bean.BaseGateWayInterfaceEntity;
import com.zalvafen.video.ar.bean.ResponseInfo;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionReporter {

	
	/**
	 * Creates the synchronized list on the first call, so this never returns null.
	 */
	public List<ActionReport> getActions() {
		if(actions == null){
			actions = Collections.synchronizedList(new ArrayList<ActionReport>());
			return actions;
		}else{
			return actions;	
		}
		
	}
	
	
	private static ActionReporter instance;
	private List<ActionReport> actions = null;
	

	/**
	 * Lazily created shared instance; the AIDL service adds reports to it and the periodic service
	 * uploads from it.
	 */
	public static ActionReporter getInstance() {
		if (instance == null) {
			instance = new ActionReporter();
			return instance;
		} else {
			return instance;
		}
	}

	/**
	 * 上传存储在内存中的日志
	 * @param what  handler 标志位 
	 * @param handler 
	 */
	public void uploadActions(final Handler handler,final int what) {
		try {
			// Nothing is sent while the queue is empty or no user id is set, so reports wait until
			// a user exists. The handler is still notified so a caller waiting on it is released.
			if (getActions() == null || getActions().size() < 1 || StringUtils.isEmpty(UserManager.getInstance().getUserId())) {
				if (handler != null) {
					handler.sendEmptyMessage(what);
				}
				return;
			}
			// The copy fixes the set of reports, so the request body and the later removeAll cover
			// the same entries even while other threads keep adding.
			final List<ActionReport> sentActions = new ArrayList<ActionReport>(getActions());
			String actionReportJson = ActionReport.listToJson(sentActions);
			
			// This wrapped form, e.g. {"action":[...]}, is only logged; the request sends the bare
			// array as the action parameter.
			String reportJson = "{" + "\"action\":" + actionReportJson+"}";
			
			Logger.debug("ReporterActionData", "actionReportJson="+reportJson);
			
			BaseApplication.getInstance().getHttpClient().newPostRequest().url(ApiUrlBuilder.getInstance().getClientActionLogUrl()).addParams("action",actionReportJson).copy()
					.execute(new GsonCallback<ResponseInfo<BaseGateWayInterfaceEntity<String>>>(new TypeToken<ResponseInfo<BaseGateWayInterfaceEntity<String>>>() {

					}) {
						@Override
						public void onSuccess(ResponseInfo<BaseGateWayInterfaceEntity<String>> response) {
							Logger.debug("ReporterActionData", "actionReportSuccess");
							if (response != null) {
								// Only code 0 counts as accepted; any other code or a null
								// response leaves the reports queued for the next run.
								if(response.getCode() == 0)
								{
									ActionReporter.this.getActions().removeAll(sentActions);
								}
							}
							if (handler != null) {
								handler.sendEmptyMessage(what);
							}
							return;
						}

						@Override
						public void onError(Object cause) {
							Logger.error("ReporterActionData", "Exception  cause  = " + cause.toString());
							if (handler != null) {
								handler.sendEmptyMessage(what);
							}
						}
					});
		} catch (Exception e) {
			// Exceptions thrown while building or sending the request are only logged, and the
			// handler gets no message on this path.
			Logger.error("ReporterActionData", "Exception  cause  = "+CommonUtils.getStackTraceString(e));
			e.printStackTrace();
		}
		
	}
	
}
