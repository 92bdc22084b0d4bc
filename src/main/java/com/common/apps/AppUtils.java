/*
 * Wraps two package manager lookups: reading an installed package's version code, and starting
 * that package's launcher activity. A package that is absent gives -1 or does nothing.
 */
package com.common.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtils {

	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 marks a package that is not installed, and PhoneProtectService tests for exactly
			// this value.
			return -1;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK is needed because the context may be a service or receiver rather than an
			// activity.
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
