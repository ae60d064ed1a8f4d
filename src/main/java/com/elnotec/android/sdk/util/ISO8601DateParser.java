package com.elnotec.android.sdk.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the API's ISO 8601 dates, e.g. "2013-06-30T23:59:59Z", "2013-06-30T23:59:59.000-04:00" or
 * "2013-06-30".
 */
public class ISO8601DateParser {

	private static final String DEFAULT_OUTPUT_FORMAT = "MMM d, yyyy";

	private static final String[] ISO8601_FORMATS = {
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
			"yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSSXX",
			"yyyy-MM-dd'T'HH:mm:ssXX",
			"yyyy-MM-dd"
	};

	private static Date parse(String iso8601Date) throws ParseException {
		if (iso8601Date != null) {
			for (String format : ISO8601_FORMATS) {
				ParsePosition position = new ParsePosition(0);
				Date date = new SimpleDateFormat(format, Locale.US).parse(iso8601Date, position);
				if (date != null && position.getIndex() == iso8601Date.length()) {
					return date;
				}
			}
		}
		throw new ParseException("Not an ISO 8601 date: " + iso8601Date, 0);
	}

	/**
	 * Formats the date for people in the device's time zone, with outputFormat or, when it is
	 * null, as "Jun 30, 2013". A null or unreadable date gives "".
	 */
	public static String formatIso8601Date(String iso8601Date, String outputFormat) {
		try {
			Date date = parse(iso8601Date);
			return new SimpleDateFormat(outputFormat != null ? outputFormat : DEFAULT_OUTPUT_FORMAT, Locale.getDefault()).format(date);
		} catch (ParseException e) {
			ROXSDKLog.w(e.getMessage());
			return "";
		}
	}
}
