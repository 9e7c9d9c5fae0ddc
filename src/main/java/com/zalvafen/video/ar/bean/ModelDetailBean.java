/*
 * Response for one model's details. It extends the shared code/msg envelope with an info object.
 * The server fields have no setters here. Only the download and update flags can be set, so the
 * client can mark the model against its local cache. Image and file lists are kept as small
 * wrapper objects that each hold one path.
 */
package com.zalvafen.video.ar.bean;

import java.util.List;

/**
 * 模型详情：info为单个模型的信息，模型编号未知时info为空
 */
public class ModelDetailBean extends Response {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * One model. The fields up to isArCore come from the server; isDowned and needUpdate are set
     * on the client from the local model cache.
     */
    public static class InfoBean {
        private String modelNo;
        private int modeType;
        private String title;
        /** 版本，格式 yy.MM.dd.HHmm **/
        private String version;
        /** 容量，单位KB **/
        private int capacity;
        /** 时长，单位秒 **/
        private int duration;
        private String actors;
        private String introduction;
        private String detailPicUrl;
        private List<FileUrlsBean> fileUrls;
        private List<DetailAuxiliaryThumbnailPicUrlBean> detailAuxiliaryThumbnailPicUrl;
        /**
         * Read together with the thumbnail list by position.
         */
        private List<DetailAuxiliaryPicUrlBean> detailAuxiliaryPicUrl;
        private int isArCore;//区分正态和AR

        private boolean isDowned = false;//此模型所有文件是否已下载到本地
        /**
         * Set by the client. It is false unless setNeedUpdate is called.
         */
        private boolean needUpdate;

        public String getModelNo() {
            return modelNo;
        }

        public int getModeType() {
            return modeType;
        }

        public String getTitle() {
            return title;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Capacity is in KB: 2048 means 2 MB.
         */
        public int getCapacity() {
            return capacity;
        }

        /**
         * Duration is in seconds: 150 means 2 min 30 s.
         */
        public int getDuration() {
            return duration;
        }

        public String getActors() {
            return actors;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getDetailPicUrl() {
            return detailPicUrl;
        }

        public List<FileUrlsBean> getFileUrls() {
            return fileUrls;
        }

        public List<DetailAuxiliaryThumbnailPicUrlBean> getDetailAuxiliaryThumbnailPicUrl() {
            return detailAuxiliaryThumbnailPicUrl;
        }

        public List<DetailAuxiliaryPicUrlBean> getDetailAuxiliaryPicUrl() {
            return detailAuxiliaryPicUrl;
        }

        public int getIsArCore() {
            return isArCore;
        }

        public boolean isDowned() {
            return isDowned;
        }

        public void setDowned(boolean downed) {
            isDowned = downed;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(boolean needUpdate) {
            this.needUpdate = needUpdate;
        }

        /**
         * 模型文件的下载地址
         */
        public static class FileUrlsBean {
            private String path;

            public String getPath() {
                return path;
            }
        }

        /**
         * 详情页缩略图地址，与detailAuxiliaryPicUrl按位置一一对应
         */
        public static class DetailAuxiliaryThumbnailPicUrlBean {
            private String path;

            public String getPath() {
                return path;
            }
        }

        /**
         * 详情页大图地址
         */
        public static class DetailAuxiliaryPicUrlBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
