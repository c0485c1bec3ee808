/*
 * Empties app storage directories one at a time through deleteFilesByDirectory, which removes
 * contents depth first and leaves each top directory in place.
 */
package com.bratefen.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用的数据：删除各目录下的内容，目录本身保留
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存 /data/data/包名/cache
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 清除数据库目录 /data/data/包名/databases
	 */
	public static void cleanDatabases(Context context) {
		// The databases directory sits beside files under the app's data directory, so it is
		// reached through the parent of getFilesDir.
		deleteFilesByDirectory(new File(context.getFilesDir().getParentFile(), "databases"));
	}

	/**
	 * 清除 /data/data/包名/files
	 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/**
	 * 清除外部缓存 /mnt/sdcard/Android/data/包名/cache，仅当外部存储已挂载
	 */
	public static void cleanExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录下的所有文件和子目录；目录为 null 或不存在时什么也不做
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					// A subdirectory must be emptied first, because File.delete fails on a
					// non-empty directory.
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}
}
