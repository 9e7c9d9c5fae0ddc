/*
 * Maps a paged model-list response: a message and code at the top, an InfoBean with page counts
 * and the model list, and per-model ArModelsBean entries holding their file URLs and thumbnail
 * paths. InfoBean.getArModelsBean finds a model by its number within that list. Each ArModelsBean
 * keeps download state beside the parsed fields and averages its FileUrlsBean percentages in
 * setProgress. Most members are plain accessors with no validation or copying.
 */
package com.zalvafen.video.ar.bean;

import android.util.Log;

import com.zalvafen.video.ar.utils.CollectionUtils;

import java.util.List;

public class ModelListDataBean {

    /**
     * msg : 操作成功
     * code : 0
     * info : 模型列表信息
     */

    private String msg;
    private int code;
    private InfoBean info;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Prints info through string concatenation, so a null info appears as null here; a non-null
     * info uses InfoBean.toString.
     */
    @Override
    public String toString() {
        return "ModelListDataBean{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", info=" + info +
                '}';
    }

    /**
     * One page of results; arModels is the list getArModelsBean searches, stored and returned as
     * the same reference given to setArModels.
     */
    public static class InfoBean {
        /**
         * totalPage : 总页数
         * totals : 总数
         * arModels : 模型列表
         */

        private int totalPage;
        private int totals;
        private List<ArModelsBean> arModels;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getTotals() {
            return totals;
        }

        public void setTotals(int totals) {
            this.totals = totals;
        }

        public List<ArModelsBean> getArModels() {
            return arModels;
        }

        public void setArModels(List<ArModelsBean> arModels) {
            this.arModels = arModels;
        }

        /**
         * Linear search by model number that returns the first entry whose modelNo equals the
         * argument, or null when nothing matches; with entries 10786 and 10790, asking for 10790
         * returns the second and asking for 10791 returns null.
         */
        public ArModelsBean getArModelsBean(String modelNo){
            // Returns null before looping whenever CollectionUtils.isNullOrEmpty flags arModels,
            // so the loop below never runs on a list that check flags.
            if (CollectionUtils.isNullOrEmpty(arModels)){
                return null;
            }
            for (int i = 0; i < arModels.size(); i++) {
                // Uses String.equals on each entry's modelNo, so matching is case-sensitive, a
                // null argument never matches, and every entry visited must carry a non-null
                // modelNo; with duplicate numbers the earliest entry wins.
                if (arModels.get(i).getModelNo().equals(modelNo)){
                    return arModels.get(i);
                }
            }
            return null;
        }

        /**
         * Unlike the outer toString, this calls arModels.toString() directly, so arModels must be
         * non-null.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "totalPage=" + totalPage +
                    ", totals=" + totals +
                    ", arModels=" + arModels.toString() +
                    '}';
        }

        /**
         * One model in the list; the Javadoc below shows sample JSON keys, and the fields after
         * them hold download state that the sample does not carry.
         */
        public static class ArModelsBean {
            /**
             * modelNo : 10786
             * modelType : 1
             * version : 1
             * platType : 1
             * modelListPicUrl : /group1/M00/0D/13/ChQCWVoGDsCAIJYDAAJRA8_F2zE58.png
             * modelListPicSize :
             * capacity : 70
             * duration : 10
             * stickeyWeight : 5
             * fileUrls : [{"path":"/group1/M00/0D/45/ChQCXFoAX5uAAXnJAAANL5mB50856.txt"},{"path":"/group1/M00/0D/45/ChQCXFoAX5uAAFs9AAAAAErNXoU05..SceneFormat"},{"path":"/group1/M00/0D/45/ChQCXFoAX5uAJec1AAHz0eJeWoA87.gz"},{"path":"/group1/M00/0D/45/ChQCXFoAX5uAcIuXAAACNpfguaw91.ManifestFormat"}]
             * detailAuxiliaryThumbnailPicUrl : [{"path":"/group1/M00/0D/10/ChQCW1oFyhWAW5PQAACK4HUTLRI47."}]
             */

            private String modelNo;
            private int modelType;
            private String title;
            private String version;
            private int platType;
            private String modelListPicUrl;
            private String modelListPicSize;
            private String actors;
            private int capacity;
            private int duration;
            private int stickeyWeight;
            private List<FileUrlsBean> fileUrls;
            private List<DetailAuxiliaryThumbnailPicUrlBean> detailAuxiliaryThumbnailPicUrl;

            /**
             * These state fields are absent from the sample payload; they start at false or 0
             * until their setters run, and needUpdate is only read and written through its
             * accessors.
             */
            private boolean isDowned = false;//此模型所有文件是否已下载到本地
            private int downType = 0;//下载状态
            private int downNumber = 0;//下载失败次数
            private int progress = 0;//模型下载百分比
            private boolean needUpdate;
            private int isArCore;//区分正态和AR

            public int getIsArCore() {
                return isArCore;
            }

            public void setIsArCore(int isArCore) {
                this.isArCore = isArCore;
            }

            public int getProgress() {
                return progress;
            }

