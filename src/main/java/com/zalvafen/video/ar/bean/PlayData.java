/*
 * Holds the state of the current playback item in one process-wide object reached through
 * getInstance, so every caller reads and writes the same fields. Most members are plain accessors,
 * but a few are coupled: setPlayUrlNowSelect seeds the live URL when none is set,
 * setIsBackToLive(true) zeroes both stop times, isScreenLock reports a lock only in landscape, and
 * the playType string drives isVodType, isTVOYType and isLiveType. clear resets per-item fields
 * before the next item is loaded, and clearLiveData separately resets live and look-back
 * positions. Fields touched by neither method keep their values from one item to the next.
 */
package com.zalvafen.video.ar.bean;

import android.os.Bundle;

/**
 * 播放实例中间层数据类
 */
public class PlayData {

    /**
     * Format codes kept as numeric strings; getFormatMp4 hands out FORMAT_MP4 for callers that
     * want it through a method.
     */
    public static final String FORMAT_3GP = "2";
    public static final String FORMAT_3GPHD = "4";
    public static final String FORMAT_FLV_HD = "5";
    public static final String FORMAT_HD2 = "7";
    public static final String FORMAT_M3U8 = "6";
    public static final String FORMAT_MP4 = "1";
    public static final String HD = "hd";
    /**
     * Definition keys that match the playUrl fields and has-flags below by name; nothing in this
     * class maps a key to its field.
     */
    public static final String HDR20M_DEFINITION = "HDR20MDefinition";
    public static final String HDR4M_DEFINITION = "HDR4MDefinition";
    public static final String HDR8M_DEFINITION = "HDR8MDefinition";
    /**
     * Point names for head, standard, story and tail; only their string values are defined here.
     */
    public static final String HEAD_POINT = "head";
    public static final String ORIGINAL_PICTURE = "originalpicture";
    public static final String P1080_PICTURE = "p1080Definition";
    public static final String SMOOTH_DEFINITION = "smoothDefinition";
    public static final String STANDARD_DEFINITION = "standardDefinition";
    public static final String STANDARD_POINT = "standard";
    public static final String STORY_POINT = "story";
    public static final String SUPER_DEFINITION = "superDefinition";
    public static final String TAIL_POINT = "tail";

    /**
     * 播放实例独有参数
     **/
    private Bundle playBundle;//播放implement播放专用参数

    /**
     * 播放类型
     *
     * 1为点播,
     * 2为TVOY,
     * 3为直播
     */
    private String playType = "";

    /**
     * Reset to false by clear along with hasTail.
     */
    private boolean hasHead;//用于实例

    private boolean hasTail;//用于实例

    private String parentContentid;//顶级剧集id，针对电影没有Seriesid

    /**
     * 播放其它通用参数
     **/
    private String contentId;

    private String productId;

    /**
     * Written through setPlayUrlNowSelect, which may also copy the value into playUrlLive.
     */
    private String playUrlNowSelect;//用于实例，当前选中窗口码流,直播为当前窗口播放的频道直播流

    private String playUrlLive;//直播用,直播看回看入口需要将直播源放在这里面
    private String playUrlOriginalPicture;//原画用，点播用
    private String playUrlSuperDefinition;//超清用，点播用
    private String playUrlHD;//高清用，点播用
    private String playUrlStandardDefinition;//标清用，点播用
    private String playUrlSmoothDefinition;//流畅用，点播用
    private String playUrl1080Picture;//蓝光用，点播用

    //HDR 4M/8M/20M码流
    private String playUrlHDR4M;
    /**
     * The three HDR URLs are not reset by clear, although their has-flags are, so a URL from an
     * earlier item stays readable until it is set again.
     */
    private String playUrlHDR8M;
    private String playUrlHDR20M;

    private boolean hasHDR4MPicture;
    private boolean hasHDR8MPicture;
    private boolean hasHDR20MPicture;

    /**
     * clear resets these three ids to an empty string, not null, so code reading them after clear
     * should test for "".
     */
    private String superDefinitionQualityId;
    private String standardDefinitionQualityId;
    private String smoothDefinitionQualityId;

    private String title;
    private int progress;

    private int channelid;

    private String tags;

    private String videoId;

    private String videoLanguage = null;//视频语言

    /**
     * Reset to 0 by clear; mediaLength below is not reset there.
     */
    private int length;//总时长

    private int mediaLength;

    /**
     * Not touched by clear; only clearLiveData(true) or setLand changes it. It also gates
     * isScreenLock.
     */
    private boolean isLand = false;

