/*
 * Reads on/off switches from this app's manifest meta-data through MetaReader, fetching the bundle
 * again on every call.
 */
package com.market.base.config;

import android.content.Context;
import android.os.Bundle;

import com.common.meta.MetaReader;

public class ToggleConfig {

	public static boolean hasToggle(Context context, String key) {
		Bundle metaData = MetaReader.getMetaData(context);
		// True whenever the key is present, whatever its value.
		return metaData != null && metaData.containsKey(key);
	}

	public static boolean getToggle(Context context, String key) {
		return readFlag(context, key);
	}

	public static boolean readFlag(Context context, String key) {
		Bundle metaData = MetaReader.getMetaData(context);
		// Missing meta-data, a missing key and a non-boolean value all give false.
		return metaData != null && metaData.getBoolean(key, false);
	}
}
