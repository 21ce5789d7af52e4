/*
 * Bridges the native library and the Android app through static methods. Queries of device,
 * runtime and package state run directly on the caller's thread, while work that touches the
 * activity or its window is wrapped in a Runnable and posted to App.mHandler. The static
 * initialiser loads the library when the class is first used, before any native call.
 */
package com.utility.jni;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Vibrator;
import android.view.WindowManager;

public final class Core {
	static final String TAG = "Core";

	static final boolean TRACE = false;

	public static native void SetDeviceID(String udid);

	/**
	 * Reports Java heap in use as total minus free memory, e.g. 48 MiB total and 12 MiB free gives
	 * 36 MiB; -1 is returned only if the Runtime calls throw.
	 */
	public static long getUsedMemorySize() {
		long freeSize = 0L;
		long totalSize = 0L;
		long usedSize = -1L;
		try {
			Runtime info = Runtime.getRuntime();
			freeSize = info.freeMemory();
			totalSize = info.totalMemory();
			usedSize = totalSize - freeSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usedSize;
	}

	public static int GetThreadId() {
		return android.os.Process.myTid();
	}

	/**
	 * True below API 16 (Jelly Bean); SoundObject.CheckAudio uses it to choose a native ReInit
	 * over stopping every channel.
	 */
	public static boolean Limited() {
		return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN;
	}

	public static String GetArch() {
		return System.getProperty("os.arch");
	}

	/**
	 * Falls back to "0.1" when the package lookup throws NameNotFoundException.
	 */
	public static String GetVersion() {
		String version = "0.1";
		try {
			PackageInfo pInfo = com.utility.app.App.activity
					.getPackageManager().getPackageInfo(
							com.utility.app.App.activity.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isTablet() {
		return com.utility.app.Device.isTablet();
	}

	public static String GetDefaultLanguage() {
		return java.util.Locale.getDefault().getLanguage();
	}

	/**
	 * Once the handler runs it, the runnable finishes the activity and then ends the whole process
	 * with System.exit(0).
	 */
	public static void Finish() {
		class MyRunnable implements Runnable {
			public MyRunnable() {
			}

			public void run() {
				com.utility.app.App.activity.finish();
				System.exit(0);
			}
		}
		com.utility.app.App.mHandler.post(new MyRunnable());
	}

	public native static void Init(long android, String name,
			AssetManager assets);

	public native static void Kill();

	/**
	 * Marks the core ready, redraws the view when one exists, and sends AppActivate only when the
	 * app is not paused.
	 */
	public static void CoreInitialized() {
		com.utility.app.App.mCoreInitialized = true;
		if (com.utility.app.App.mView != null)
			com.utility.app.App.mView.Invalidate();
		if (!com.utility.app.App.mPaused)
			AppActivate();

	}

	public static void PreventSleepMode(final boolean prevent) {
		// The window's flags may only change on the UI thread.
		com.utility.app.App.mHandler.post(new Runnable() {
			public void run() {
				if (prevent)
					com.utility.app.App.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					com.utility.app.App.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	public native static void AppActivate();

	public native static void AppDeactivate();

	public static void Vibrate(int length) {
		Vibrator vibe = (Vibrator) com.utility.app.App.activity
				.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		vibe.vibrate(length);
	}

	/**
	 * Returns the default display's rotation, one of the Surface.ROTATION_* values 0 to 3.
	 */
	public static int GetDeviceOrientation() {
		WindowManager wm = (WindowManager) com.utility.app.App.activity
				.getSystemService(android.content.Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getRotation();
	}

	public static float GetAssetCopyProgress() {
		return com.utility.app.AssetClass.PercentComplete();
	}

	public native static boolean OptionBack();

	public native static boolean OptionMenu();

	public native static boolean OptionSearch();

	static {
		// Runs on class initialisation, so the library is loaded before any native method of Core
		// can be called.
		System.loadLibrary("jnihelper");
	}
}
