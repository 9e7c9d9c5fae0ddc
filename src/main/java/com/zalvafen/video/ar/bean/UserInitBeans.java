/*
 * Holds the user-initialization result as a Response subclass: identity values, phone and carrier
 * data, VIP state, and many switches that control features such as push, barrage, sharing and DRM.
 * It is plain state with getters and setters. Most switches are ints whose codes come from the
 * field notes, and several have non-zero defaults that stand until a setter is called. The info
 * field has the same type, so one result can carry a nested UserInitBeans whose fields are read
 * apart from the outer one. Only getIsOpenBarrage converts its value, turning the stored int into
 * a boolean.
 */
package com.zalvafen.video.ar.bean;

import java.util.ArrayList;

/**
 * 用户初始化实体类
 */

public class UserInitBeans extends Response{
	

	/** 中国电信 **/
	public final static int USER_SUBTYPE_CHINANET = 1;
	/** 中国移动 **/
	public final static int USER_SUBTYPE_MOBILE = 2;
	/** 中国联通 **/
	public final static int USER_SUBTYPE_UNICOM = 3;
	/** 临时账户 **/
	public final static int USER_SUBTYPE_TEMP_ACCOUNT = 14;
	/** 流量上报接口地址 **/
	private String path;
	/** 错误上报接口地址 **/
	private String errorPath;
	/**手机流量提示**/
	private int flowTip;
	
    /**
     * None of these identity strings has a default, so each stays null until its setter is called.
     */
    private String uuid;
    private String mobile;
    /**
     * Starts at 0, which is not the carrier code given in the note, until a value is set.
     */
    private int mobileType = 0; // 1中国移动
    private String token;
    private String uid;
    private String nickname;
    /**
     * This field is separate from nickname. Each has its own getter and setter, so a value set
     * through one is not seen through the other.
     */
    private String nickName;
    private String phone;
    /**
     * 手机vip会员标志 1普通用户 2包月 3连续包月 4包年 5连续包年 6家庭包 0未登录
     */
    private int vipflag;
	/**是否包月用户**/
	private String bind; //是否订购包月，“1”是，“0”不是
	/**手机号码状态信息**/
	private String phoneStatus;// 00：成功，仅当非409成功的时候才去判断是否拉package，不成功则不拉package，使用之前缓存的filter参数

	
	/**
	 * A nested bean of this same class. It stays null unless setInfo is called.
	 */
	private UserInitBeans info;
	/**用户运营商类型，见USER_SUBTYPE_*常量**/
	private int subType;
	/**用户类型**/
	private int userType;
	/**是否开户用户**/
	private int isOpenFreeTrail; //是否开户用户，1表示是，0表示否
	/**用户分组**/
	private int userGroup; //推荐用户组类别：1 2 3 4，默认是0
	private String thumb;
	/**push开关  1打开，2关闭（付费点播，直播互斥）**/
	private int pushScreenControl = 1;
	/**国家多频**/
	private int multPushScreenControl = 0;  //0-关闭/1-开启  
	/**视频分享开关**/
	private int videoShareControl;
	/**打开视频分享**/
	private int sharePlayControl;
	/**是否开启移动用户流量提醒**/
	private int andAPush;
	/**弹幕开关 1打开 2关闭**/
	private int isOpenBarrage = 2;
	/**播放长连接 1打开 2关闭**/
	private int playerLongConnection = 1;
	/**jPush开关 1打开 0关闭**/
	private int jpushControl = 0;
	/**加密AppId**/
	private String empAppId;
	/**加密AppSecret**/
	private String empSecret;
	/**直播异常上报的开关 1打开 0关闭**/
	private int sltControl = 0;
	/**DRM接口地址**/
	private String drmurl;
	/**是否ipv6用户**/
	private int isIPV6 = 0;
	/**是否是弱密码**/
	private int isWeakPwd;
	
