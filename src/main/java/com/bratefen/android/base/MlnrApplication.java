/*
 * Application subclass that keeps process-wide login and user state in plain mutable fields, with
 * public flags that start false. In onCreate it stores itself as the static instance, configures
 * the global ImageLoader and runs the Frontia init. getApplication and getInstance return the same
 * static field, which stays null until onCreate has run; setApplication can replace it.
 */
package com.bratefen.android.base;

import com.baidu.frontia.FrontiaApplication;
import com.bratefen.android.util.CacheUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class MlnrApplication extends FrontiaApplication {
	public boolean isLogin = false;
	public boolean isFirstRead = false;
	public boolean isComment = false;
	public boolean isShare = false;
	private static MlnrApplication application;
	private String LoginUserID;
	private String NickName;
	
	private String CardNO;
	private String Score;
	
	public static MlnrApplication getApplication() {
		return application;
	}
	public static void setApplication(MlnrApplication application) {
		MlnrApplication.application = application;
	}
	public String getCardNO() {
		return CardNO;
	}
	public void setCardNO(String cardNO) {
		CardNO = cardNO;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	
	public static synchronized MlnrApplication getInstance() {
		return application;
	}
	 
	
	public String getLoginUserID() {
		return LoginUserID;
	}
	public void setLoginUserID(String LoginUserID) {
		this.LoginUserID = LoginUserID;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the rest of the init, so the static accessors return this instance from here
		// on.
		application = this;
		createImageLoaderConfig();
		initFrontiaApplication(this);
	}

	private void createImageLoaderConfig() {
		// Thread priority is NORM_PRIORITY - 2 = 3. Memory cache is LRU with 6 * 1024 * 1024 =
		// 6,291,456 bytes and no multiple sizes per image. Disk cache is under
		// CacheUtil.MLNR_IMAGECACHE_PATH with MD5 file names and 50 MB set. LIFO order serves the
		// newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程数优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(6 * 1024 * 1024))
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiscCache(new File(CacheUtil.MLNR_IMAGECACHE_PATH))) 
				.diskCacheSize(50 * 1024 * 1024) 
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() 
				.build();
		// ImageLoader must be initialized before it loads any image; doing it here covers every
		// activity.
		ImageLoader.getInstance().init(config);
	}
}
