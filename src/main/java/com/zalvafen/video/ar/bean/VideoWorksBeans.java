/*
 * One page of the user's video works: a text result code and the list of play entries.
 */
package com.zalvafen.video.ar.bean;

import java.util.List;

/**
 * 我的视频作品列表的一页；result为"0"表示成功
 */
public class VideoWorksBeans {

    private String result;
    private List<VideoWorksPlaysBean> playUrls;

    public String getResult() {
        return result;
    }

    public List<VideoWorksPlaysBean> getPlayUrls() {
        return playUrls;
    }
}
