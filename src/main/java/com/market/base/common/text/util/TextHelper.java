/*
 * Thin static wrappers over TextUtils: null and zero-length text both count as empty, and equals
 * treats two nulls as equal.
 */
package com.market.base.common.text.util;

import android.text.TextUtils;

public class TextHelper {

	public static boolean isEmpty(CharSequence text) {
		return TextUtils.isEmpty(text);
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !TextUtils.isEmpty(text);
	}

	public static boolean equals(CharSequence a, CharSequence b) {
		return TextUtils.equals(a, b);
	}
}
