/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss when it is at least one hour.
 */
package com.zalvafen.video.ar.mediaplayer;

public class TimeFormatter {

	/**
	 * @param millis 毫秒
	 * @return 格式化后时间 00:02:22
	 */
	public static String formatTime(long millis) {
		if (millis < 1000)
			return "00:00";
		int seconds = (int) (millis / 1000 % 60);
		int minutes = (int) (millis / 1000 / 60 % 60);
		int hours = (int) (millis / 1000 / 60 / 60);
		// For example, 142000 gives "02:22", and 3723000 gives "01:02:03".
		if (hours > 0)
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
		else
			return String.format("%02d:%02d", minutes, seconds);
	}
}
