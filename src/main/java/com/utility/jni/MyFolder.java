/*
 * Returns the app's private files and cache directory paths from App.mCtx, each ending in a slash
 * so a filename can be appended directly.
 */
package com.utility.jni;

// Folder Locations

public final class MyFolder {
	public static String GetUserFolder() {
		return com.utility.app.App.mCtx.getFilesDir().toString() + "/";
	}

	public static String GetCacheFolder() {
		return com.utility.app.App.mCtx.getCacheDir().toString() + "/";
	}

}
