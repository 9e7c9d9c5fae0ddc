/*
 * Reports what the device is connected through, using ConnectivityManager's NetworkInfo API and
 * TelephonyManager. It gives a numeric active network type, an availability check, a text label
 * for the active link, a numeric carrier code and a display string of carrier names. Carriers are
 * recognised from two sources: the APN name each mobile NetworkInfo reports as extra info, and the
 * SIM operator or subscriber code. In getNetworkName, the user's stored operator type from
 * UserManager can take precedence over the SIM code. The private APN and SIM helpers feed
 * getCarrierCode, while mapApnToCarrierName feeds getNetworkDisplayName.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 获取手机网络制式（2/3/4G）
 */
public class NetworkUtils {
    /**
     * Takes the application context from AppContextHolder, so no caller context is needed. Returns
     * the ConnectivityManager type constant of the active network, or -1 when none is active.
     */
    public static  int getActiveNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContextHolder.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.getType();
        }
        return -1;
    }
    
    /**
     * True only when an active network exists and reports itself available; connected state is not
     * checked separately.
     */
    public  static  boolean isNetworkAvailable(Context   context){
    	ConnectivityManager connectivityManager = (ConnectivityManager)
    			context.getSystemService(Context.CONNECTIVITY_SERVICE); 
    	 NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
    	 return  (info!=null  &&  info  .isAvailable());
    }
    public static boolean proxyEnabled = false;                                       //是否代理
    public static boolean hasCarrier = false;                                         //连接是否有效
    /**
     * Content URI of the preferred APN row in the telephony provider.
     */
    public static Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn"); //移动连接
    public static String TYPE_GPRS = "GPRS";
    public static String TYPE_EDGE = "EDGE";
    public static String TYPE_UMTS = "UMTS";
    public static String TYPE_CDMA = "CDMA";
    public static String TYPE_EVDO_0 = "EVDO_0";
    public static String TYPE_EVDO_A = "EVDO_A";
    public static String TYPE_EVDO_B = "EVDO_B";
    public static String TYPE_1XRTT = "1xRTT";
    public static String TYPE_HSDPA = "HSDPA";
    public static String TYPE_HSUPA = "HSUPA";
    public static String TYPE_HSPA = "HSPA";
    public static String TYPE_IDEN = "IDEN";
    public static String TYPE_LTE = "LTE";
    public static String TYPE_EHRPD = "EHRPD";
    public static String TYPE_HSPAP = "HSPAP";
	
    /**
     * 得到网络类别
     */
    public static String getNetworkName(Context _context) {
        // The literal text "null", not a Java null, is returned when there is no available active
        // network, or when it is neither mobile nor WIFI.
        String networkName = "null";// 上网接入点
        ConnectivityManager connMgr = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()){        //当前接入模式，移动或联通
            networkName = activeNetworkInfo.getTypeName();
            // For a mobile link the APN from the extra info becomes the name, upper-cased, so
            // ctnet becomes CTNET. Only CTWAP and CTNET survive the next step unchanged.
            if(networkName.equalsIgnoreCase("MOBILE")){
                if (activeNetworkInfo.getExtraInfo()!=null){
                    networkName=activeNetworkInfo.getExtraInfo().toUpperCase(Locale.getDefault());
                }
                // Any other APN is replaced. Operator type 1 gives CTNET; type 0 checks the SIM
                // code and gives CTNET only for the codes getSimCarrierCode maps to 1; everything
                // else gives 3G.
                if(!("CTWAP".equalsIgnoreCase(networkName) || "CTNET".equalsIgnoreCase(networkName))){
                    if(UserManager.getCurrentUser().getOperatorType()==1){
                        networkName="CTNET";
                    }else if(UserManager.getCurrentUser().getOperatorType()==0){
                        String operatorCode= CommonUtils.getOperatorCode(_context);
                        boolean isTelecom=operatorCode.equals("46003")||operatorCode.equals("46005")||operatorCode.equals("46011");
                        if(isTelecom){
                            networkName="CTNET";
                        }else{
                            networkName="3G";
                        }
                    }else{
                        networkName="3G";
                    }

                }

                // The subtype check runs after the APN step and overrides its result for LTE and
                // NR; other subtypes keep CTNET, CTWAP or 3G.
                int network = activeNetworkInfo.getSubtype();
                if(network==TelephonyManager.NETWORK_TYPE_LTE){//4G根据运营商判断
                    // Type 0 defers to the SIM code, matched exactly against the same codes
                    // getSimCarrierCode groups. Codes it maps to 3 read 2-4G, those mapped to 2
                    // read 3-4G, and those mapped to 1 read 1-4G. A null code keeps the name from
                    // the APN step.
                    if(UserManager.getCurrentUser().getOperatorType()==0){
                        String operatorCode= CommonUtils.getOperatorCode(_context);
                        if(operatorCode!=null){
                            boolean isMobile=operatorCode.equals("46000")||operatorCode.equals("46002")||operatorCode.equals("46004")||operatorCode.equals("46007");
                            boolean isUnion=operatorCode.equals("46001")||operatorCode.equals("46006")||operatorCode.equals("46009");
                            boolean isTelecom=operatorCode.equals("46003")||operatorCode.equals("46005")||operatorCode.equals("46011");
                            if(isMobile){
                                networkName="2-4G";
                            }else if(isUnion){
                                networkName="3-4G";
                            }else if(isTelecom){
                                networkName="1-4G";
                            }else {
                                networkName="4G";
                            }
                        }
                    }else if(UserManager.getCurrentUser().getOperatorType()==1){
                        networkName="1-4G";
                    }else if(UserManager.getCurrentUser().getOperatorType()==3){
                        networkName="2-4G";
                    }else if(UserManager.getCurrentUser().getOperatorType()==2){
                        networkName="3-4G";
                    }else {
                        networkName="4G";
                    }
                }else if(network==TelephonyManager.NETWORK_TYPE_NR){
                    networkName="5G";
                }

            }else if(networkName.equalsIgnoreCase("WIFI")){
                networkName="WIFI";
            }else{
                networkName = "null";
            }
        }else{
            networkName = "null";// 上网接入点
        }

        return networkName;
    }

    /**
     * 通过apn判断接入点运营商<br>
     *   CTNET = 1   //电信 
	 *   CTWAP = 1
	 *   UNINET = 2  //联通
	 *   UNIWAP = 2
	 *   CMNET = 3    //移动
	 *   CMWAP = 3     
	 */
    public static int getCarrierCode(Context _current) {
        // 0 means no carrier was recognised; 1, 2 and 3 follow the grouping in the Javadoc above.
        int carrierCode = 0;

        String activeApnName = getActiveApnName(_current);
        List<String> allApnList = getAllApnList(_current);
        // With no active mobile APN, the first non-WIFI APN across all networks decides. For
        // example, the list WIFI, cmnet yields 3.
        if(activeApnName == null || activeApnName.equalsIgnoreCase("WIFI") ){
            if(allApnList.size()>1){
                allApnList.remove("WIFI");
                String apnname = allApnList.get(0);
                if(apnname.equalsIgnoreCase("3gwap") || apnname.equalsIgnoreCase("uniwap")
                        || apnname.equalsIgnoreCase("3gnet") || apnname.equalsIgnoreCase("uninet")){
                    carrierCode = 2;
                }else if(apnname.equalsIgnoreCase("cmnet") || apnname.equalsIgnoreCase("cmwap")){
                    carrierCode = 3;
                }else if(apnname.equalsIgnoreCase("ctnet") || apnname.equalsIgnoreCase("ctwap") || apnname.equalsIgnoreCase("ctlte")){
                    carrierCode = 1;
                }
            }else{
                // With a single entry or none, the SIM's operator or subscriber code decides.
                carrierCode = getSimCarrierCode(_current);
            }
        }else{
            // An active mobile APN is matched directly. An unrecognised name leaves 0, and the SIM
            // is not consulted in that case.
            if(activeApnName.equalsIgnoreCase("3gwap") || activeApnName.equalsIgnoreCase("uniwap")
                    || activeApnName.equalsIgnoreCase("3gnet") || activeApnName.equalsIgnoreCase("uninet")){
                carrierCode = 2;
            }else if(activeApnName.equalsIgnoreCase("cmnet") || activeApnName.equalsIgnoreCase("cmwap")){
                carrierCode = 3;
            }else if(activeApnName.equalsIgnoreCase("ctnet") || activeApnName.equalsIgnoreCase("ctwap") || activeApnName.equalsIgnoreCase("ctlte")){
                carrierCode = 1;
            }
        }

        return carrierCode;
    }

    /**
     * Returns names in ConnectivityManager order without duplicates. Networks with no extra info
     * are dropped.
     */
    private static List<String> getAllApnList(Context _context) {
        // 功能：返回所有网络的接入点名称，wifi 记为 WIFI
        ConnectivityManager connMgr = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();

        List<String> apnList = new ArrayList<String>();
        if(allNetworkInfo != null){
            for(int i=0; i<allNetworkInfo.length; i++){
                NetworkInfo networkInfo = allNetworkInfo[i];
                String apnName = null;
                if(networkInfo.getTypeName().equalsIgnoreCase("WIFI")){
                    apnName = networkInfo.getTypeName();
                }else{
                    apnName = networkInfo.getExtraInfo();

                }
                // contains is case-sensitive, so cmnet and CMNET would both be kept.
                if(apnName != null && !apnList.contains(apnName)){
                    apnList.add(apnName);
                }

            }

        }

        return apnList;
    }


    /**
     * Returns null when nothing is active or available, and also when a mobile network reports no
     * extra info; getCarrierCode treats both cases like WIFI.
     */
    private static String getActiveApnName(Context _context) {
        // 功能：返回当前活动网络的接入点名称
        ConnectivityManager connMgr = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        String name = null;
        if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()){        //当前接入模式，移动或联通
            if(activeNetworkInfo.getTypeName().equalsIgnoreCase("WIFI")){
                name = activeNetworkInfo.getTypeName();
            }else{
                name = activeNetworkInfo.getExtraInfo();
            }
        }

        return name;
    }

    /**
     * Returns 0 unless READ_PHONE_STATE is granted and a code is read. Any exception from the
     * telephony calls is printed and also yields 0.
     */
    private static int getSimCarrierCode(Context _context) {
        // 功能：获得sim卡运营商信息

        String code = null;
        try {
            boolean hasPermission = CommonUtils.hasPermission(android.Manifest.permission.READ_PHONE_STATE, _context);
            if(hasPermission){
                // From Android 10 the SIM operator code is read instead of the subscriber ID. Both
                // begin with the operator prefix, so the startsWith checks below work on either.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    code = ((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
                }else{
                    code = ((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int carrierCode = 0;
        if(code != null){
            // Prefix matching lets a full subscriber ID beginning 46002 still map to 3.
            if(code.startsWith("46000") || code.startsWith("46002") || code.startsWith("46004") || code.startsWith("46007")){
                carrierCode = 3; //中国移动
            }else if(code.startsWith("46001") || code.startsWith("46006") || code.startsWith("46009")){
                carrierCode = 2; //中国联通
            }else if(code.startsWith("46003") || code.startsWith("46005") || code.startsWith("46011")){
                carrierCode = 1; //中国电信
            }
        }

        return carrierCode;
    }

    /**
     * Builds a comma-joined text of up to two carrier names from the mobile APNs, or the literal
     * "null" when none is known.
     */
    public static String getNetworkDisplayName(Context _context){
        String networkName = "null";
        ConnectivityManager connMgr = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();

        List<String> apnList = new ArrayList<String>();
        if(allNetworkInfo != null){
            for(int i=0; i<allNetworkInfo.length; i++){
                NetworkInfo networkInfo = allNetworkInfo[i];
                String apnName = null;
                if(networkInfo.getTypeName().equalsIgnoreCase("WIFI")){
                    apnName = networkInfo.getTypeName();
                }else{
                    apnName = networkInfo.getExtraInfo();

                }

                // Unlike getAllApnList, WIFI entries are skipped here, so only mobile APNs fill
                // the list.
                if(!"WIFI".equalsIgnoreCase(apnName) && apnName != null && !apnList.contains(apnName)){
                    apnList.add(apnName);
                }

            }

            String name1 = "null";
            String name2 = "null";
            // Only the first two distinct APNs count. An unrecognised APN maps to "null" and drops
            // out of the join below.
            if(apnList.size()>=2){
                name1 = mapApnToCarrierName(apnList.get(0));
                name2 = mapApnToCarrierName(apnList.get(1));
            }else if(apnList.size()==1){
                name1 = mapApnToCarrierName(apnList.get(0));
                name2 = "null";
            }else{
                name1 = "null";
                name2 = "null";
            }
            // 非电信时取SIM卡运营商名称
            if(!"中国电信".equals(name1) && !"中国电信".equals(name2)){
                // Applies only when neither slot holds the carrier-1 name. The SIM operator name
                // then replaces name1 only, so two recognised APNs give the SIM name joined with
                // name2.
                boolean hasPermission = CommonUtils.hasPermission(android.Manifest.permission.READ_PHONE_STATE, _context);
                if(hasPermission){
                    TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
                    String simOperatorName = telephonyManager.getSimOperatorName();
                    if(simOperatorName != null && !"null".equalsIgnoreCase(simOperatorName)){
                        name1 = simOperatorName;
                    }
                }
            }
            // For example, name1 "null" with a real name2 gives just name2, and two real names
            // give name1,name2.
            if("null".equalsIgnoreCase(name1) && "null".equalsIgnoreCase(name2)){
                networkName = "null";
            }else if("null".equalsIgnoreCase(name1)){
                networkName = name2;
            }else if("null".equalsIgnoreCase(name2)){
                networkName = name1;
            }else{
                networkName = name1 + "," + name2;
            }
        }else{
            networkName = "null";// 上网接入点
        }

        return networkName;
    }

    private static String mapApnToCarrierName(String _apn){
        // Any APN outside the listed names, compared ignoring case, returns the literal "null".
        String carrierName = "null";     //移动或联通

        if(_apn.equalsIgnoreCase("3gwap") || _apn.equalsIgnoreCase("uniwap")
                || _apn.equalsIgnoreCase("3gnet") || _apn.equalsIgnoreCase("uninet")){
            carrierName = "中国联通";
        }else if(_apn.equalsIgnoreCase("cmnet") || _apn.equalsIgnoreCase("cmwap")){
            carrierName = "中国移动";
        }else if(_apn.equalsIgnoreCase("ctnet") || _apn.equalsIgnoreCase("ctwap") || _apn.equalsIgnoreCase("ctlte")){
            carrierName = "中国电信";
        }

        return carrierName;
    }
}
