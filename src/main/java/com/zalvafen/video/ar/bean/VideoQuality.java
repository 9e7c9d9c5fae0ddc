/*
 * Holds the default and the highest quality levels for on-demand and live playback as four ints
 * with getters and setters. Each is 0 until set.
 */
package com.zalvafen.video.ar.bean;

/**
 * 视频清晰度设置信息类
 */

public class VideoQuality {
	// 点播默认清晰度
	private int defaultVod;
	// 直播默认清晰度
	private int defaultLive;
	// 点播最清晰的一档
	private int maxVod;
	// 直播最清晰的一档
	private int maxLive;
	public int getDefaultVod() {
		return defaultVod;
	}
	public void setDefaultVod(int defaultVod) {
		this.defaultVod = defaultVod;
	}
	public int getDefaultLive() {
		return defaultLive;
	}
	public void setDefaultLive(int defaultLive) {
		this.defaultLive = defaultLive;
	}
	public int getMaxVod() {
		return maxVod;
	}
	public void setMaxVod(int maxVod) {
		this.maxVod = maxVod;
	}
	/**
	 * The max values are stored apart from the defaults. Nothing here keeps a default at or below
	 * its max.
	 */
	public int getMaxLive() {
		return maxLive;
	}
	public void setMaxLive(int maxLive) {
		this.maxLive = maxLive;
	}
	

}
