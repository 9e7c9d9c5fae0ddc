/*
 * Started service that owns one background thread. The thread calls ActionReporter.uploadActions
 * immediately and then every five minutes. onDestroy interrupts the thread, which ends the loop
 * during its sleep.
 */
package com.zalvafen.video.ar.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvafen.video.ar.reporter.ActionReporter;
import com.zalvafen.video.ar.utils.Logger;

public class TYARService extends Service implements Runnable {

	private Thread worker;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stops any live worker before starting a new one, so only one upload loop runs per
		// instance.
		if (worker != null && worker.isAlive()) {
			worker.interrupt();
			worker = null;
		}
		worker = new Thread(this);
		worker.start();
	}

	@Override
	@SuppressLint("WrongConstant")
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("TYARService", "-->onStartCommand()");
		// START_STICKY is passed in place of the incoming flags; the base class picks the return
		// value.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (worker != null && worker.isAlive()) {
			worker.interrupt();
			worker = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		while(true){
			// No handler is given, so nothing is notified. Because the upload is asynchronous,
			// attempts start about every 5 * 60 * 1000 = 300000 ms.
			ActionReporter.getInstance().uploadActions(null, 0);
			try {
				Thread.sleep(5 * 60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// 服务销毁时中断线程，结束上报循环
				return;
			}
		}
	}

}
