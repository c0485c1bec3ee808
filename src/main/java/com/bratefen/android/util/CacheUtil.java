/*
 * Defines the app's external-storage folders and the image-loading options applied when pictures
 * are displayed.
 */
package com.bratefen.android.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.bratefen.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class CacheUtil {
	
	/**
	 * Resolved once, when the class loads, from the external storage root.
	 */
	public static final String MLNR_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "mlnr";
	public static final String MLNR_IMAGECACHE_PATH = MLNR_STORAGE_PATH + File.separator + "cache";
	public static final String MLNR_FILE_PATH = MLNR_STORAGE_PATH + File.separator + "cache";

	public static DisplayImageOptions initImageLoaderOptions() {
		System.out.println("缓存目录:" + MLNR_STORAGE_PATH);
		// Each call builds new options: a loading placeholder, a one-second delay, memory and disk
		// caching, EXIF ignored, power-of-two downsampling and 32-bit ARGB bitmaps.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.widget_dface_loading2)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
}
