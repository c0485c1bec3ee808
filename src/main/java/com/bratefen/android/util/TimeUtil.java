/*
 * Converts minute-precision date-time text into Date objects.
 */
package com.bratefen.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public static Date formatString2Date(String dateString) throws ParseException {
		// A formatter is created per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return sdf.parse(dateString);
	}
}
