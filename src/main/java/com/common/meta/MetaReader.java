/*
 * Reads the meta-data bundle from this app's own manifest entry.
 */
package com.common.meta;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaReader {

	public static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// The result is null here, and also when the manifest has no meta-data, so callers
			// must check for null, as ToggleConfig does.
			return null;
		}
	}
}
