/*
 * Holds the list of downloaded models as stored locally, with one entry per model made of summary
 * fields and a cover image. Unlike the detail bean, every field has a setter, so entries can be
 * built and edited on the client. The select flag carries UI state rather than server data.
 */
package com.zalvafen.video.ar.bean;

import java.util.List;

/**
 * 已下载模型列表，以JSON存于UserPrefs（getModelList/saveModelList）
 */
public class ModelSaveLocalBean {

    /**
     * Null until set, because no list is created by default.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One downloaded model; select is the edit-mode tick of the manage screen.
     */
    public static class InfoBean {
        private String modelNo;
        private int modeType;
        private String title;
        private String version;
        private int capacity;
        private int duration;
        private String cover;
        /**
         * Defaults to false. Nothing in this class clears it, so whoever sets it must reset it.
         */
        private boolean select;

        public String getModelNo() {
            return modelNo;
        }

        public void setModelNo(String modelNo) {
            this.modelNo = modelNo;
        }

        public int getModeType() {
            return modeType;
        }

        public void setModeType(int modeType) {
            this.modeType = modeType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getCapacity() {
            return capacity;
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
