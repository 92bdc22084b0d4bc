/*
 * Stores a first-seen time for each package in a preference store, and calls the callback only on
 * that first sighting.
 */
package com.market.util;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.market.base.callback.Callback;
import com.storage.PrefStore;

/**
 * 记录应用首次被激活的时间，uri 为 package:包名
 */
public class ActiveAppHandler {

	public static void handle(Context context, Uri uri, Callback callback) {
		// For package:com.example.game this gives com.example.game.
		String packageName = uri.getSchemeSpecificPart();
		PrefStore store = new PrefStore(context, "");
		// Later calls keep the stored time and skip the callback; on the first call the callback
		// gets the package name as msg.obj.
		if (!store.contains(packageName)) {
			store.putString(packageName, String.valueOf(System.currentTimeMillis()));
			if (callback != null) {
				Message msg = new Message();
				msg.obj = packageName;
				callback.onSuccess(msg);
			}
		}
	}
}
