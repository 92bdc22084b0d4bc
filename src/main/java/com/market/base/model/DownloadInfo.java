/*
 * Package name and version code, parsed by ApkManager from a downloaded apk's file name.
 */
package com.market.base.model;

public class DownloadInfo {
	public String packageName;
	public int versionCode;
}
