/*
 * Turns a byte count into text, dividing by 1024 until the value is below 1024 or the unit reaches
 * GB.
 */
package com.common.format;

import java.util.Locale;

public class SizeFormatter {
	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	public static String format(long size) {
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// For example, 2048 gives "2.0 KB" and 500 gives "500 B"; counts under 1024, negatives
		// included, stay whole bytes.
		return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
	}
}
