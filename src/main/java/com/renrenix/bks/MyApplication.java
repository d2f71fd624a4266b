/*
 * Sets up process-wide state once when the app process starts. It stores the application context,
 * the default shared preferences and itself in static fields, configures the shared Universal
 * Image Loader, and initialises the Facebook SDK. Other classes read these statics:
 * NotificationHelper reads mysettings, and MainActivity writes mActivity.
 */
package com.renrenix.bks;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.facebook.FacebookSdk;

public class MyApplication extends Application
{
	private static MyApplication singleton;
	public static Context mContext;
	public static SharedPreferences mysettings;
	public static AppCompatActivity mActivity = null;
	public static boolean isAdmin = false;
	public static  ImageLoader imageLoader;
	public static DisplayImageOptions options;

	public MyApplication getInstance()
	{
		return singleton;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mContext = getApplicationContext();
		singleton = this;
		mysettings = PreferenceManager.getDefaultSharedPreferences(mContext);
		StorageUtils.getOwnCacheDirectory(mContext,"tempimg");
		imageLoader=ImageLoader.getInstance();
		// Three FIFO worker threads at priority 5, one size per image in memory, disk files named
		// by hash code, and a memory cache capped at 2 * 1024 * 1024 = 2,097,152 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).threadPoolSize(3).threadPriority(5).tasksProcessingOrder(QueueProcessingType.FIFO).memoryCache(new LruMemoryCache(2 * 1024 * 1024)) .memoryCacheSize(2 * 1024 * 1024).build();
		imageLoader.init(config);
		// Default display options: a loading drawable while fetching, with images cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).cacheInMemory(true).cacheOnDisk(true).build();
		FacebookSdk.sdkInitialize(getApplicationContext());
	}
}
