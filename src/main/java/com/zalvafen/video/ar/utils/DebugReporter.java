/*
 * Keeps an in-memory log of up to 200 interface reports whose error code is 100, each stamped with
 * the current time to the millisecond. addReport appends and, when enabled and a handler is set,
 * forwards the newest entry as a message with what 2; getReportText dumps the log as text lines.
 */
package com.zalvafen.video.ar.utils;

import android.os.Handler;
import android.os.Message;

import com.zalvafen.video.ar.bean.DebugReportInfo;

import java.util.Vector;

/**
 * @类说明：保存，管理接口上报的调试信息
 */
public class DebugReporter {
	private static DebugReporter instance;

	private DebugReporter() {
		reports = new Vector<DebugReportInfo>();
	}

	public static DebugReporter getInstance() {
		if (instance == null)
			instance = new DebugReporter();
		return instance;
	}

	private  boolean enabled = true;

	private Vector<DebugReportInfo> reports = null;
	private Handler handler = null;
	private Message msg = null;

	public void addReport(String msgName, int errorcode, int keyField, int timeout,
			int cost, String arg) {

		// 1.只记录errorcode为100的信息
		if (!(errorcode == 100)) {
			return;
		}
		// 2.检查容器存在，并检查当前容器大小，如果大就删除最早的一条
		if (reports == null) {
			return;
		}
		// At the cap the oldest entry at index 0 is dropped first, so the log holds at most 200
		// entries in arrival order.
		if (reports.size() >= 200) {
			reports.removeElementAt(0);
			reports.add(new DebugReportInfo(msgName, errorcode, keyField, timeout, arg,
					cost, DateTimeUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss:SSS")));
		} else {
			reports.add(new DebugReportInfo(msgName, errorcode, keyField, timeout, arg,
					cost, DateTimeUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss:SSS")));
		}
		// 3.发送最新的一条数据
		if (enabled && !reports.isEmpty() && handler != null) {
			msg = handler.obtainMessage();
			msg.obj = reports.get(reports.size() - 1);
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	public String getReportText() {
		StringBuffer sBuffer = new StringBuffer();
		if (reports == null) {
			return "";
		} else {
			for (DebugReportInfo reportinfo : reports) {
				// Each entry's '&' characters become '@', one entry per line.
				sBuffer.append(reportinfo.toString().replace('&', '@'));
				sBuffer.append("\n");
			}
		}
		return sBuffer.toString();
	}
}
