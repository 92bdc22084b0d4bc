/*
 * Recursive helpers that size or delete a file or a whole directory tree.
 */
package com.market.util;

import java.io.File;

public class FileHelper {

	public static long getSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			// listFiles is null for a plain file or a missing path, and a missing path has length
			// 0.
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}

	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children go first because a directory that is not empty cannot be deleted;
				// failures are ignored.
				delete(child);
			}
		}
		file.delete();
	}
}
