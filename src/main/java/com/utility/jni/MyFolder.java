package com.utility.jni;

// Folder Locations

public final class MyFolder {
	/**
	 * Both folders are returned with a trailing "/" so callers can append file names directly.
	 */
	public static String GetUserFolder() {
		String rv;
		rv = com.utility.app.App.mCtx.getFilesDir().toString() + "/";
		return rv;
	}

	public static String GetCacheFolder() {
		String rv;
		rv = com.utility.app.App.mCtx.getCacheDir().toString() + "/";
		return rv;
	}

}
