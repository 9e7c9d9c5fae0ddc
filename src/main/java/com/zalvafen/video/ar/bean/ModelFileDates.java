/*
 * Models one downloadable model parsed from JSON: its descriptive fields, the list of its files,
 * and download state kept alongside them. Each FileDates holds one file's path and its own
 * percentage. When a model has more than one file, setProgress ignores its argument and recomputes
 * the model percentage as the average of those per-file values, so per-file progress must be
 * updated before it is called. The remaining members are plain accessors.
 */
package com.zalvafen.video.ar.bean;

import android.util.Log;

import java.util.ArrayList;

/**
 * 解析json内容的实体类
 */

public class ModelFileDates {

    private String moduleType;//模型的类型
    private String title;//模型的名字
    private String fileName;//模型文件名
    private String cover;//模型封面图
    private String smallCover;//模型封面图小图
    private String modelCode;//模型码
    private float scale;//模型的缩放率

    /**
     * The four state fields below start at false or 0 and change only through their setters.
     */
    private boolean isDowned = false;//此模型所有文件是否已下载到本地
    private int downType = 0;//下载状态
    private int downNumber = 0;//下载失败次数
    private int progress = 0;//模型下载百分比

    private ArrayList<FileDates> files ;//模型文件集合

    public String getSmallCover() {
        return smallCover;
    }

    public void setSmallCover(String smallCover) {
        this.smallCover = smallCover;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Callers update each FileDates progress first, then call this; files must be non-null because
     * its size is read before either branch.
     */
    public void setProgress(int progress) {
        if (files.size() > 1){

            // 多个文件时取各文件进度的平均值
            int total = 0;
            for (int i = 0; i < files.size(); i++) {
                total = total + files.get(i).getProgress();
            }
            // Truncating integer average: files at 40, 70 and 100 give a total of 210, then
            // 21000/300 = 70; files at 50 and 51 give 10100/200 = 50.
            this.progress = total*100/(files.size()*100);
            Log.e("===========",this.progress+"====================");
        }else {
            // With one file, or an empty list, the argument is stored unchanged because there is
            // nothing to average.
            this.progress = progress;

        }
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

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public ArrayList<FileDates> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<FileDates> files) {
        this.files = files;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Calls files.toString() directly, so files must be set before this is used; the other fields
     * are concatenated and print null when unset.
     */
    @Override
    public String toString() {
        return "ModelFileDates{" +
                "files=" + files.toString() +
                ", moduleType='" + moduleType + '\'' +
                ", title='" + title + '\'' +
                ", fileName='" + fileName + '\'' +
                ", cover='" + cover + '\'' +
                ", smallCover='" + smallCover + '\'' +
                ", modelCode='" + modelCode + '\'' +
                ", scale=" + scale +
                ", isDowned=" + isDowned +
                ", downType=" + downType +
                ", downNumber=" + downNumber +
                ", progress=" + progress +
                '}';
    }

    /**
     * One file of a model: its URL and its own percentage, which the enclosing setProgress sums
     * across all files.
     */
    public static class FileDates{
        private  String path;//文件的url
        private int progress;//文件的下载百分比

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public String toString() {
            return "FileDates{" +
                    "path='" + path + '\'' +
                    ", progress=" + progress +
                    '}';
        }
    }
}
