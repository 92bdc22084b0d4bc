/*
 * Keeps a SQLite table of installed packages and their version codes, one row per package. Access
 * goes through a single helper, created lazily and shared by the process.
 */
package com.market.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase extends SQLiteOpenHelper {
	private static AppDatabase instance;

	private AppDatabase(Context context) {
		super(context, "market.db", null, 1);
	}

	public static synchronized AppDatabase getInstance(Context context) {
		if (instance == null) {
			// The application context is kept because the helper lives for the whole process.
			instance = new AppDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// package_name is the primary key, which is what lets updateInstalled replace rows.
		db.execSQL("CREATE TABLE apps (package_name TEXT PRIMARY KEY, version_code INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void updateInstalled(String packageName, int versionCode) {
		ContentValues values = new ContentValues();
		values.put("package_name", packageName);
		values.put("version_code", versionCode);
		// CONFLICT_REPLACE overwrites an existing row: writing 7 and then 8 for one package leaves
		// a single row holding 8.
		getWritableDatabase().insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void removeApp(String packageName) {
		// Removing a package that has no row deletes nothing.
		getWritableDatabase().delete("apps", "package_name = ?", new String[] { packageName });
	}
}
