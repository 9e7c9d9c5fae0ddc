/*
 * Holds one uploaded video work (serial id, processing status, image and play addresses, upload
 * time and name) and carries it across Android Parcels. writeToParcel and CREATOR handle the six
 * strings in the same fixed order, so adding or reordering a field means editing both.
 */
package com.zalvafen.video.ar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoWorksPlaysBean implements Parcelable {

	private String serialId;
	/**0成功，1失败 2视频处理中*/
	private String status;
	/** 视频作品截图，多个以逗号分割 **/
	private String imageUrls;
	/** 视频播放地址，多个以逗号分割 **/
	private String playUrls;
	/** 上传时间，作品排序依据 **/
	private String uploadTime;
	private String contentName;
	
	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	/**
	 * status is a string, so the codes in the field note must be compared as text, for example "2"
	 * rather than 2.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the raw comma-joined string and callers split it themselves. For example,
	 * "a.jpg,b.jpg" gives two images.
	 */
	public String getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}

	public String getPlayUrls() {
		return playUrls;
	}

	public void setPlayUrls(String playUrls) {
		this.playUrls = playUrls;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	
	public static final Creator<VideoWorksPlaysBean> CREATOR = new Creator<VideoWorksPlaysBean>() {

		@Override
		public VideoWorksPlaysBean createFromParcel(android.os.Parcel source) {
			// Fields are read in write order: serialId, status, imageUrls, playUrls, uploadTime,
			// contentName. Reading them out of order would put values into the wrong fields.
			VideoWorksPlaysBean bean = new VideoWorksPlaysBean();
			bean.setSerialId(source.readString());
			bean.setStatus(source.readString());
			bean.setImageUrls(source.readString());
			bean.setPlayUrls(source.readString());
			bean.setUploadTime(source.readString());
			bean.setContentName(source.readString());
			return bean;
		}

		@Override
		public VideoWorksPlaysBean[] newArray(int size) {
			return new VideoWorksPlaysBean[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in createFromParcel.
		dest.writeString(serialId);
		dest.writeString(status);
		dest.writeString(imageUrls);
		dest.writeString(playUrls);
		dest.writeString(uploadTime);
		dest.writeString(contentName);
	}
	

}