    /**
     * Raw lock flag; the getter ANDs it with isLand, so a lock set while in portrait only takes
     * effect once isLand becomes true.
     */
    private boolean isScreenLock;

    /**
     * Boxed Boolean, so setNeedPlayNext(null) stores null and getNeedPlayNext returns it; unboxing
     * that into a boolean throws NullPointerException.
     */
    private Boolean isNeedPlayNext = false;

    private boolean isHasFavorite;

    private int playTime = 0;

    private int seriesId;

    private String pid;

    private boolean isEpisode; // 是否是连续剧

    private String quality;

    private boolean isLive;

    private String resolution;
    
    /**
     * Neither clear nor clearLiveData resets the preview URL.
     */
    private String previewUrl;

    /**
     * mLiveCurrentPosition is zeroed by clearLiveData, while mLiveDuration is reset by neither
     * clear method.
     */
    private int mLiveDuration;
    private int mLiveCurrentPosition;
    /**
     * 用于记录播放器是否是播放直播
     */
    private boolean isBackToLive = true;
    public String getPreviewUrl() {
		return previewUrl;
	}
    public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

    private boolean has1080PPicture;

    private boolean hasOriginalPicture;

    private boolean hasSuperResolution;

    private boolean hasHDResolution;

    private boolean hasStandardResolution;

    private boolean hasSmoothResolution;

    private boolean isLocalVideo;

    /**
     * 网络直播判断是否刷新用
     */
    private boolean isNeedRefresh = true;

    /**
     * The timing flag, loading start time and buffer count are all reset to zero or false by
     * clear, so buffering statistics restart with each item.
     */
    private boolean isStartTiming;//用于计时起点判断

    private long startLoadingTime;//缓冲开始时间记录

    private int bufferCount;//统计缓冲次数

    private String bestResolution;//最佳码流值

    private boolean isEpisodeListOrderByAscend;//剧集列表是否升序

    private String description;//简介
    private String cover;
    private boolean centerPlayBtWaitShowing;//正在展示居中的播放按钮
    private boolean mediaIsLoading;//是否正在loading
    /**
     * Null until clear runs for the first time, because the field has no initializer; clear sets
     * it to NONE.
     */
    private SUPPORTSTATE supportState;//点赞状态
    private boolean isHasGetSupportedOrNotCount;//是否已经获取了点赞数与否定数
    private int supportCount;
    private int unSupportCount;

    private String contentType;//单片contenttype

    /**
     * Both skip times are reset to 0 by clear.
     */
    private int headTime;//跳过片头
    private int tailTime;//跳过片尾

    private boolean isNeedSkipCredits;//是否需要跳过片尾曲

    private String siteFolderId;
    private String parentSiteFolderId;//部分内容的主栏目id

    private boolean isLandLookToPortrait;//横屏转竖屏用
    private boolean isPortraitLookToLand;//竖屏转横屏用

    //播放记录刷新
    private boolean isNeed2History = false;

    /**
     * Both stop times are zeroed by clear and by setIsBackToLive(true).
     */
    private long stopedTime;//最后停止的时间
    private long lastStoppedTime;//倒数第二次停止的时间
    private boolean isExternalUrl;//是否外链播放
    private String audioUrl;//纯音url

    /**
     * Reset to 0 by clearLiveData.
     */
    private int mLookCurrentPosition;//回看电视回看进度
    /**
     * Starts at 0, but clearLiveData sets it to -1, so the value after a reset differs from the
     * value on a fresh instance.
     */
    private float mLastStartPointMilli;//记录当前开始点
    /**
     * Reset by neither clear nor clearLiveData.
     */
    private int mClickParam;//记录横屏点击状态
    /**
     * Three states for the current item's rating; clear returns it to NONE.
     */
    public enum SUPPORTSTATE {
        NONE, SUPPORT, UNSUPPORT
    }

    /**
     * Not reset by clear, so the last value set carries over to the next item.
     */
    private boolean isSupportDanmaku = false;
    /**
     * volatile makes a fully constructed instance visible to threads that read it without taking
     * the lock.
     */
    private static volatile PlayData playData;

    /**
     * The first null check skips locking once the instance exists; the second check inside the
     * lock stops two threads that both saw null from each creating an instance. Every caller
     * therefore receives the same object.
     */
    public static PlayData getInstance() {
        if (playData == null) {
            synchronized (PlayData.class) {
                if (playData == null) {
                    playData = new PlayData();
                }
            }
        }
        return playData;
    }

