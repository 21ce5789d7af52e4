package com.utility.app;

import android.content.res.Configuration;
import android.util.Log;

/**
 * Device helpers: logging and screen class.
 */
public final class Device
{
	static final String TAG = "Device";

	/**
	 * Runs in App's constructor, before any context exists; the other members read what they need
	 * when called, so nothing is prepared here.
	 */
	public static void Init()
	{
	}

	public static void Print(String msg)
	{
		Print(TAG, msg);
	}

	public static void Print(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	/**
	 * Large and extra large screens count as tablets.
	 */
	public static boolean isTablet()
	{
		// The size values rise from small through normal and large to xlarge, so LARGE or above
		// means tablet. App.mCtx must already be set.
		int size = App.mCtx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
