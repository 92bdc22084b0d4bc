/*
 * Opens the app's main preference store, market_prefs, building a new wrapper on each call.
 */
package com.market.base.manager;

import android.content.Context;

import com.storage.PrefStore;

public class PrefsManager {
	private static final String PREFS_NAME = "market_prefs";

	public static PrefStore getPrefs(Context context) {
		return new PrefStore(context, PREFS_NAME);
	}
}
