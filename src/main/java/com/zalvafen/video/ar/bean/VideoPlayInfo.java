/*
 * Play info response: one title and a list of videos, one per quality, each with a quality id and
 * a play URL.
 */
package com.zalvafen.video.ar.bean;

import java.util.ArrayList;

/**
 * 播放信息：info.videos为各清晰度的视频
 */
public class VideoPlayInfo extends Response {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;
        /**
         * Indexed by the quality index the player page receives. An index outside the list makes
         * get throw.
         */
        private ArrayList<VideoBean> videos;

        public String getTitle() {
            return title;
        }

        public ArrayList<VideoBean> getVideos() {
            return videos;
        }
    }

    /**
     * One quality of the video; qualityid is a number sent as text.
     */
    public static class VideoBean {
        private String qualityid;

        public String getQualityid() {
            return qualityid;
        }

        private String playUrl;

        public String getPlayUrl() {
            return playUrl;
        }
    }
}
