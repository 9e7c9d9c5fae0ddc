/*
 * Formats and converts dates and durations with SimpleDateFormat, creating a new formatter in
 * every call. formatCurrentDate delegates to formatDateWithOffset, and the two duration formatters
 * share the same split of seconds into hours, minutes and seconds.
 */
package com.zalvafen.video.ar.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {
	private static final String TAG = "DateTimeUtils";

	/**
	 * 根据format格式返回当天的时间
	 *
	 * @param format
	 * @return
	 */
	public static String formatCurrentDate(String format) {
		return formatDateWithOffset(format, 0);
	}

	/**
	 * 根据传入格式和偏移量,返回日期,如传入0,返回当天,1 返回明天
	 *
	 * @param format
	 * @param offset
	 * @return
	 */
	public static String formatDateWithOffset(String format, int offset) {
		Calendar calendar = Calendar.getInstance();
		// Shifts by whole days in the device's default time zone, e.g. offset -1 gives yesterday.
		calendar.add(Calendar.DATE, offset);
		Date dateTime = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(dateTime);
	}

	/**
	 * 根据视频总时间格式化为：00:00:00形式
	 *
	 * @param seconds
	 * @return
	 */
	public static String formatDuration(long seconds) {
		// The long is cast to int, so values beyond the int range wrap. Example: 3725 gives hour
		// 1, 125 seconds left, minute 2, second 5, so "01:02:05".
		int sec = (int) seconds;
		int hour = sec / 3600;    //小时数
		if (hour != 0) {
			sec = sec % 3600;    //去掉整小时后的秒数
		}
		int minute = sec / 60;    //分钟数
		sec = sec % 60;        //剩余秒数
		String strSec ;
		if (9 < sec){
			strSec = Integer.toString(sec);
		}else {
			strSec = "0" + sec;
		}
		String strMinute ;
		if (9 < minute){
			strMinute = Integer.toString(minute);
		}else {
			strMinute = "0" + minute;
		}
		String strHour ;
		// Hours above 99 keep all their digits, e.g. 360000 seconds prints as "100:00:00".
		if (9 < hour){
			strHour = Integer.toString(hour);

		}else {
			strHour = "0" + hour;
		}
		return strHour + ":" + strMinute + ":" + strSec;
	}

	/***
	 * 视频总时间格式化:hh:mm:ss, 0时隐藏hh
	 *
	 * @param seconds
	 * @return
	 */
	public static String formatDurationShort(long seconds) {
		int sec = (int) seconds;
		int hour = sec / 3600;    //小时数
		if (hour != 0) {
			sec = sec % 3600;    //去掉整小时后的秒数
		}
		int minute = sec / 60;    //分钟数
		sec = sec % 60;        //剩余秒数
		String strSec ;
		if (9 < sec){
			strSec = Integer.toString(sec);
		}else {
			strSec = "0" + sec;
		}
		String strMinute ;
		if (9 < minute){
			strMinute = Integer.toString(minute);
		}else {
			strMinute = "0" + minute;
		}
		String strHour ;
		if (9 < hour){
			strHour = Integer.toString(hour);

		}else {
			strHour = "0" + hour;
		}

		// Example: 125 seconds gives "02:05", while 3725 gives "01:02:05".
		if (hour != 0) {
			return strHour + ":" + strMinute + ":" + strSec;
		} else {
			return strMinute + ":" + strSec;
		}

	}

	public static String reformatDate(String date, String fromFormat, String toFormat) {
		String result = "";
		// Empty or null input, and any parse or pattern failure, yield the empty string.
		if (TextUtils.isEmpty(date)) {
			return result;
		}
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat(fromFormat);
			Date dateObjs = formatFrom.parse(date);
			SimpleDateFormat formatTo = new SimpleDateFormat(toFormat);
			return formatTo.format(dateObjs);
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// Fixed to Asia/Shanghai rather than the device zone, giving a 14-digit yyyyMMddHHmmss
		// string.
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return formatter.format(new Date());
	}

	/**
	 * 比较timeToCompare是否是今天,如果是返回false,如果不是今天且早于当前时间返回true,否则返回false
	 *
	 * @param timeToCompare
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isNotToday(long timeToCompare) {
		long cur = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// Formatting a long passes it as a millisecond Number, and both sides are reduced to
		// yyyyMMdd in the default zone, so any time on the current calendar day counts as today.
		if (df.format(new Date(cur)).equals(df.format(timeToCompare))) {
			return false;
		} else{
			// A different day earlier than now returns true; any later day returns false.
			if(timeToCompare<cur){
				return true;
			}else
				return false;	
		}
	}

	public static String convertLegacyDate(String input) {
		SimpleDateFormat oldFormat = new SimpleDateFormat("yy.MM.dd.HHmm");
		Date date;
		try {
			// Input must match the two-digit-year pattern yy.MM.dd.HHmm; the time part is dropped
			// from the yyyy-MM-dd result, and a parse failure returns null.
			date = oldFormat.parse(input);
			SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
			return newFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

}