	/**
	 * Has no default beyond 0 and is stored apart from vipflag. Neither value is derived from the
	 * other.
	 */
	private int vipLevel ;
    /**用户头像**/
	private ArrayList<String> headUrl;
	/**用户地区信息**/
    private String provinceId;
    private String cityId;
    /**用户accountId**/
    private String accountNo;
    /**playlog初始化数据**/
    private QualityInfo qualityInfo;
    /**自动登陆通知时间**/
    private int popupTime;
    /**
	 * 后台代理的协议
	 */
    private PgwPathBean proxy;
	/**是否后台接口代理 "1"代理,"2"不代理*/
	private String isSubPgw;
	/**游戏互动视频账号体系互通**/
	private String isQAS;
    /**
     * 平流上报地址
     */
    private String flowReportDomain;
	/**0-关闭/1-打开*/
	private int floatPlayer;
	/** 判断是否是国家多频(0:国家多频云平台管理下非国家多频,1:国家多频,2:非国家多频) **/
	private int multifrequency;
	/**精准订购
	 * 1.订购单包 2.订购连续包 3.订购家庭包*/
	private int ifBilled;
	/**
	 * 短信发送接口开关
	 * 订摇一摇1-开关打开 2-开关闭
	 * */
	private String smsUpCode;
	/**
	 * 取消摇一摇
	 * */
	private String smsDownCode;
	/**
	 * 订摇一摇行为二次确认文言
	 * */
	private String smsSecondConfirmMsg;
	
	
	/**
	 * Reads the lower-case nickname field only, never nickName.
	 */
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public int getVipLevel() {
		return vipLevel;
	}
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	public int getIsWeakPwd() {
		return isWeakPwd;
	}
	public void setIsWeakPwd(int isWeakPwd) {
		this.isWeakPwd = isWeakPwd;
	}
	public int getIsIPV6() {
		return isIPV6;
	}
	public void setIsIPV6(int isIPV6) {
		this.isIPV6 = isIPV6;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public int getAndAPush() {
		return andAPush;
	}
	public void setAndAPush(int andAPush) {
		this.andAPush = andAPush;
	}
	/**
	 * Returns 1 until a value is set, because the field starts at 1.
	 */
	public int getPushScreenControl() {
		return pushScreenControl;
	}
	public void setPushScreenControl(int pushScreenControl) {
		this.pushScreenControl = pushScreenControl;
	}
	public int getVideoShareControl() {
		return videoShareControl;
	}
	public void setVideoShareControl(int videoShareControl) {
		this.videoShareControl = videoShareControl;
	}
	public int getSharePlayControl() {
		return sharePlayControl;
	}
	public void setSharePlayControl(int sharePlayControl) {
		this.sharePlayControl = sharePlayControl;
	}
	/**
	 * This path is the traffic report address. It is separate from errorPath and from
	 * flowReportDomain.
	 */
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getErrorPath() {
		return errorPath;
	}
	public void setErrorPath(String errorPath) {
		this.errorPath = errorPath;
	}

	public int getFlowTip() {
		return flowTip;
	}
	public void setFlowTip(int flowTip) {
		this.flowTip = flowTip;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getMobileType() {
		return mobileType;
	}
	public void setMobileType(int mobileType) {
		this.mobileType = mobileType;
	}
	public String getUid() {
		return uid;
	}
	/**
	 * Reads only the nickName field.
	 */
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * bind is a string, so callers compare it with "1" or "0" as text, not as an int.
	 */
	public String getBind() {
		return bind;
	}
	public void setBind(String bind) {
		this.bind = bind;
	}
	public String getPhoneStatus() {
		return phoneStatus;
	}
	public void setPhoneStatus(String phoneStatus) {
		this.phoneStatus = phoneStatus;
	}
	/**
	 * Returns the nested bean or null. Callers must check for null before reading its fields.
	 */
	public UserInitBeans getInfo() {
		return info;
	}
	public void setInfo(UserInitBeans info) {
		this.info = info;
	}
	/**
	 * isSubPgw is a string flag, "1" or "2" as text. The proxy protocol itself comes from
	 * getProxy.
	 */
	public String getIsSubPgw() {
		return isSubPgw;
	}
	public void setIsSubPgw(String isSubPgw) {
		this.isSubPgw = isSubPgw;
	}
	public PgwPathBean getProxy() {
		return proxy;
	}
	public void setProxy(PgwPathBean proxy) {
		this.proxy = proxy;
	}
	public String getIsQAS() {
		return isQAS;
	}
	public void setIsQAS(String isQAS) {
		this.isQAS = isQAS;
	}
	public int getIfBilled() {
		return ifBilled;
	}
	public void setIfBilled(int ifBilled) {
		this.ifBilled = ifBilled;
	}
	public String getSmsUpCode() {
		return smsUpCode;
	}
	public void setSmsUpCode(String smsUpCode) {
		this.smsUpCode = smsUpCode;
	}
	public String getSmsDownCode() {
		return smsDownCode;
	}
	public void setSmsDownCode(String smsDownCode) {
		this.smsDownCode = smsDownCode;
	}
	public String getSmsSecondConfirmMsg() {
		return smsSecondConfirmMsg;
	}
	public void setSmsSecondConfirmMsg(String smsSecondConfirmMsg) {
		this.smsSecondConfirmMsg = smsSecondConfirmMsg;
	}
	/**
	 * The field starts at 0, so a bean whose flag was never set reads as the not-logged-in code
	 * from the field note.
	 */
	public int getVipflag() {
		return vipflag;
	}
	public void setVipflag(int vipflag) {
		this.vipflag = vipflag;
	}
	
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	/**
	 * Compare the result with the USER_SUBTYPE_* constants. Its default of 0 matches none of them.
	 */
	public int getSubType() {
		return subType;
	}
	public void setSubType(int subType) {
		this.subType = subType;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getIsOpenFreeTrail() {
		return isOpenFreeTrail;
	}
	public void setIsOpenFreeTrail(int isOpenFreeTrail) {
		this.isOpenFreeTrail = isOpenFreeTrail;
	}
	public int getUserGroup() {
		return userGroup;
	}
	public void setUserGroup(int userGroup) {
		this.userGroup = userGroup;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it also change this bean.
	 */
	public ArrayList<String> getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(ArrayList<String> headUrl) {
		this.headUrl = headUrl;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	/**
	 * Returns null unless setQualityInfo was called.
	 */
	public QualityInfo getQualityInfo() {
		return qualityInfo;
	}
	public void setQualityInfo(QualityInfo qualityInfo) {
		this.qualityInfo = qualityInfo;
	}
	public int getPopupTime() {
		return popupTime;
	}
	public void setPopupTime(int popupTime) {
		this.popupTime = popupTime;
	}
	public String getFlowReportDomain() {
		return flowReportDomain;
	}
	public void setFlowReportDomain(String flowReportDomain) {
		this.flowReportDomain = flowReportDomain;
	}
	public int getFloatPlayer() {
		return floatPlayer;
	}
	public void setFloatPlayer(int floatPlayer) {
		this.floatPlayer = floatPlayer;
	}
	/**
	 * Defaults to 0, the first of the three codes in the field note.
	 */
	public int getMultifrequency() {
		return multifrequency;
	}
	public void setMultifrequency(int multifrequency) {
		this.multifrequency = multifrequency;
	}
	/**
	 * 设置弹幕标识
	 * @param isOpenBarrage 1打开 2关闭
	 */
	public void setIsOpenBarrage(int isOpenBarrage) {
		this.isOpenBarrage = isOpenBarrage;
	}
	/**
	 * 获取弹幕开关标识
	 * @return 标识为1时返回true
	 */
	public boolean getIsOpenBarrage() {
		return isOpenBarrage == 1;
	}
	/**
	 * Returns 1 until set, because the field starts at 1.
	 */
	public int getPlayerLongConnection() {
		return playerLongConnection;
	}
	public void setPlayerLongConnection(int playerLongConnection) {
		this.playerLongConnection = playerLongConnection;
	}
	/**
	 * Returns 0 until set.
	 */
	public int getJpushControl() {
		return jpushControl;
	}
	public void setJpushControl(int jpushControl) {
		this.jpushControl = jpushControl;
	}
	public String getEmpAppId() {
		return empAppId;
	}
	public void setEmpAppId(String empAppId) {
		this.empAppId = empAppId;
	}
	public String getEmpSecret() {
		return empSecret;
	}
	public void setEmpSecret(String empSecret) {
		this.empSecret = empSecret;
	}
	/**
	 * Returns 0 until set.
	 */
	public int getSltControl() {
		return sltControl;
	}
	public void setSltControl(int sltControl) {
		this.sltControl = sltControl;
	}
	public String getDrmurl() {
		return drmurl;
	}
	public void setDrmurl(String drmurl) {
		this.drmurl = drmurl;
	}
	/**
	 * Returns 0, the closed state from the field note, until set.
	 */
	public int getMultPushScreenControl() {
		return multPushScreenControl;
	}
	public void setMultPushScreenControl(int multPushScreenControl) {
		this.multPushScreenControl = multPushScreenControl;
	}
    
    
}
