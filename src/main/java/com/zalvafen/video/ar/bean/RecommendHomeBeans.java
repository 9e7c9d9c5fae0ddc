/*
 * Holds a named list of RecommendHomeData items and carries them across Android Parcels.
 * writeToParcel writes the name and then the typed list, and CREATOR reads them back in that same
 * order, so the two sides must be edited together.
 */
package com.zalvafen.video.ar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动推荐页面信息实体类
 */

public class RecommendHomeBeans implements Parcelable {
	
	  
	 private String name;
	 
	 private List<RecommendHomeData> data;

	 
	 public static final Creator<RecommendHomeBeans> CREATOR = new Creator<RecommendHomeBeans>() {
		  
		 
		@Override
		public RecommendHomeBeans createFromParcel(Parcel source) {
			// The no-argument constructor leaves data null. The list is created here, so an
			// unparceled bean always holds a non-null list.
			RecommendHomeBeans recommendHomeBeans = new RecommendHomeBeans();
			recommendHomeBeans.setName(source.readString());
			// readTypedList fills an existing list, so one must be present
			recommendHomeBeans.data = new ArrayList<RecommendHomeData>();
			source.readTypedList(recommendHomeBeans.data, RecommendHomeData.CREATOR);
			return recommendHomeBeans;
		}
		@Override
		public RecommendHomeBeans[] newArray(int size) {  
			return new RecommendHomeBeans[size];
		}
		
	};
	 @Override
	public int describeContents() {
		return 0;
	}
	 @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// Each element is written by RecommendHomeData's own writeToParcel and read back through
		// its CREATOR.
		dest.writeTypedList(data);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<RecommendHomeData> getData() {
		return data;
	}
	public void setData(List<RecommendHomeData> data) {
		this.data = data;
	}
	 
	 
}
