/*
 * Bound service that lets other processes report actions. Each non-empty JSON string is parsed
 * into an ActionReport, stamped with the time it was received and added to the ActionReporter
 * queue for the next upload. isEnabled passes through the flag stored in UserPrefs.
 */
package com.zalvafen.video.ar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.video.ar.aidl.ReportAidlInterface;
import com.zalvafen.video.ar.bean.ActionReport;
import com.zalvafen.video.ar.reporter.ActionReporter;
import com.zalvafen.video.ar.utils.UserPrefs;

public class ARAidlService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	private IBinder binder = new ReportAidlInterface.Stub() {

		@Override
		public void report(String json) throws RemoteException {
			// A null or empty string is dropped without any error being returned to the caller.
			if (!TextUtils.isEmpty(json) ) {
				ActionReport report = new Gson().fromJson(json, ActionReport.class);
				// Any time sent by the client is overwritten with the receive time as a decimal
				// millisecond string, e.g. "1700000000000".
				report.setActionTime(String.valueOf(System.currentTimeMillis()));
				ActionReporter.getInstance().getActions().add(report);
				return;
			}
		}

		@Override
		public boolean isEnabled() throws RemoteException {
			return UserPrefs.getInstance().isEnabled();
		}

		
	};
	
	
}
