/*
 * Holds one download record as public fields, covering identity, URLs, file locations, byte
 * counts, status and saving options. It is Serializable, so whole records can be written out and
 * read back.
 */
package com.zalvafen.video.ar.update;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    /**
     * A fixed value keeps serialized records readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 187654567898765456L;
    /**
     * A final instance field, so it is serialized with each record and always holds
     * "DownloadInfo".
     */
    public final String className = DownloadInfo.class.getSimpleName();
    /**
     * 数据库记录 id
     */
    public int id;
    /**
     * 内容 id
     */
    public String contentId;
    /**
     * 内容名称
     */
    public String contentName;
    /**
     * 内容类型
     */
    public int contentType;
    /**
     * 内容下载地址
     */
    public String contentUrl;
    /**
     * 当前这条下载的已下载量
     */
    public long currentBytes;
    /**
     * 内容总大小
     */
    public long totalBytes;
    /**
     * 内容文件名
     */
    public String fileName;

    /**
     * 内容的存储地址
     */
    public String filePath;
    /**
     * 内容图标下载地址
     */
    public String iconUrl;
    /**
     * 内容图标名称
     */
    public String iconName;
    /**
     * 图片地址
     */
    public String iconPath;
    /**
     * 状态
     */
    public int status;
    /**
     * 描述
     */
    public String description;

    /**
     * 时间戳
     */
    public long timeStamp;
    /**
     * 扩展信息
     */
    public String extraInfo;

    public int retryCount;
    /**
     * 视频时长
     */
    public String videoLength;
    /**
     * 文件大小
     */
    public long fileSize;
    /**
     * 保存位置：1为缓存目录，其他为下载目录
     */
    public int pathType;
    /**
     * 计算出的保存路径
     */
    public String savePath;

    @Override
    protected Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    @Override
    public String toString() {
        // Prints one "name = value" line per field, each ending in a newline, from contentId
        // through timeStamp. id, extraInfo, retryCount and the later fields are not included.
        return "contentId = " + this.contentId + "\n" + "contentName = "
                + this.contentName + "\n" + "contentType = "
                + this.contentType + "\n" + "contentUrl = "
                + this.contentUrl + "\n" + "currentBytes = "
                + this.currentBytes + "\n" + "totalbytes = "
                + this.totalBytes + "\n" + "fileName = "
                + this.fileName + "\n" + "filePath = "
                + this.filePath + "\n" + "iconUrl = "
                + this.iconUrl + "\n" + "iconName = "
                + this.iconName + "\n" + "iconPath = "
                + this.iconPath + "\n" + "status = "
                + this.status + "\n" + "description = "
                + this.description + "\n" + "timeStamp = "
                + this.timeStamp + "\n";
    }
}
