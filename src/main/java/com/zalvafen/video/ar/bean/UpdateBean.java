/*
 * Describes a version offered for an app and decides whether the installed package needs updating.
 * The isupdate mode gates every check. Only the required, optional and manual modes look up the
 * installed package named by appname and compare its versionName with version through
 * ApkUtils.needsUpdate. requiredUpdate, optionalUpdate and manualUpdate each also check that
 * isupdate equals their own mode. isDownLoading is a separate flag that callers set and read
 * themselves.
 */
package com.zalvafen.video.ar.bean;

import android.content.pm.PackageInfo;

import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.utils.ApkUtils;

public class UpdateBean {
	/**
	 * 不升级
	 */
	public static final int UPDATE_NONE = 0;
	/**
	 * 强制升级
	 */
	public static final int UPDATE_REQUIRED = 1;
	/**
	 * 可选升级
	 */
	public static final int UPDATE_OPTIONAL = 2;
	/**
	 * 手动升级
	 */
	public static final int UPDATE_MANUAL = 3;
	
	/**
	 * 是否正在下载新版本
	 */
	private boolean isDownLoading = false;
	
	private int appid;
	private String appname;
	private String description;
	private String version;
	/**
	 * Expected to hold one of the UPDATE_* constants. UPDATE_NONE or any other value makes every
	 * update check return false.
	 */
	private int isupdate;
	private String path;

	public boolean isDownLoading() {
		return isDownLoading;
	}
	public void setDownLoading(boolean isDownLoading) {
		this.isDownLoading = isDownLoading;
	}
	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(int isupdate) {
		this.isupdate = isupdate;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * 是否需要升级
	 */
	public boolean needUpdate(){
		if(isupdate == UPDATE_REQUIRED || isupdate == UPDATE_OPTIONAL ||isupdate == UPDATE_MANUAL){
			// appname is used as the package name in the lookup. When no package info is found,
			// the installed version is passed to needsUpdate as an empty string.
			PackageInfo info = ApkUtils.getPackageInfo(AppContextHolder.getInstance().getContext(), appname);
			// Always passes level 3. needUpdate(int) runs the same steps with the caller's level
			// instead.
			return ApkUtils.needsUpdate((info == null ? "" : info.versionName), version, 3);
		}else{
			return false;
				
		}
	}
	
	/**
	 * 是否需要升级
	 */
	public boolean needUpdate(int level){
		if(isupdate == UPDATE_REQUIRED || isupdate == UPDATE_OPTIONAL ||isupdate == UPDATE_MANUAL){
			PackageInfo info = ApkUtils.getPackageInfo(AppContextHolder.getInstance().getContext(), appname);
			return ApkUtils.needsUpdate((info == null ? "" : info.versionName), version, level);
		}else{
			return false;
				
		}
	}

	/**
	 * 是否强制升级
	 */
	public boolean requiredUpdate(boolean bigUpdate) {
		if(bigUpdate){
			// With bigUpdate true the comparison uses level 4 instead of the default 3. For
			// example, isupdate 1 with bigUpdate true calls needUpdate(4).
			return isupdate == UPDATE_REQUIRED && needUpdate(4);
		}
		return isupdate == UPDATE_REQUIRED && needUpdate();
	}
	
	/**
	 * 是否可选升级
	 */
	public boolean optionalUpdate(int level) {
		return isupdate == UPDATE_OPTIONAL && needUpdate(level);
	}
	
	/**
	 * 是否手动升级
	 */
	public boolean manualUpdate() {
		return isupdate == UPDATE_MANUAL && needUpdate();
	}
}
