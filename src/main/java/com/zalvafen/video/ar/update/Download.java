/*
 * Model of one download entry, such as an app package, the app's own update, a video or an
 * archive. It holds the url, local path, byte progress, status and listeners, plus helpers that
 * turn that state into display text and user actions. Status decides what is allowed: canPause,
 * canDownload and canOpen group the states, and open acts only on COMPLETED entries. Depending on
 * type and installed version, open installs the downloaded file or starts the installed app. The
 * public String constants give a key name for each stored field.
 */
package com.zalvafen.video.ar.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.utils.ApkUtils;
import com.zalvafen.video.ar.utils.FileUtils;
import com.zalvafen.video.ar.utils.StringUtils;
import com.zalvafen.video.ar.view.DialogManager;

import java.io.File;
import java.math.BigDecimal;

public class Download {
	public static final int   DOWNLOAD_VERSION = 7;
	public final static String ID = "id";
    public final static String TITLE = "title";
    public final static String PATH = "path";
    public final static String URL = "url";
    public final static String BYTES = "bytes";
    public final static String TOTAL = "total";
    public final static String STATUS = "status";
    public final static String STATUS_CODE = "statusCode";
    public final static String STATUS_MSG = "statusMsg";
    public final static String TYPE = "type";
    public final static String THUMBNAIL = "thumbnail";
    public final static String PACKAGE_NAME="packageName";
    public final static String FILE_REAL_NAME="fileRealName";
    public final static String SUFFIX = "suffix";//资源文件后缀名
    public final static String VERSION = "version";//apk版本号
    public final static String RESOLUTION = "resolution";//视频分辨率
    public final static String RESOLUTION_ID = "resolutionId";//视频清晰度id
    public final static String VIDEO_WATCH_TIME = "videoWatchTime";
    public final static String CONTENT_ID = "contentId";//内容id
	private boolean isEdit;
	private int id;
	private String contentId;
	private String title;
	private String url;
	private String path;
	private long total;
	private long bytes;
	private String packageName;
	private String version;
	private String resolution;
	private String resolutionId;
	private int statusCode;
	private String statusMsg;
	private int retryCount;
	private String thumbnail;
	private LockRunner downLoadTask;
	/**
	 * The three listener slots are only stored here; this class never calls them.
	 */
	private UpdateObserver onMandatoryUpgradeProgressListener;
	private UpdateListener onNotificationChangeListener;
	private UpdateCallback onDownloadListener ;
	/**
	 * New entries start as PAUSED with type UNKNOW, so canDownload is true and open does nothing
	 * until a type and COMPLETED status are set.
	 */
	private DownloadStatus status = DownloadStatus.PAUSED;
	private DownloadType type = DownloadType.UNKNOW;
	private String fileRealName;//文件原始名字
	/**
	 * Starts at 0 and is only changed through setVideoWatchTime.
	 */
	private int videoWatchTime = 0;

	public UpdateObserver getOnMandatoryUpgradeProgressListener() {
		return onMandatoryUpgradeProgressListener;
	}

	public void setOnMandatoryUpgradeProgressListener(UpdateObserver onMandatoryUpgradeProgressListener) {
		this.onMandatoryUpgradeProgressListener = onMandatoryUpgradeProgressListener;
	}

	public UpdateListener getOnNotificationChangeListener() {
		return onNotificationChangeListener;
	}

	public void setOnNotificationChangeListener(UpdateListener onNotificationChangeListener) {
		this.onNotificationChangeListener = onNotificationChangeListener;
	}

	public UpdateCallback getOnDownloadListener() {
		return onDownloadListener;
	}