    //清除播放实例状态
    public void clear() {
        playBundle = null;
        playType = "";

        hasHead = false;
        hasTail = false;

        parentContentid = null;

        contentId = null;
        productId = null;
        playUrlNowSelect = null;
        playUrlLive = null;
        playUrl1080Picture = null;
        playUrlOriginalPicture = null;
        playUrlSuperDefinition = null;
        playUrlHD = null;
        playUrlStandardDefinition = null;
        playUrlSmoothDefinition = null;

        superDefinitionQualityId = "";
        standardDefinitionQualityId = "";
        smoothDefinitionQualityId = "";

        title = null;

        progress = 0;
        channelid = 0;
        tags = null;
        videoId = null;
        videoLanguage = null;
        length = 0;
        isHasFavorite = false;

        playTime = 0;

        seriesId = 0;
        pid = null;
        isEpisode = false;
        quality = null;
        isLive = false;
        resolution = "";
        has1080PPicture = false;
        hasOriginalPicture = false;
        hasSuperResolution = false;
        hasHDResolution = false;
        hasStandardResolution = false;
        hasSmoothResolution = false;
        isLocalVideo = false;
        isStartTiming = false;
        startLoadingTime = 0;
        bufferCount = 0;
        bestResolution = "";
        isEpisodeListOrderByAscend = false;

        description = "";
        cover = "";
        
        centerPlayBtWaitShowing = false;
        mediaIsLoading = false;
        // Replaces the null that supportState holds before the first clear.
        supportState = SUPPORTSTATE.NONE;
        isHasGetSupportedOrNotCount = false;
        supportCount = 0;
        unSupportCount = 0;

        contentType = "";

        headTime = 0;
        tailTime = 0;

        isNeedSkipCredits = false;

        siteFolderId = null;
        parentSiteFolderId = null;

        stopedTime = 0;
        lastStoppedTime = 0;

        isNeed2History = false;

        hasHDR4MPicture = false;
        hasHDR8MPicture = false;
        hasHDR20MPicture = false;

    }

    /**
     * 清除直播相关数据
     *
     * @param clearOrientationValue 是否清除横竖屏属性值
     */
    public void clearLiveData(boolean clearOrientationValue) {
        mLiveCurrentPosition = 0;
        isBackToLive = true;
        mLookCurrentPosition = 0;
        // -1 here, unlike the field's initial 0.
        mLastStartPointMilli = -1;
        audioUrl = null;
        if (clearOrientationValue) {
            isLand = false;
        }
    }

    //播放implement专用参数设置
    public Bundle getPlayBundle() {
        // Returns the stored bundle itself, so a caller that edits it changes the stored state. It
        // is null until the first setPlayBundle and again after clear.
        return playBundle;
    }

    /**
     * The first call copies the entries into a new Bundle, so the stored bundle is a different
     * object from the argument. If the argument is the stored bundle itself, for example one taken
     * from getPlayBundle, nothing happens, because clearing it first would empty the source before
     * the copy.
     */
    public void setPlayBundle(Bundle playBundle) {
        if (this.playBundle == null) {
            this.playBundle = new Bundle();
            this.playBundle.putAll(playBundle);
        } else if (this.playBundle != playBundle) {
            // Existing entries are removed first, so keys from the previous item cannot leak into
            // the new one; the bundle handed out by getPlayBundle already holds its own entries.
            this.playBundle.clear();
            this.playBundle.putAll(playBundle);
        }
    }

    public String getPlayType() {
        return this.playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }


    public boolean isHasHead() {
        return hasHead;
    }

    public void setHasHead(boolean hasHead) {
        this.hasHead = hasHead;
    }

    public boolean isHasTail() {
        return hasTail;
    }

