package com.cn12306.assistant.ui;

import android.content.Context;

import com.cn12306.assistant.manager.SingletonManager;
import com.cn12306.assistant.ui.crashlog.CrashHandler;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;

/**
 * Keeps a static reference to itself. getInstance returns null until onCreate has run.
 */
public class Application extends android.app.Application {

	private static Application mInstance = null;
	
	public static boolean isNormalRunning = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
		OffersManager.getInstance(this).onAppLaunch();
		CommonUtils.log("程序开始");
		initApplication();
	}

	private void initApplication() {
		// Called only to create the crash handler; the returned instance is not kept.
		CrashHandler.getInstance();
		initImageLoader(this);
	}

	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you may tune some of them,
		// or you can create default configuration by
		//  ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)//设置线程优先级
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	
	/**
	 * Releases every singleton registered with SingletonManager, including AppParams. Clearing
	 * isNormalRunning lets the next activity created restore the parameters again, if it is
	 * recreated from saved state.
	 */
	public void exit() {
		OffersManager.getInstance(this).onAppExit();
		isNormalRunning = false;
		SingletonManager.getInstance().release();
		CommonUtils.log("程序结束");
		System.gc();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static Application getInstance() {
		return mInstance;
	}

}
