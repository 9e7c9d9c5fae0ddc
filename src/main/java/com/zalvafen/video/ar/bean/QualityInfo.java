/*
 * Groups a switch value with separate video-quality choices for Wi-Fi and mobile networks. It has
 * only plain accessors, and isopen is kept as a String rather than a boolean.
 */
package com.zalvafen.video.ar.bean;

public class QualityInfo {

	private String isopen;//是否开启

	private VideoQuality wifiQuality;//视频当前WIFI清晰度选项

	private VideoQuality monetQuality; //视频当前移动网络清晰度选项

	public String getIsopen() {  
		return isopen;  
	}  

	public void setIsopen( String isopen) {  
		this .isopen = isopen;  
	}  

	public VideoQuality getWifiQuality() {  
		return wifiQuality;  
	}  

	public void setWifiQuality(VideoQuality wifiQuality) {  
		this .wifiQuality = wifiQuality;  
	}  

	public VideoQuality getMonetQuality() {  
		return monetQuality;  
	}  

	public void setMonetQuality( VideoQuality monetQuality) {  
		this .monetQuality = monetQuality;  
	}

}