    public void setHasTail(boolean hasTail) {
        this.hasTail = hasTail;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPlayUrlNowSelect() {

        return playUrlNowSelect;
    }

    /**
     * Example: with playUrlLive null, selecting "u1" sets both fields to "u1"; selecting "u2" next
     * changes only playUrlNowSelect, and playUrlLive stays "u1" until clear sets it back to null.
     */
    public void setPlayUrlNowSelect(String playUrlNowSelect) {
        this.playUrlNowSelect = playUrlNowSelect;
        if (this.playUrlLive == null || "".equals(this.playUrlLive)) {//未设置直播源时，用当前选中码流作为直播源
            setPlayUrlLive(playUrlNowSelect);
        }
    }

    public String getPlayUrlLive() {
        return playUrlLive;
    }

    /**
     * Call this before setPlayUrlNowSelect to keep a live source separate from the selected
     * stream; once set to a non-empty value, it is no longer overwritten by selection.
     */
    public void setPlayUrlLive(String playUrlLive) {
        this.playUrlLive = playUrlLive;
    }

    public String getPlayUrlOriginalPicture() {

        return playUrlOriginalPicture;
    }

    public void setPlayUrlOriginalPicture(String playUrlOriginalPicture) {

        this.playUrlOriginalPicture = playUrlOriginalPicture;
    }

    public String getPlayUrlSuperDefinition() {
        return playUrlSuperDefinition;
    }

    public void setPlayUrlSuperDefinition(String playUrlSuperDefinition) {
        this.playUrlSuperDefinition = playUrlSuperDefinition;
    }

    public void setPlayUrlHD(String playUrlHD) {
        this.playUrlHD = playUrlHD;
    }

    public String getPlayUrlHD() {
        return playUrlHD;
    }

    public void setPlayUrlStandardDefinition(String playUrlStandardDefinition) {
        this.playUrlStandardDefinition = playUrlStandardDefinition;
    }

    public String getPlayUrlStandardDefinition() {
        return playUrlStandardDefinition;
    }

    public void setPlayUrlSmoothDefinition(String playUrlSmoothDefinition) {
        this.playUrlSmoothDefinition = playUrlSmoothDefinition;
    }

    public String getPlayUrlSmoothDefinition() {
        return playUrlSmoothDefinition;
    }

    public String getPlayUrl1080Picture() {
        return playUrl1080Picture;
    }

    public void setPlayUrl1080Picture(String playUrl1080Picture) {
        this.playUrl1080Picture = playUrl1080Picture;
    }

    public String getPlayUrlHDR4M() {
        return playUrlHDR4M;
    }

    public void setPlayUrlHDR4M(String playUrlHDR4M) {
        this.playUrlHDR4M = playUrlHDR4M;
    }

    public String getPlayUrlHDR8M() {
        return playUrlHDR8M;
    }

    public void setPlayUrlHDR8M(String playUrlHDR8M) {
        this.playUrlHDR8M = playUrlHDR8M;
    }

    public String getPlayUrlHDR20M() {
        return playUrlHDR20M;
    }

    public void setPlayUrlHDR20M(String playUrlHDR20M) {
        this.playUrlHDR20M = playUrlHDR20M;
    }

    public boolean isHasHDR4MPicture() {
        return hasHDR4MPicture;
    }

    public void setHasHDR4MPicture(boolean hasHDR4MPicture) {
        this.hasHDR4MPicture = hasHDR4MPicture;
    }

    public boolean isHasHDR8MPicture() {
        return hasHDR8MPicture;
    }

    public void setHasHDR8MPicture(boolean hasHDR8MPicture) {
        this.hasHDR8MPicture = hasHDR8MPicture;
    }

    public boolean isHasHDR20MPicture() {
        return hasHDR20MPicture;
    }

    public void setHasHDR20MPicture(boolean hasHDR20MPicture) {
        this.hasHDR20MPicture = hasHDR20MPicture;
    }

    public String getSuperDefinitionQualityId() {
        return superDefinitionQualityId;
    }

    public void setSuperDefinitionQualityId(String superDefinitionQualityId) {
        this.superDefinitionQualityId = superDefinitionQualityId;
    }

    public String getStandardDefinitionQualityId() {
        return standardDefinitionQualityId;
    }

    public void setStandardDefinitionQualityId(String standardDefinitionQualityId) {
        this.standardDefinitionQualityId = standardDefinitionQualityId;
    }

    public String getSmoothDefinitionQualityId() {
        return smoothDefinitionQualityId;
    }

    public void setSmoothDefinitionQualityId(String smoothDefinitionQualityId) {
        this.smoothDefinitionQualityId = smoothDefinitionQualityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoLanguage() {
        return videoLanguage;
    }

    public void setVideoLanguage(String videoLanguage) {
        this.videoLanguage = videoLanguage;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getMediaLength() {
        return mediaLength;
    }

    public void setMediaLength(int mediaLength) {
        this.mediaLength = mediaLength;
    }

    /**
     * Example: with the lock flag true and isLand false this returns false; after setLand(true) it
     * returns true without the lock being set again.
     */
    public boolean isScreenLock() {
        return isScreenLock && isLand;
    }

    public void setScreenLock(boolean isScreenLock) {
        this.isScreenLock = isScreenLock;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isEpisode() {
        return isEpisode;
    }

    public void setEpisode(boolean isEpisode) {
        this.isEpisode = isEpisode;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public boolean isLand() {
        return isLand;
    }

    public void setLand(boolean isLand) {
        this.isLand = isLand;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean isHasOriginalPicture() {
        return hasOriginalPicture;
    }

    public void setHasOriginalPicture(boolean hasOriginalPicture) {
        this.hasOriginalPicture = hasOriginalPicture;
    }

    public boolean isHas1080PPicture() {
        return has1080PPicture;
    }

    public void setHas1080PPicture(boolean has1080PPicture) {
        this.has1080PPicture = has1080PPicture;
    }

    public boolean isHasSuperResolution() {
        return hasSuperResolution;
    }

    public void setHasSuperResolution(boolean hasSuperResolution) {
        this.hasSuperResolution = hasSuperResolution;
    }

    public boolean isHasHDResolution() {
        return hasHDResolution;
    }

    public void setHasHDResolution(boolean hasHDResolution) {
        this.hasHDResolution = hasHDResolution;
    }

    public boolean isHasStandardResolution() {
        return hasStandardResolution;
    }

    public void setHasStandardResolution(boolean hasStandardResolution) {
        this.hasStandardResolution = hasStandardResolution;
    }

    public boolean isHasSmoothResolution() {
        return hasSmoothResolution;
    }

    public void setHasSmoothResolution(boolean hasSmoothResolution) {
        this.hasSmoothResolution = hasSmoothResolution;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public void setLocalVideo(boolean isLocalVideo) {
        this.isLocalVideo = isLocalVideo;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean isStartTiming() {
        return isStartTiming;
    }

    public void setStartTiming(boolean isStartTiming) {
        this.isStartTiming = isStartTiming;
    }

    public long getStartLoadingTime() {
        return startLoadingTime;
    }

    public void setStartLoadingTime(long startLoadingTime) {
        this.startLoadingTime = startLoadingTime;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    public String getBestResolution() {
        return bestResolution;
    }

    public void setBestResolution(String bestResolution) {
        this.bestResolution = bestResolution;
    }

    public boolean isEpisodeListOrderByAscend() {
        return isEpisodeListOrderByAscend;
    }

    public void setEpisodeListOrderByAscend(boolean isEpisodeListOrderByAscend) {
        this.isEpisodeListOrderByAscend = isEpisodeListOrderByAscend;
    }

    public boolean isHasFavorite() {
        return isHasFavorite;
    }

    public void setHasFavorite(boolean hasFavorite) {
        isHasFavorite = hasFavorite;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A null argument is stored as "", so after this call or clear the getter never returns null.
     */
    public void setDescription(String description) {
    	if (description == null) this.description = "";

        else this.description = description;

    }

    public String getCover() {
        return cover;
    }

    /**
     * Null becomes "", matching setDescription.
     */
    public void setCover(String cover) {
    	if (cover == null) this.cover = "";

        else this.cover = cover;
    }

    public boolean isCenterPlayBtWaitShowing() {
        return centerPlayBtWaitShowing;
    }

    public void setCenterPlayBtWaitShowing(boolean centerPlayBtWaitShowing) {
        this.centerPlayBtWaitShowing = centerPlayBtWaitShowing;
    }

    public boolean isMediaIsLoading() {
        return mediaIsLoading;
    }

    public void setMediaIsLoading(boolean mediaIsLoading) {
        this.mediaIsLoading = mediaIsLoading;
    }

    public String getParentContentid() {
        return parentContentid;
    }

    public void setParentContentid(String parentContentid) {
        this.parentContentid = parentContentid;
    }

    public SUPPORTSTATE getSupportState() {
        return supportState;
    }

    public void setSupportState(SUPPORTSTATE supportState) {
        this.supportState = supportState;
    }

    public boolean isHasGetSupportedOrNotCount() {
        return isHasGetSupportedOrNotCount;
    }

    public void setHasGetSupportedOrNotCount(boolean hasGetSupportedOrNotCount) {
        isHasGetSupportedOrNotCount = hasGetSupportedOrNotCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getUnSupportCount() {
        return unSupportCount;
    }

    public void setUnSupportCount(int unSupportCount) {
        this.unSupportCount = unSupportCount;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getHeadTime() {
        return headTime;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    public int getTailTime() {
        return tailTime;
    }

    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    public boolean isNeedSkipCredits() {
        return isNeedSkipCredits;
    }

    public void setNeedSkipCredits(boolean needSkipCredits) {
        isNeedSkipCredits = needSkipCredits;
    }

    public String getSiteFolderId() {
        return siteFolderId;
    }

    public void setSiteFolderId(String siteFolderId) {
        this.siteFolderId = siteFolderId;
    }

    public String getParentSiteFolderId() {
        return parentSiteFolderId;
    }

    public void setParentSiteFolderId(String parentSiteFolderId) {
        this.parentSiteFolderId = parentSiteFolderId;
    }

    //直播判断
    public boolean isLiveType() {
        if ("3".equals(playType)) {
            return true;
        }
        return false;
    }

    /**
     * Matches "2", the TVOY value from the playType Javadoc; a null playType gives false.
     */
    public boolean isTVOYType() {
        if ("2".equals(playType)) {
            return true;
        }
        return false;
    }

    //点播判断
    public boolean isVodType() {
        if ("1".equals(playType)) {
            return true;
        }
        return false;
    }


    public boolean isPortraitLookToLand() {
        return isPortraitLookToLand;
    }

    public void setPortraitLookToLand(boolean portraitLookToLand) {
        isPortraitLookToLand = portraitLookToLand;
    }

    public boolean isLandLookToPortrait() {
        return isLandLookToPortrait;
    }

    public void setLandLookToPortrait(boolean landLookToPortrait) {
        isLandLookToPortrait = landLookToPortrait;
    }

    /**
     * 获取MP4格式值
     *
     * @return String
     */
    public static String getFormatMp4() {
        return FORMAT_MP4;
    }

    public int getLookCurrentPosition() {
        return mLookCurrentPosition;
    }

    public void setLookCurrentPosition(int lookCurrentPosition) {
        mLookCurrentPosition = lookCurrentPosition;
    }

    /**
     * Holds -1 after clearLiveData and 0 on a fresh instance, so readers need to handle both.
     */
    public float getmLastStartPointMilli() {
        return mLastStartPointMilli;
    }

    public void setmLastStartPointMilli(float lastStartPointMilli) {
        mLastStartPointMilli = lastStartPointMilli;
    }
    
    public void setIsSupportDanmaku(boolean isSupportDanmaku){
		this.isSupportDanmaku = isSupportDanmaku;
	}
	
	public boolean isSupportDanmaku(){
		return isSupportDanmaku;
	}

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;

    }

    public boolean isExternalUrl() {
        return isExternalUrl;
    }

    public void setExternalUrl(boolean externalUrl) {
        isExternalUrl = externalUrl;
    }

    public long getStopedTime() {
        return stopedTime;
    }

    public void setStopedTime(long stopedTime) {
        this.stopedTime = stopedTime;
    }

    public long getLastStoppedTime() {
        return lastStoppedTime;
    }

    public void setLastStoppedTime(long lastStoppedTime) {
        this.lastStoppedTime = lastStoppedTime;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public boolean isNeed2History() {
        return isNeed2History;
    }

    public void setNeed2History(boolean need2History) {
        isNeed2History = need2History;
    }

    /**
     * Survives clear and clearLiveData, so it keeps the last value set.
     */
    public int getmClickParam() {
        return mClickParam;
    }

    public void setmClickParam(int mClickParam) {
        this.mClickParam = mClickParam;
    }

    /**
     * May return null if null was passed to setNeedPlayNext.
     */
    public Boolean getNeedPlayNext() {
        return isNeedPlayNext;
    }

    public void setNeedPlayNext(Boolean needPlayNext) {
        isNeedPlayNext = needPlayNext;
    }

	public int getLiveDuration() {
		return mLiveDuration;
	}

	public void setLiveDuration(int mLiveDuration) {
		this.mLiveDuration = mLiveDuration;
	}
	
	/**
	 * Passing true also zeroes lastStoppedTime and stopedTime, so no stop times remain from
	 * earlier time-shifted viewing. Passing false leaves them unchanged.
	 */
	public void setIsBackToLive(boolean backToLive) {
		this.isBackToLive = backToLive;
		if (backToLive) {
			setLastStoppedTime(0);
			setStopedTime(0);
		}
	}
	
	public boolean getIsBackToLive() {
		return this.isBackToLive;
	}
	
	/**
	 * Zeroed by clearLiveData; clear does not touch it.
	 */
	public void setLiveCurrentPosition(int position) {
		this.mLiveCurrentPosition = position;
	}
	
	public int getLiveCurrentPosition() {
		return this.mLiveCurrentPosition;
	}

}
