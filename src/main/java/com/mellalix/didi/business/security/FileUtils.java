package com.mellalix.didi.business.security;

import java.io.File;

/** File helpers. */
public class FileUtils {

	/** Size in bytes; 0 for a missing file. A folder counts all it holds. */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}
}