            /**
             * With more than one file URL the argument is ignored and the percentage is rebuilt
             * from each FileUrlsBean, so callers set per-file progress first; fileUrls must be
             * non-null since its size is read unconditionally.
             */
            public void setProgress(int progress) {
                if (fileUrls.size() > 1){

                    // 多个文件时取各文件进度的平均值
                    int total = 0;
                    for (int i = 0; i < fileUrls.size(); i++) {
                        total = total + fileUrls.get(i).getProgress();
                    }
                    // Truncating integer average: four files at 100, 100, 50 and 0 give a total of
                    // 250, then 25000/400 = 62, not 62.5.
                    this.progress = total*100/(fileUrls.size()*100);
                    // Logs every recomputed value at error level under a fixed tag.
                    Log.e("===========",this.progress+"====================");
                }else {
                    // One file or an empty list stores the argument as the model percentage
                    // directly.
                    this.progress = progress;

                }
            }

            public boolean isNeedUpdate() {
                return needUpdate;
            }

            public void setNeedUpdate(boolean needUpdate) {
                this.needUpdate = needUpdate;
            }

            public int getDownNumber() {
                return downNumber;
            }

            public void setDownNumber(int downNumber) {
                this.downNumber = downNumber;
            }

            public int getDownType() {
                return downType;
            }

            public void setDownType(int downType) {
                this.downType = downType;
            }

            public boolean isDowned() {
                return isDowned;
            }

            public void setDowned(boolean downed) {
                isDowned = downed;
            }

            public String getModelNo() {
                return modelNo;
            }

            public void setModelNo(String modelNo) {
                this.modelNo = modelNo;
            }

            public int getModelType() {
                return modelType;
            }

            public void setModelType(int modelType) {
                this.modelType = modelType;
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

            public int getPlatType() {
                return platType;
            }

            public void setPlatType(int platType) {
                this.platType = platType;
            }

            public String getModelListPicUrl() {
                return modelListPicUrl;
            }

            public void setModelListPicUrl(String modelListPicUrl) {
                this.modelListPicUrl = modelListPicUrl;
            }

            public String getModelListPicSize() {
                return modelListPicSize;
            }

            public void setModelListPicSize(String modelListPicSize) {
                this.modelListPicSize = modelListPicSize;
            }

            public String getActors() {
                return actors;
            }

            public void setActors(String actors) {
                this.actors = actors;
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

            public int getStickeyWeight() {
                return stickeyWeight;
            }

            public void setStickeyWeight(int stickeyWeight) {
                this.stickeyWeight = stickeyWeight;
            }

            public List<FileUrlsBean> getFileUrls() {
                return fileUrls;
            }

            public void setFileUrls(List<FileUrlsBean> fileUrls) {
                this.fileUrls = fileUrls;
            }

            public List<DetailAuxiliaryThumbnailPicUrlBean> getDetailAuxiliaryThumbnailPicUrl() {
                return detailAuxiliaryThumbnailPicUrl;
            }

            public void setDetailAuxiliaryThumbnailPicUrl(List<DetailAuxiliaryThumbnailPicUrlBean> detailAuxiliaryThumbnailPicUrl) {
                this.detailAuxiliaryThumbnailPicUrl = detailAuxiliaryThumbnailPicUrl;
            }

            /**
             * Lists are concatenated rather than having toString called on them, so null lists
             * print as null; FileUrlsBean and DetailAuxiliaryThumbnailPicUrlBean do not override
             * toString, so their entries print in the default Object form.
             */
            @Override
            public String toString() {
                return "ArModelsBean{" +
                        "modelNo='" + modelNo + '\'' +
                        ", modelType=" + modelType +
                        ", title='" + title + '\'' +
                        ", version='" + version + '\'' +
                        ", platType=" + platType +
                        ", modelListPicUrl='" + modelListPicUrl + '\'' +
                        ", modelListPicSize='" + modelListPicSize + '\'' +
                        ", actors='" + actors + '\'' +
                        ", capacity=" + capacity +
                        ", duration=" + duration +
                        ", stickeyWeight=" + stickeyWeight +
                        ", fileUrls=" + fileUrls +
                        ", detailAuxiliaryThumbnailPicUrl=" + detailAuxiliaryThumbnailPicUrl +
                        ", isDowned=" + isDowned +
                        ", downType=" + downType +
                        ", downNumber=" + downNumber +
                        ", progress=" + progress +
                        ", needUpdate=" + needUpdate +
                        ", isArCore=" + isArCore +
                        '}';
            }

            /**
             * One entry of fileUrls: path comes from the payload, while progress is not a sample
             * key and holds the per-file percentage that setProgress averages, 0 by default.
             */
            public static class FileUrlsBean {
                /**
                 * path : /group1/M00/0D/45/ChQCXFoAX5uAAXnJAAANL5mB50856.txt
                 */
                private int progress;
                private String path;

                public int getProgress() {
                    return progress;
                }

                public void setProgress(int progress) {
                    this.progress = progress;
                }

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }
            }

            /**
             * Wraps a single path from detailAuxiliaryThumbnailPicUrl with no other state.
             */
            public static class DetailAuxiliaryThumbnailPicUrlBean {
                /**
                 * path : /group1/M00/0D/10/ChQCW1oFyhWAW5PQAACK4HUTLRI47.
                 */

                private String path;

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }
            }
        }
    }
}
