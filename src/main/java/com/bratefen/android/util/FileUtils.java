/*
 * Measures the byte size of a directory tree and formats byte counts for display with two
 * decimals.
 */
package com.bratefen.android.util;

import java.io.File;
import java.util.Locale;

public class FileUtils {

	/**
	 * 目录下所有文件的总字节数（含子目录）；目录为 null 或不存在时为 0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return 0;
		}
		long size = 0;
		for (File file : dir.listFiles()) {
			size += file.isDirectory() ? getDirSize(file) : file.length();
		}
		return size;
	}

	/**
	 * 字节数转为文字：512 为 "512B"，1536 为 "1.50KB"，4194304 为 "4.00MB"，更大的为 GB
	 */
	public static String formatFileSize(long fileSize) {
		// The thresholds rise by factors of 1024, and 1024 * 1024 * 1024 still fits in an int.
		if (fileSize < 1024) {
			return fileSize + "B";
		} else if (fileSize < 1024 * 1024) {
			// Locale.CHINA fixes the decimal separator as '.', whatever the device locale is.
			return String.format(Locale.CHINA, "%.2fKB", fileSize / 1024.0);
		} else if (fileSize < 1024 * 1024 * 1024) {
			return String.format(Locale.CHINA, "%.2fMB", fileSize / (1024.0 * 1024));
		}
		return String.format(Locale.CHINA, "%.2fGB", fileSize / (1024.0 * 1024 * 1024));
	}
}
