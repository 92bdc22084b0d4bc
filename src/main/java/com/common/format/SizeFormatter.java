package com.common.format;

import java.util.Locale;

public class SizeFormatter {

	public static String format(long size) {
		if (size < 1024) {
			return size + " B";
		}
		int unit = Math.min(3, (63 - Long.numberOfLeadingZeros(size)) / 10);
		return String.format(Locale.US, "%.1f %s", size / Math.pow(1024, unit), " KMG".charAt(unit) + "B");
	}
}
