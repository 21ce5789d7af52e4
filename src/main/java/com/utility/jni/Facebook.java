/*
 * Forwards Facebook requests from the caller's thread to App.facebook on the App.mHandler thread.
 * Each method builds a local Runnable that copies its arguments into fields, posts it and returns
 * at once without waiting for the result. FBCallback is a native method that takes an operation
 * code and a message.
 */
package com.utility.jni;

public final class Facebook {

	public native static void FBCallback(int op, String message);

	/*
	 * Facebook
	 */

	public static void FBInit() {
		// Init runs later on the handler thread, so it has not happened yet when FBInit returns.
		class MyRunnable implements Runnable {
			public MyRunnable() {
			}

			public void run() {
				com.utility.app.App.facebook.Init();
			}
		}

		com.utility.app.App.mHandler.post(new MyRunnable());
	}

	public static void FBLogout() {
		class MyRunnable implements Runnable {
			public MyRunnable() {
			}

			public void run() {
				com.utility.app.App.facebook.Logout();
			}
		}

		com.utility.app.App.mHandler.post(new MyRunnable());
	}

	public static void FBLogin(String permissions) {
		class MyRunnable implements Runnable {
			public MyRunnable(String perm) {
				mPermissions = perm;
			}

			public void run() {
				com.utility.app.App.facebook.Login(mPermissions);
			}

			private String mPermissions;
		}

		com.utility.app.App.mHandler.post(new MyRunnable(permissions));
	}

	public static void FBAppRequest(String to, String message, String data) {
		class MyRunnable implements Runnable {
			public MyRunnable(String _to, String _message, String _data) {
				mTo = _to;
				mMessage = _message;
				mData = _data;
			}

			public void run() {
				com.utility.app.App.facebook.AppRequest(mTo, mMessage, mData);
			}

			private String mTo;
			private String mMessage;
			private String mData;
		}

		com.utility.app.App.mHandler.post(new MyRunnable(to, message, data));
	}

	public static void FBApi(String path, String method) {
		class MyRunnable implements Runnable {
			public MyRunnable(String _path, String _method) {
				mPath = _path;
				mMethod = _method;
			}

			public void run() {
				com.utility.app.App.facebook.ApiRequest(mPath, mMethod);
			}

			private String mPath;
			private String mMethod;
		}

		com.utility.app.App.mHandler.post(new MyRunnable(path, method));
	}

}
