/*
 * Static helpers for an Android app: reading telephony identifiers through public and reflective
 * dual-SIM calls, loading a channel id from an asset or app file, building and rewriting URL query
 * strings, picking a download path by free space, and small text, bitmap and device queries.
 * getSubscriberIdForSim picks a reader by SDK level; each reader yields a two-slot array whose
 * entries are compared against getSimOperator. getChannelId goes through loadChannelIds, which can
 * fall back to loadChannelIdFromFile. buildWebUrl joins getChannelId, getAppVersionName and
 * buildQueryString for hosts accepted by isPortalHost. The only shared mutable state is
 * lastCallTime, which is read and written by isWithinInterval.
 */
package com.zalvafen.video.ar.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.BuildInfo;
import com.zalvafen.video.ar.common.StoragePaths;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.update.DownloadInfo;
import com.zalvafen.video.ar.update.DownloadTaskManager;
import com.tv189.sdk.player.ity.ItyMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Time in milliseconds of the last isWithinInterval call that returned false. It starts at 0,
     * so the first call sees a huge delta and returns false.
     */
    private static long lastCallTime = 0;
    public static boolean isDebugMode = false;
    public static boolean isFlagSet = false;

    /**
     * Prefixes a yyyyMMddHHmmss timestamp, with no separator, to the printed trace, then turns
     * each newline into a comma and drops tabs so the trace fits on one line: "E\n\tat a.b"
     * becomes "<time>E,at a.b".
     */
    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);

        String exceptionInfo = DateTimeUtils.formatCurrentDate("yyyyMMddHHmmss") + sw.getBuffer();
        return exceptionInfo.replaceAll("\n", ",").replace("\t", "");
    }

    /**
     * Returns "null" whenever getSimOperator does, even if the network operator is known.
     * Otherwise it returns the network operator when that starts with "46", and else the first
     * five characters of the SIM value.
     */
    public static String getOperatorCode(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String operatorCodeLocal = telephonyManager.getNetworkOperator();
        String simCode = getSimOperator(context);
        if ("null".equalsIgnoreCase(simCode)) {
            return "null";
        }
        if (operatorCodeLocal != null && operatorCodeLocal.startsWith("46")) {
            return operatorCodeLocal;
        }
        // A SIM value of "123456789" gives "12345"; anything shorter than five characters gives
        // "null".
        return (simCode != null && simCode.length() >= 5) ? simCode.substring(0, 5) : "null";
    }

    /**
     * Needs READ_PHONE_STATE. From Q it reads getSimOperator, and before Q it reads
     * getSubscriberId. Empty or "Unknown" values and a missing permission all map to the literal
     * string "null", so callers test for that text rather than for a null reference.
     */
    @SuppressLint("MissingPermission")
    public static String getSimOperator(Context context) {
        if (CommonUtils.hasPermission(android.Manifest.permission.READ_PHONE_STATE, context)) {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String simOperator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                simOperator = telephonyManager.getSimOperator();
            } else {
                simOperator = telephonyManager.getSubscriberId();
            }
            if (TextUtils.isEmpty(simOperator) || "Unknown".equalsIgnoreCase(simOperator)) {
                return "null";
            } else {
                return simOperator;
            }
        } else {
            return "null";
        }
    }

    /**
     * Returns the text "null" on Q and later, without the permission, or when both slots are
     * rejected.
     */
    public static String getSubscriberIdForSim(Context context) {
        // 优先返回卡2的 IMSI，其次卡1
        if (CommonUtils.hasPermission(android.Manifest.permission.READ_PHONE_STATE, context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return "null";
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String[] subscriberIds = null;
                // From Lollipop the hidden per-subscription call is used, keyed by siminfo row
                // ids. Earlier levels try the vendor dual-SIM calls in getSubscriberIdsGemini.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    subscriberIds = CommonUtils.getSubscriberIds(context, telephonyManager);
                } else {
                    subscriberIds = CommonUtils.getSubscriberIdsGemini(context, telephonyManager);
                }
                // Both readers return either null or an array of exactly two entries, so indexes 0
                // and 1 are in range here.
                if (subscriberIds != null) {
                    String subscriberId1 = subscriberIds[1];
                    // Slot 1 is tried before slot 0. An id equal to the getSimOperator result,
                    // empty, or "Unknown" is skipped.
                    if (!(subscriberId1 == null || "".equals(subscriberId1) || CommonUtils.getSimOperator(context).equalsIgnoreCase(subscriberIds[1]) || "Unknown".equalsIgnoreCase(subscriberIds[1]))) {
                        return subscriberId1;
                    }
                    String subscriberId0 = subscriberIds[0];
                    if (!(subscriberId0 == null || "".equals(subscriberId0) || CommonUtils.getSimOperator(context).equalsIgnoreCase(subscriberIds[0]) || "Unknown".equalsIgnoreCase(subscriberIds[0]))) {
                        return subscriberId0;
                    }
                }
            }
        }
        return "null";
    }

    /**
     * Looks up the siminfo row id for slots 0 and 1 and passes each one to the hidden
     * getSubscriberId overload through reflection. A slot with no row passes -1. The returned
     * array always has two entries; any that could not be read stay null.
     */
    private static String[] getSubscriberIds(Context context, TelephonyManager telephonyManager) {
        // These lookups sit outside the try block, so a failing content query reaches the caller
        // instead of being swallowed.
        int slotId0 = CommonUtils.getSimInfoId(context, 0);
        int slotId1 = CommonUtils.getSimInfoId(context, 1);
        String[] subscriberIds = new String[]{null, null};
        try {
            // Level 21 exposes the overload with a long parameter and later levels with an int.
            // Asking for the wrong type throws NoSuchMethodException, which the catch below
            // absorbs.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Method method = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", Long.TYPE);
                method.setAccessible(true);
                subscriberIds[0] = (String) method.invoke(telephonyManager, (long) slotId0);
                subscriberIds[1] = (String) method.invoke(telephonyManager, (long) slotId1);
            } else {
                Method method = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", Integer.TYPE);
                method.setAccessible(true);
                subscriberIds[0] = (String) method.invoke(telephonyManager, slotId0);
                subscriberIds[1] = (String) method.invoke(telephonyManager, slotId1);
            }
        } catch (Exception | Error ex) {
            // 反射失败时返回已取到的部分
        }
        return subscriberIds;
    }

    /**
     * Tries three reflective strategies in order. Each one starts from a fresh two-slot array and
     * sets it to null on failure, so the next strategy runs. The method returns null only if all
     * three fail. A strategy that finishes without throwing ends the search, even if the ids it
     * read are null.
     */
    @SuppressLint("MissingPermission")
    private static String[] getSubscriberIdsGemini(Context context, TelephonyManager telephonyManager) {
        // 依次尝试各厂商的双卡接口
        String[] subscriberIds = new String[]{null, null};
        try {
            try {
                Method method = telephonyManager.getClass().getDeclaredMethod("getSubscriberIdGemini", Integer.TYPE);
                method.setAccessible(true);
                subscriberIds[0] = (String) method.invoke(telephonyManager, 0);
                subscriberIds[1] = (String) method.invoke(telephonyManager, 1);
            } catch (Exception ex) {
                subscriberIds = null;
            }
            TelephonyManager tm = null;
            if (subscriberIds == null) {
                try {
                    subscriberIds = new String[]{null, null};
                    Class clazz = Class.forName("com.android.internal.telephony.PhoneFactory");
                    Method method = clazz.getMethod("getServiceName", String.class, int.class);
                    // getServiceName is static, so invoke ignores its first argument. The two
                    // calls give the service names for slots 0 and 1.
                    tm = (TelephonyManager) context.getSystemService((String) method.invoke(clazz, Context.TELEPHONY_SERVICE, 0));
                    TelephonyManager tm2 = (TelephonyManager) context.getSystemService((String) method.invoke(clazz, Context.TELEPHONY_SERVICE, 1));
                    subscriberIds[0] = tm.getSubscriberId();
                    subscriberIds[1] = tm2.getSubscriberId();
                } catch (Exception ex) {
                    subscriberIds = null;
                }
            }
            if (subscriberIds == null) {
                try {
                    subscriberIds = new String[]{null, null};
                    Class<?> multiSim_msim = Class.forName("android.telephony.MSimTelephonyManager");
                    Object multiSim_obj = context.getSystemService("phone_msim");
                    Method method = multiSim_msim.getDeclaredMethod("getSubscriberId", Integer.TYPE);
                    method.setAccessible(true);
                    subscriberIds[0] = (String) method.invoke(multiSim_obj, 0);
                    subscriberIds[1] = (String) method.invoke(multiSim_obj, 1);
                } catch (Exception ex) {
                    subscriberIds = null;
                }
            }
        } catch (IllegalArgumentException ex) {
            subscriberIds = null;
        }
        return subscriberIds;
    }

    /**
     * Queries the telephony siminfo table for the row whose sim_id equals the slot and returns
     * that row's _id. It returns -1 when the cursor is null or empty. The cursor is closed in
     * finally whether or not reading it succeeds.
     */
    private static int getSimInfoId(Context c, int slotId) {
        Uri uri = Uri.parse("content://telephony/siminfo");
        int result = -1;
        ContentResolver cr = c.getContentResolver();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_id", "sim_id", "icc_id", "display_name", "number"};
            String[] match = new String[]{String.valueOf(slotId)};
            cursor = cr.query(uri, projection, "sim_id = ?", match, null);
            if ((null != cursor) && (cursor.moveToFirst())) {
                result = cursor.getInt(cursor.getColumnIndex("_id"));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * True only when the permission is currently granted to this app.
     */
    public static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取播放器版本
     */
    public static String getPlayerVersion() {

        // Keeps the text before the first '-', so "2.3.1-beta" becomes "2.3.1".
        String mediaPlayerVersion = ItyMediaPlayer.getVersion();
        if (mediaPlayerVersion != null && mediaPlayerVersion.contains("-")) {
            mediaPlayerVersion = mediaPlayerVersion.substring(0, mediaPlayerVersion.indexOf("-"));
            Logger.debug("Util", "getCustomMediaPlayerVersion:" + mediaPlayerVersion);
        }

        // An empty result, including a version that starts with '-', falls back to the last cached
        // version and then to the build default. A non-empty result is cached for later calls.
        if (TextUtils.isEmpty(mediaPlayerVersion)) {
            return TextUtils.isEmpty(UserPrefs.getInstance().getPlayerVersion()) ? BuildInfo.DEFAULT_PLAYER_VERSION : UserPrefs.getInstance().getPlayerVersion();
        } else {
            UserPrefs.getInstance().setPlayerVersion(mediaPlayerVersion);
            return mediaPlayerVersion;

        }
    }

    // 获取app版本名称
    public static String getAppVersionName(Context context) {
        // Returns null when the package is not found. buildWebUrl passes that null on, and
        // buildQueryString then writes it as "ver=null".
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 替换url中指定请求参数值
     *
     * @param url
     * @param param    key
     * @param newValue new value
     * @return 替换之后的url
     */
    public static String replaceUrlParam(String url, String param, String newValue) {
        // A null url or newValue returns the url unchanged.
        if (null == url || null == newValue)
            return url;
        // Matches "?param=value&" or "&param=value&", or the same at the end of the url, lazily.
        // param is inserted as a regex, not as literal text. For example, "a?x=1&y=2" with param x
        // and value 5 matches "?x=1&", which becomes "?x=5&".
        String regex = "[&\\?]" + param + "=\\S{0,}?&|[&\\?]" + param + "=\\S{0,}?$";
        Matcher matcher = Pattern.compile(regex).matcher(url);
        String result = url;
        if (matcher.find()) {
            String str = matcher.group();
            // The lazy \S{0,}? stops at the first '&', so a segment that ends in '&' holds just
            // one parameter. The matching trailing form is chosen: "&y=2" at the end becomes
            // "&y=5".
            if (str.endsWith("&")) {
                str = str.replaceAll("=\\S{0,}&", "=" + newValue + "&");
            } else {
                str = str.replaceAll("=\\S{0,}", "=" + newValue);
            }
            // Every match of the pattern in the url, not only the first, is replaced by this one
            // rewritten segment, including its leading '?' or '&'. Characters '$' and '\' in
            // newValue take on replacement-string meaning in these replaceAll calls.
            result = result.replaceAll(regex, str);
            System.out.println("mmmm===" + result);
        }
        return result;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取渠道ID
     *
     * @param context
     * @return
     */
    public static String getChannelId(Context context) {
        // Returns "" when no key matches. loadChannelIds always stores the id under the exact key
        // "channelID", and the case-insensitive scan finds it there.
        String channelID = "";
        ConcurrentHashMap<String, String> maps = loadChannelIds(context);
        if (maps != null && maps.size() > 0) {
            Set<Map.Entry<String, String>> set = maps.entrySet();
            for (Map.Entry<String, String> entry : set) {
                if ("channelID".equalsIgnoreCase(entry.getKey())) {
                    channelID = entry.getValue();
                    break;
                }
            }
        }
        return channelID;
    }

    public static ConcurrentHashMap<String, String> loadChannelIds(Context context) {
        ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<String, String>();
        InputStream inputStream;
        try {
            inputStream = context.getResources().getAssets().open("IDS.txt");
            BufferedReader buffReader;
            buffReader = new BufferedReader(new InputStreamReader(inputStream,
                    "utf-8"));
            String str = buffReader.readLine();
            boolean isExist = false;
            while (str != null) {
                if (!str.startsWith("//") && str.contains(":")) {
                    String temp[] = str.split(":");
                    if (2 == temp.length) {
                        if ("channelID".equalsIgnoreCase(temp[0])) {
                            maps.put("channelID", temp[1]);
                            isExist = true;
                        } else {
                            maps.put(temp[0], temp[1]);
                        }
                    }
                }
                str = buffReader.readLine();
            }
            // With no channelID line in the asset, the id is taken from the copy in the files
            // directory. With one, AssetSyncThread is started.
            if (!isExist) {
                loadChannelIdFromFile(context, maps);
            } else {
                new AssetSyncThread(context).start();
            }

            inputStream.close();
        } catch (FileNotFoundException e) {
            // A missing asset is handled like an asset with no channelID line.
            loadChannelIdFromFile(context, maps);
        } catch (IOException e) {
            Logger.error("Util", e.toString());
        } catch (IndexOutOfBoundsException e) {
            Logger.error("Util", e.toString());
        }
        return maps;
    }

    /**
     * Uses the same line format as the asset, but keeps only the first channelID entry and ignores
     * other keys. A missing file leaves the map unchanged. Any read error is logged and also
     * leaves the map unchanged.
     */
    private static void loadChannelIdFromFile(Context context,
                                              ConcurrentHashMap<String, String> maps) {
        File file = new File(context.getFilesDir() + "/IDS.txt");
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                BufferedReader buffReader = new BufferedReader(
                        new InputStreamReader(in, "utf-8"));
                String str = buffReader.readLine();
                while (str != null) {
                    if (!str.startsWith("//") && str.contains(":")) {
                        String temp[] = str.split(":");
                        if (2 == temp.length) {
                            if ("channelID".equalsIgnoreCase(temp[0])) {
                                maps.put("channelID", temp[1]);
                                break;
                            }
                        }
                    }
                    str = buffReader.readLine();
                }
                in.close();
            } catch (Exception e) {
                Logger.error("Util", e.toString());
            }
        }
    }

    /**
     * 获取操作系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Returns true when the last recorded time is strictly earlier and less than interval ms ago,
     * without updating it. So the window counts from the last false result. With interval 500: a
     * call at t=1000 returns false and records 1000, t=1300 returns true, and t=1600 returns false
     * (delta 600). A delta of zero or less also returns false and resets the time.
     */
    public static boolean isWithinInterval(int interval) {
        long time = System.currentTimeMillis();
        long delta = time - lastCallTime;
        if (0 < delta && delta < interval) {
            return true;
        }
        lastCallTime = time;
        return false;
    }

    /**
     * 工具方法，构造query串。encode为true,构造的将做encode。encode为false则不做encode
     *
     * @param parameterList
     * @param isUrlEncodeForEachParam
     * @return
     */
    public static String buildQueryString(
            List<Map.Entry<String, String>> parameterList,
            boolean isUrlEncodeForEachParam) {
        // Null or empty input gives "". Entries are joined with '&'. A null or blank value is
        // written as the text "null", and other values are trimmed. With encoding, [("a"," x y
        // "),("b","")] gives "a=x+y&b=null", because URLEncoder turns spaces into '+'.
        if (parameterList == null || parameterList.size() == 0) {
            return "";
        }

        StringBuilder strBuilder = new StringBuilder();
        boolean isFirst = true;
        for (int i = 0, end = parameterList.size(); i < end; ++i) {
            if (isFirst) {
                isFirst = false;
            } else {
                // The separator is written before the entry is checked, so a skipped null entry in
                // the unencoded branch still leaves its '&'.
                strBuilder.append("&");
            }

            if (isUrlEncodeForEachParam) {
                if (TextUtils.isEmpty(parameterList.get(i).getValue()) || TextUtils.isEmpty(parameterList.get(i).getValue().trim())) {
                    strBuilder.append(URLEncoder.encode(parameterList.get(i).getKey()) + "=" + "null");
                } else {
                    strBuilder.append(URLEncoder.encode(parameterList.get(i).getKey()) + "=" + URLEncoder.encode(parameterList.get(i).getValue().trim()));
                }
            } else {
                if (parameterList.get(i) != null) {
                    if (TextUtils.isEmpty(parameterList.get(i).getValue()) || TextUtils.isEmpty(parameterList.get(i).getValue().trim())) {
                        strBuilder.append(parameterList.get(i).getKey() + "=" + "null");
                    } else {
                        strBuilder.append(parameterList.get(i).getKey() + "=" + parameterList.get(i).getValue().trim());
                    }
                }
            }
        }
        return strBuilder.toString();
    }

    /**
     * Free bytes are available blocks times block size: 1000 blocks of 4096 bytes gives 4,096,000.
     */
    public static long getAvailableExternalStorage() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        return availableBlocks * blockSize;
    }

    /**
     * 获取省份id
     *
     * @param context
     * @return
     */
    public static String getProvinceId(Context context) {
        // Uses the logged-in user's province unless it is empty or "0". In that case, or when
        // nobody is logged in, the stored preference is used.
        String provinceId = "";
        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUserInfo() != null) {
            provinceId = UserManager.getInstance().getUserInfo().getProvinceId();
            if (TextUtils.isEmpty(provinceId) || provinceId.equals("0")) {
                provinceId = UserPrefs.getInstance().getProvinceId();
            }
        } else {
            provinceId = UserPrefs.getInstance().getProvinceId();
        }
        return provinceId;
    }


    /**
     * 获取android_id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // The ANDROID_ID key is read through Settings.System. An empty result becomes upper-case
        // "NULL", unlike the lower-case "null" used by the telephony helpers.
        String androidId = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID
        );
        if (TextUtils.isEmpty(androidId)) {
            androidId = "NULL";
        }
        return androidId;
    }

    /**
     * Returns the start index of the n-th match. For pattern "a" in "banana" with n=2, the matches
     * are at 1, 3 and 5, and the loop stops at 3. With fewer than n matches, or n of zero or less,
     * find ends false and m.start() throws IllegalStateException.
     */
    public static int indexOfNthMatch(int n, String pattern, String input) {
        Matcher m = Pattern.compile(pattern).matcher(input);
        int i = 0;
        while (m.find())
            if (n == ++i)
                break;
        return m.start();
    }

    /**
     * True as soon as any network reported by getAllNetworkInfo is CONNECTED. Each network's state
     * and type are printed to standard output before it is tested.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null && info.length > 0) {
            for (int i = 0; i < info.length; i++) {
                System.out.println(i + "===状态===" + info[i].getState());
                System.out.println(i + "===类型===" + info[i].getTypeName());
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {// 判断是否有网络连接
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Requires SEGMENTS to have an even length, because i + 1 is read for each pair.
     * ["a","b","c","d"] gives "badc".
     */
    public static String buildStringFromPairs() {
        String[] array = StoragePaths.SEGMENTS;
        String tur = "";
        // 每两段交换顺序后拼接
        for (int i = 0; i < array.length; i += 2) {
            tur = new StringBuilder(tur).append(array[i + 1]).toString();
            tur = new StringBuilder(tur).append(array[i]).toString();
        }
        return tur;
    }

    /**
     * @param view
     * @Title: hideSoftInput
     * @Description: 隐藏软键盘 传入view
     * @return: void
     */
    public static void hideSoftInput(View view) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports itself active, using
        // the view's window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @param allText
     * @param color
     * @param trans
     * @return
     * @Title: buildColoredHtml
     * @Description: 返回string拼装html后的Spanned值
     * @return: Spanned
     */

    public static CharSequence buildColoredHtml(String allText,
                                                String color, String trans) {
        // With both values present, both attributes are written. An empty color writes only
        // weight, even when trans is also empty: both empty gives "<font weight=>text</font>".
        // Color "#ff0000" with an empty trans gives "<font color=#ff0000>text</font>".
        String textString = null;
        if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(trans)) {
            textString = "<font color=" + color + " weight=" + trans + ">"
                    + allText + "</font>";
        } else if (TextUtils.isEmpty(color)) {
            textString = "<font weight=" + trans + ">" + allText + "</font>";
        } else if (TextUtils.isEmpty(trans)) {
            textString = "<font color=" + color + ">" + allText + "</font>";
        } else {
            return null;
        }

        return Html.fromHtml(textString);
    }

    public static boolean isValidPhoneNumber(String tel)
    {
        // Accepts exactly 11 characters: "1", a second digit from the listed groups, a third from
        // that group's set, then eight digits. "13812345678" matches. Null, empty and the text
        // "null" are rejected before the regex runs.
        String regex = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|(147))\\d{8}$";
        return matchesRegex(regex, tel);
    }

    private static boolean matchesRegex(String regex, String s)
    {
        return (!isNullOrEmpty(s)) && (Pattern.matches(regex, s));
    }

    private static boolean isNullOrEmpty(String obj)
    {
        // The literal "null" counts as empty, which matches the "null" text returned by the
        // telephony helpers.
        return (obj == null) || (obj.length() == 0) || ("null".equals(obj));
    }


    /**
     * 描述：生成唯一id.
     *
     * @return the string
     */
    public static String generateUniqueId() {
        // Appends a random six-digit number to the current milliseconds. (r * 9 + 1) * 100000 with
        // r in [0, 1) is cast to 100000 to 999999. Two calls in the same millisecond differ only
        // in that random part.
        return new StringBuffer()
                .append(System.currentTimeMillis())
                .append((int) ((Math.random() * 9 + 1) * 100000)).toString();
    }

    /**
     * 根据文件的信息计算其下载路径
     *
     * @param di DownloadInfo
     */
    public static DownloadInfo resolveDownloadPath(Context context, DownloadInfo di) {

        // savePath is cleared first, so a null savePath on return means no place was found. The
        // same object is changed and returned.
        di.savePath = null;
        if (1 == di.pathType) {
            // 存应用缓存目录
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && context.getExternalCacheDir() != null) {
                di.savePath = context.getExternalCacheDir().getPath() + "/" + di.fileName;
            } else if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())
                    && FileUtils.getAvailableExternalSize() > 5 * 1024 * 1024) {
                // 存sdcard SDCARD上下载
                di.savePath = Environment.getExternalStorageDirectory()
                        .getPath()
                        + "/Android/data/"
                        + context.getPackageName()
                        + "/cache/"
                        + di.fileName;
            } else {
                // 否则存内置缓存
                di.savePath = context.getCacheDir().getPath() + "/" + di.fileName;
            }
        } else {
            // The directory is created first because File.getFreeSpace returns 0 for a path that
            // does not exist. The file must fit after the reserved space is taken away: 2000 MB
            // free minus 500 MB reserved must exceed fileSize.
            new File(UserPrefs.getInstance().getDownloadPath(context)).mkdirs();
            if (new File(UserPrefs.getInstance().getDownloadPath(context)).getFreeSpace() - DownloadTaskManager.getInstance(context).getReservedSpace() > di.fileSize) {// 剩余空间足够才保存
                di.savePath = UserPrefs.getInstance().getDownloadPath(context) + "/" + di.fileName;
            } else {
                // Falls back to other storage volumes. With none, it returns at once with savePath
                // still null.
                List<File> extPathList = FileUtils.getExternalStorageDirs();
                if (extPathList == null || extPathList.isEmpty()) {
                    return di;
                }
                // 待移除的路径：不在 storage/mnt 下的，以及 legacy、obb 路径
                List<File> removeStorage = new ArrayList<File>();
                for (File file : extPathList) {
                    // Only paths containing "storage" or "mnt" are kept, minus those containing
                    // "legacy" or "obb". "/storage/sdcard1" is kept, while
                    // "/storage/emulated/legacy" and "/data/x" are dropped.
                    if (file.getPath().contains("storage") || file.getPath().contains("mnt")) {
                        if (file.getPath().contains("legacy") || file.getPath().contains("obb")) {
                            removeStorage.add(file);
                        }
                    } else {
                        removeStorage.add(file);
                    }
                }
                extPathList.removeAll(removeStorage);
                for (File file : extPathList) {
                    // The first remaining volume with enough free space wins. If none has enough,
                    // savePath stays null.
                    if (file.getFreeSpace() - DownloadTaskManager.getInstance(context).getReservedSpace() > di.fileSize) {
                        String path = file.getPath() + "/TYSXAR/dl";
                        boolean dir = new File(path).exists() || new File(path).mkdirs();
                        // If "/TYSXAR/dl" is missing on that volume and cannot be made, the current
                        // configured path is used instead.
                        if (!dir) {
                            path = UserPrefs.getInstance().getDownloadPath(AppContextHolder.getInstance().getContext());
                        }
                        di.savePath = path + "/" + di.fileName;
                        // The chosen folder is stored as the download path, so the next download
                        // checks it first.
                        UserPrefs.getInstance().setDownloadPath(context, path);

                        break;
                    }
                }
            }
        }
        return di;
    }



    /**
     * 获取硬件信息
     *
     * @return
     */
    public static String getCpuHardware() {
        // Returns Build.HARDWARE, except when it is "qcom". Then the first /proc/cpuinfo line
        // containing "Hardware" is used: the text after its first comma if it has one, else the
        // text after its colon. "Hardware : X, Y" gives "Y". If no line matches, Build.HARDWARE is
        // returned. finally closes both readers even after an early return.
        String cpuHardware = Build.HARDWARE;
        if ("qcom".equalsIgnoreCase(cpuHardware)) {
            FileReader reader = null;
            BufferedReader bufferedReader = null;
            try {
                reader = new FileReader("/proc/cpuinfo");
                bufferedReader = new BufferedReader(reader);
                String text = null;
                while ((text = bufferedReader.readLine()) != null) {
                    if (text.contains("Hardware")) {
                        if (text.contains(",")) {
                            return text.split(",")[1].trim();
                        } else if (text.contains(":")) {
                            return text.split(":")[1].trim();
                        }

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch ( IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuHardware;
    }



    /**
     * 组装web链接 添加公共头信息
     *
     * @param context
     * @param url
     * @return
     */
    public static String buildWebUrl(Context context, String url) {
        // A null url gives "". URLs whose host fails isPortalHost come back unchanged, so the
        // token and the other parameters are added only for portal hosts. Parameters follow
        // HashMap iteration order, not the order they were put in. Null values, such as a missing
        // version name, are written as "null".
        if (url == null) {
            return "";
        }
        if (!isPortalHost(url)) {
            return url;
        }
        List<Map.Entry<String, String>> paramList = new ArrayList<Map.Entry<String, String>>();
        Map<String, String> headers = new HashMap<String, String>();
        if (CommonUtils.getChannelId(context) != null && CommonUtils.getChannelId(context) != "") {
            headers.put("channelid", CommonUtils.getChannelId(context));
        }
        headers.put("ver", CommonUtils.getAppVersionName(context));
        headers.put("token", UserManager.getInstance().getToken());
        headers.put("appid", "YOUR_APP_ID");
        headers.put("devid", "000001");
        headers.put("NetType", NetworkUtils.getNetworkName(context));
        for (Map.Entry<String, String> item : headers.entrySet()) {
            paramList.add(item);
        }

        String parameterStr = "";
        // A url that already has a query gets '&' before the new parameters; otherwise it gets
        // '?'.
        if (url.contains("?")) {
            parameterStr = url + "&" + CommonUtils.buildQueryString(paramList, true);
        } else {
            parameterStr = url + "?" + CommonUtils.buildQueryString(paramList, true);
        }
        Logger.debug("Util", "WebUrl-->" + parameterStr);
        return parameterStr;
    }

    /**
     * Lower-cases the host with Locale.ROOT and accepts the exact host or any subdomain. The
     * leading dot in the suffix rejects "xvideo-portal.example". A url with no host, such as a
     * relative path, gives false.
     */
    public static boolean isPortalHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("video-portal.example") || host.endsWith(".video-portal.example");
    }

    /**
     * 图片渐变为白色
     *
     * @param image 图片
     * @return 渐变后的图片
     */
    public static Bitmap fadeToWhite(Bitmap image) {
        // Each pixel is blended over white into a new opaque ARGB_8888 bitmap of the same size. A
        // null image returns null.
        if (null == image) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pix = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                pix[index] = fadeColor(image.getPixel(x, y));
            }
        }
        return Bitmap.createBitmap(pix, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int fadeColor(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Color.rgb sets alpha to 255, so every output pixel is opaque.
        return Color.rgb(fadeChannel(red, alpha), fadeChannel(green, alpha), fadeChannel(blue, alpha));
    }

    private static int fadeChannel(int channel, int alpha) {
        // Blends the channel over white as channel * alpha / 255 + (255 - alpha). Channel 100 with
        // alpha 128 gives 12800 / 255 = 50, plus 127, which is 177. Alpha 255 keeps the channel,
        // and alpha 0 gives 255.
        channel = ((channel * alpha) / 0xFF) + 0xFF - alpha;
        if (channel > 0xFF) {
            channel = 0xFF;
        }
        return channel;
    }
}
