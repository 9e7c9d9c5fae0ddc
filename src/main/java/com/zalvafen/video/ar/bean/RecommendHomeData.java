/*
 * Parcelable pair of cover and video URLs, so one recommended item can travel in an Intent or
 * Bundle. The fields have only getters and are filled when read back from a parcel.
 */
package com.zalvafen.video.ar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐页的一个视频：封面图与视频地址
 */
public class RecommendHomeData implements Parcelable {

    private String coverUrl;
    private String videoUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The platform finds this creator by the name CREATOR, so it must stay public and static.
     */
    public static final Creator<RecommendHomeData> CREATOR = new Creator<RecommendHomeData>() {
        @Override
        public RecommendHomeData createFromParcel(Parcel source) {
            // Same order as writeToParcel: coverUrl, then videoUrl.
            RecommendHomeData data = new RecommendHomeData();
            data.coverUrl = source.readString();
            data.videoUrl = source.readString();
            return data;
        }

        @Override
        public RecommendHomeData[] newArray(int size) {
            return new RecommendHomeData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverUrl);
        dest.writeString(videoUrl);
    }
}