	public void setOnDownloadListener(UpdateCallback onDownloadListener) {
		this.onDownloadListener = onDownloadListener;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public LockRunner getDownLoadTask() {
		return downLoadTask;
	}

	public void setDownLoadTask(LockRunner downLoadTask) {
		this.downLoadTask = downLoadTask;
	}

	

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public enum DownloadType {SELF, APK, VIDEO, ZIP, UNKNOW}

	public enum DownloadStatus {
		DOWNLOADING, CONNECTING, RETRYING, PENDING, PAUSED, PAUSING, ERROR, COMPLETED, CANCEL, CANCING, EXISTS_COMPLETE, EXISTS_UNCOMPLETE, PRE_DOWNLOADED_DELETE
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public DownloadStatus getStatus() {
		return status;
	}
	/**
	 * Turns the status into a localized label through the app-wide context. EXISTS_COMPLETE,
	 * EXISTS_UNCOMPLETE and PRE_DOWNLOADED_DELETE have no case and give null. CANCING and CANCEL
	 * share the deleting label.
	 */
	public String getStatusName() {
		String name = null;
		switch(status){
		case PENDING:
			name = AppContextHolder.getInstance().getContext().getString(R.string.download_pending);
			break;
		case CONNECTING:
			name =  AppContextHolder.getInstance().getContext().getString(R.string.connecting);
			break;
		case DOWNLOADING:
			name = AppContextHolder.getInstance().getContext().getString(R.string.downloading);
			break;
		case PAUSED:
			name = AppContextHolder.getInstance().getContext().getString(R.string.pause);
			break;
		case PAUSING:
			name = AppContextHolder.getInstance().getContext().getString(R.string.pausing);
			break;
		case COMPLETED:
			name = AppContextHolder.getInstance().getContext().getString(R.string.download_complete);
			break;
		case ERROR:
			name =  AppContextHolder.getInstance().getContext().getString(R.string.download_error);
			break;
		case RETRYING:
			name = AppContextHolder.getInstance().getContext().getString(R.string.download_retry);
			break;
		case CANCING:
			name = AppContextHolder.getInstance().getContext().getString(R.string.deleting);
			break;
		case CANCEL:
			name =  AppContextHolder.getInstance().getContext().getString(R.string.deleting);
			break;
		}
		return name;
	}

	/**
	 * Only APK and SELF entries in COMPLETED status do anything. When canUpdate holds, the file at
	 * path is installed. Otherwise an APK entry launches the installed app, and a SELF entry shows
	 * a dialog. VIDEO and other types fall through with no action.
	 */
	public void open() {
		if (type == DownloadType.APK) {
			if (canOpen()) {
				if (canUpdate()) {
					ApkUtils.installApk(path);
				} else {

					// This one package gets a long toast instead of a launch attempt.
					if ("com.alipay.android.app".equals(packageName)) {
						DialogManager dm = new DialogManager(AppContextHolder.getInstance().getContext());
						dm.showToast(AppContextHolder.getInstance().getContext().getString(R.string.already_installed_alipay_service), Toast.LENGTH_LONG);
					} else {
						PackageManager pm = AppContextHolder.getInstance().getContext().getPackageManager();
						PackageInfo packageInfo = ApkUtils.getPackageInfo(AppContextHolder.getInstance().getContext(), packageName);
						// The intent is null when the package is not installed or has no launcher
						// entry, and then nothing happens.
						Intent launchIntent = packageInfo == null ? null : pm.getLaunchIntentForPackage(packageInfo.packageName);
						if (launchIntent != null) {
							AppContextHolder.getInstance().getContext().startActivity(launchIntent);
						}
					}
				}
			}
		} else if (type == DownloadType.VIDEO) {

		} else if (type == DownloadType.SELF) {
			if (canOpen()) {
				if (canUpdate()) {
					ApkUtils.installApk(path);
				} else {
					// The dialog title and text tell the user that a higher version is already
					// installed; the dialog is shown without button handlers.
					String titleText = "消息提示";
					String content = "您的手机已安装更高版本";
					DialogManager dm = new DialogManager(AppContextHolder.getInstance().getContext());
					dm.showButtonDialog(titleText, content, null, null);
				}
			}
		}
	}

	/**
	 * For SELF and APK, compares the installed versionName against the downloaded version through
	 * ApkUtils.needsUpdate. The local version is an empty string when the package is not
	 * installed. Every other type returns true.
	 */
	public boolean canUpdate() {
		// 做apk版本判断，用于提示安装
		if (type == DownloadType.SELF || type == DownloadType.APK) {
			String localApkVer = "";
			PackageInfo packageInfo = ApkUtils.getPackageInfo(AppContextHolder.getInstance().getContext(), packageName);
			if (packageInfo != null) {
				localApkVer = packageInfo.versionName;
			}
			return ApkUtils.needsUpdate(localApkVer, version, 4);
		}
		return true;
	}

	public boolean existsOnDisk() {
		// An empty path counts as absent; otherwise only the plain path is tested.
		if (!StringUtils.isEmpty(path)) {
			return new File(path).exists();
		}
		return false;
	}
	
	/**
	 * 兼容之前未下载完成资源文件
	 * @return
	 */
	public boolean likeExistsOnDisk() {
		// Checks path + ".tysx" first and then the plain path; either file counts. For example,
		// path /d/a.mp4 is found if /d/a.mp4.tysx or /d/a.mp4 exists.
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			result = new File(path + ".tysx").exists();
			if (result)
				return result;
			else
				result = new File(path).exists();
		}
		return result;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public String getTitle() {
		// A null or empty title falls back to the localized unknown string, so the UI never gets
		// null here.
		if(TextUtils.isEmpty(title)){
			return AppContextHolder.getInstance().getContext().getString(R.string.unknow);
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public DownloadType getType() {
		return type;
	}

	public void setType(DownloadType type) {
		this.type = type;
	}

	public long getBytes() {
		return bytes;
	}

	public String getDownloadBytesStr() {
		return FileUtils.formatFileSize(bytes);
	}
	public String getTotalStr() {
		return FileUtils.formatFileSize(total);
	}

	public void setBytes(long bytes) {
		this.bytes = bytes;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
	
	public String getDownloadPercentStr(){
		// Gives a percent with two decimals, rounded half up. For example, bytes 1 and total 3
		// give 100 / 3.0 = 33.333…, which becomes "33.33%". A total of zero or less gives the
		// Double 0.0, which prints as "0.0%".
		Number percent = total > 0 ? new BigDecimal(bytes * 100 / (Double.valueOf(total))).setScale(2, BigDecimal.ROUND_HALF_UP) : 0.00D;
		return percent+"%";
	}
	
	public float getDownloadPercent(){
		// Same rounding as getDownloadPercentStr, returned as a float: 1 of 3 gives 33.33f, and a
		// total that is not positive gives 0.0f.
		Number percent = total > 0 ? new BigDecimal(bytes * 100 / (Double.valueOf(total))).setScale(2, BigDecimal.ROUND_HALF_UP) : 0.00D;
		return percent.floatValue();
	}

	public int getVideoWatchTime() {
		return videoWatchTime;
	}

	public void setVideoWatchTime(int videoWatchTime) {
		this.videoWatchTime = videoWatchTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileRealName() {
		return fileRealName;
	}

	public void setFileRealName(String fileRealName) {
		this.fileRealName = fileRealName;
	}
	public boolean canPause(){
		// Only the active states can be paused. canDownload accepts only PAUSED and ERROR, so
		// COMPLETED, CANCEL, PAUSING and the EXISTS states allow neither pausing nor downloading.
		return status == DownloadStatus.DOWNLOADING || status == DownloadStatus.CONNECTING || status == DownloadStatus.PENDING || status == DownloadStatus.RETRYING;
	}
	public boolean canDownload(){
		return status == DownloadStatus.PAUSED || status == DownloadStatus.ERROR;
	}
	public boolean canOpen(){
		return status == DownloadStatus.COMPLETED;
	}
	public boolean isSelf(){
		return type == DownloadType.SELF;
	}

	/**
	 * Static check for the path + ".tysx" file only, without the plain-path fallback used by
	 * likeExistsOnDisk; an empty path gives false.
	 */
	public static boolean encryptFileExistsOnDisk(String path) {
		if (!TextUtils.isEmpty(path)) {
			return new File(path + ".tysx").exists();
		}
		return false;
	}
	
}
