/*
 * Wraps one named, private SharedPreferences file with typed reads and writes.
 */
package com.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
	private SharedPreferences prefs;

	public PrefStore(Context context, String name) {
		// Opening the same name again gives the same preferences, so separate PrefStore instances
		// see each other's writes.
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public void remove(String key) {
		// Each write commits synchronously on its own, and the success result of commit is
		// dropped.
		prefs.edit().remove(key).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
