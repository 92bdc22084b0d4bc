/*
 * Indexes the download folder on external storage, turning each matching file name into a
 * DownloadInfo. Single packages are checked or deleted by building the same package_version.apk
 * name.
 */
package com.market.base.manager;

import android.content.Context;
import android.os.Environment;

import com.market.base.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 市场下载的安装包：下载目录中的 包名_versionCode.apk
 */
public class ApkManager {
	private static ApkManager instance;
	private List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();

	public static synchronized ApkManager getInstance(Context context) {
		if (instance == null) {
			instance = new ApkManager();
			// Only the first getInstance scans the folder; later changes show up only after
			// refresh.
			instance.refresh();
		}
		return instance;
	}

	private static File getApkFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), "market/download/" + name);
	}

	public List<DownloadInfo> getDownloadList() {
		return downloadList;
	}

	public void refresh() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		// An empty name gives the download folder itself; list returns null when the folder is
		// missing, which leaves an empty list.
		String[] names = getApkFile("").list();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].matches(".+_\\d+\\.apk")) {
				// Splitting at the last underscore keeps underscores inside the package name:
				// "my_app_12.apk" gives my_app and version 12.
				int split = names[i].lastIndexOf('_');
				DownloadInfo info = new DownloadInfo();
				info.packageName = names[i].substring(0, split);
				// The version lies between the underscore and the four characters of ".apk";
				// digits beyond int range throw NumberFormatException.
				info.versionCode = Integer.parseInt(names[i].substring(split + 1, names[i].length() - 4));
				list.add(info);
			}
		}
		// The list is replaced whole, so a list fetched earlier keeps the old snapshot.
		downloadList = list;
	}

	public boolean containsApk(String packageName, int versionCode) {
		// Uses isFile, so a directory with that name does not count.
		return getApkFile(packageName + "_" + versionCode + ".apk").isFile();
	}

	public void removeApk(String packageName, int versionCode) {
		getApkFile(packageName + "_" + versionCode + ".apk").delete();
	}
}
