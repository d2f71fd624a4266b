package com.renrenix.bks;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.e;

import com.a.a.a.b.a.b;
import com.a.a.b.a.g;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.facebook.m;

/**
 * Sets up the process-wide statics when the application is created; other classes read mysettings
 * and the image loader from here, so they are only usable after this runs.
 */
public class MyApplication extends Application
{
	private static MyApplication singleton;
	public static Context mContext;
	public static SharedPreferences mysettings;
	public static e mActivity = null;
	public static boolean isAdmin = false;
	public static  d_2 imageLoader;
	public static c_2 options;

	public MyApplication getInstance()
	{
		return singleton;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mContext = getApplicationContext();;
		singleton = this;
		mysettings = PreferenceManager.getDefaultSharedPreferences(mContext);
		com.a.a.c.e.b(mContext,"tempimg");
		imageLoader=d_2.a();
		// The image loader uses a 2 * 1024 * 1024 = 2,097,152 byte (2 MB) value twice, for its
		// memory cache and for the other size limit, and processes tasks in FIFO order.
		e_2 config = new e_2.a_2(mContext).a().a(new com.a.a.a.a.b.b()).a(3).b(5).a(g.FIFO).a(new b(2 * 1024 * 1024)) .c(2 * 1024 * 1024).b();
		imageLoader.a(config);
		options = new c_2.a_2().a(R.drawable.loading).a().b().c();
		m.a(getApplicationContext());
	}
}
