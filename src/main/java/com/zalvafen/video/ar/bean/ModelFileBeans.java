/*
 * Holds one parsed JSON payload: a name, a watermark URL and a list of ModelFileDates entries,
 * each stored and returned directly by plain accessors with no checks or copying.
 */
package com.zalvafen.video.ar.bean;

import java.util.List;

/**
 * 解析json内容的实体类
 */

public class ModelFileBeans {

    private String name;
    /**
     * Stays null until setData is called; getData then returns that same list reference.
     */
    private List<ModelFileDates> data ;
    private String watermarkUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ModelFileDates> getData() {
        return data;
    }

    public void setData(List<ModelFileDates> data) {
        this.data = data;
    }

    public String getWatermarkUrl() {
        return this.watermarkUrl;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }
}
