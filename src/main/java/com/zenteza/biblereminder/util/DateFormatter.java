/*
 * Formats dates as text; the one-argument form builds a new SimpleDateFormat on each call, using
 * the default locale and time zone.
 */
package com.zenteza.biblereminder.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

	/**
	 * The alarm log lines' form, e.g. "2026-12-16 08:30:00".
	 */
	public static String format(Calendar calendar) {
		return format(calendar.getTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	}

	public static String format(Date date, SimpleDateFormat format) {
		return format.format(date);
	}

}
