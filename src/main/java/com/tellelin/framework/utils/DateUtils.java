package com.tellelin.framework.utils;

import android.content.Context;

public class DateUtils {

	/**
	 * The current date and time in the device's format, for a list's "last refreshed" label.
	 */
	public static String getTimeLabel(Context context) {
		return android.text.format.DateUtils.formatDateTime(context, System.currentTimeMillis(),
				android.text.format.DateUtils.FORMAT_SHOW_DATE
						| android.text.format.DateUtils.FORMAT_SHOW_TIME
						| android.text.format.DateUtils.FORMAT_ABBREV_ALL);
	}
}
