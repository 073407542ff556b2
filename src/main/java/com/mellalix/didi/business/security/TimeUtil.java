package com.mellalix.didi.business.security;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. A time coming from the server or the database is either unix seconds (or
 * milliseconds) as a string, or a "yyyy-MM-dd HH:mm:ss" text.
 */
public class TimeUtil {

	public static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static TimeUtil instance;

	public static TimeUtil getInstance() {
		if (instance == null) {
			instance = new TimeUtil();
		}
		return instance;
	}

	/** Hour of the day (0-23) on the device clock. */
	public int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/** Unix seconds. */
	public static int currentTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).format(new Date());
	}

	/** Now, shifted by the server-minus-device difference in milliseconds. */
	public static String getCurrentTime(long difference) {
		return new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).format(new Date(System.currentTimeMillis() + difference));
	}

	public static String formatTime(long difference) {
		return getCurrentTime(difference);
	}

	public static String now() {
		return getCurrentTime();
	}

	/** Milliseconds, for unique file names. */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Short display of a list time: "HH:mm" today, "MM-dd HH:mm" this year, else
	 * "yyyy-MM-dd HH:mm". A text that is no time is returned as it is.
	 */
	public static String formatTime(String time) {
		long millis = toMillis(time);
		if (millis < 0) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar today = Calendar.getInstance();
		String pattern;
		if (then.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** Full display "yyyy-MM-dd HH:mm". */
	public static String format(String time) {
		return formatTime(time, "yyyy-MM-dd HH:mm");
	}

	public static String formatTime(String time, String pattern) {
		long millis = toMillis(time);
		if (millis < 0) {
			return time;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	public static String formatTimestamp(String time, String pattern) {
		return formatTime(time, pattern);
	}

	/** Milliseconds of a time text, or -1 if it holds none. */
	private static long toMillis(String time) {
		if (time == null) {
			return -1;
		}
		String text = time.trim();
		if (text.length() == 0) {
			return -1;
		}
		if (text.matches("\\d+")) {
			long value = Long.parseLong(text);
			return text.length() > 10 ? value : value * 1000;
		}
		String[] patterns = { FULL_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
			} catch (ParseException e) {
			}
		}
		return -1;
	}
}
