/*
 * Holds a shared Callback that logs, under the tag Callbacks, the package whose downloaded apk was
 * removed.
 */
package com.market.base.callback;

import android.content.pm.PackageInfo;
import android.os.Message;

import com.logging.Logger;

public class Callbacks {

	public static Callback installCallback = new Callback() {
		@Override
		public void onSuccess(Message msg) {
			// Expects msg.obj to be a PackageInfo; any other object fails the cast.
			Logger.debug("Callbacks", "apk deleted after install: " + ((PackageInfo) msg.obj).packageName);
		}
	};
}
