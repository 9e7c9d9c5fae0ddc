/*
 * Holds the title, content and cover strings of a share, with read-only getters and a toString
 * that prints all three in quotes, showing null fields as null.
 */
package com.zalvafen.video.ar.share;

/**
 * 页面通过 set_shareInfo 设置的分享信息：标题、内容、封面
 */
public class ShareInfo {
    private String title;
    private String content;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    @Override
    public String toString() {
        return "ShareInfo{title='" + title + "', content='" + content + "', cover='" + cover + "'}";
    }
}
