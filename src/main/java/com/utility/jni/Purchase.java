/*
 * Routes in-app purchase requests to App.purchase. Price lookups, purchases, consumption and
 * purchase checks are posted to App.mHandler and return before they run, while CanPurchase is
 * asked synchronously on the caller's thread. PurchaseComplete is a native method taking a
 * description, purchase data and a signature.
 */
package com.utility.jni;

public final class Purchase {

	public native static void PurchaseComplete(String desc, String purchase,
			String signature);

	/**
	 * Returns true in every case; the check is queued only when CanPurchase reports that
	 * purchasing is available, so the result does not show whether anything was queued.
	 */
	public static boolean CheckPurchases() {
		if (CanPurchase()) {
			class MyRunnable implements Runnable {
				public MyRunnable() {
				}

				public void run() {
					com.utility.app.App.purchase.CheckPurchases();
				}
			}
			com.utility.app.App.mHandler.post(new MyRunnable());
		}
		return true;
	}

	public static boolean CanPurchase() {
		return com.utility.app.App.purchase.CanPurchase();
	}

	public static void GetPrices(String skulist) {
		class MyRunnable implements Runnable {
			public MyRunnable(String aSkulist) {
				mSkulist = aSkulist;
			}

			public void run() {

				com.utility.app.App.purchase.GetPrices(mSkulist);
			}

			private String mSkulist;
		}

		com.utility.app.App.mHandler.post(new MyRunnable(skulist));
	}

	public static void StartPurchase(String sku, String code) {
		class MyRunnable implements Runnable {
			public MyRunnable(String _sku, String _code) {
				mSku = _sku;
				mCode = _code;
			}

			public void run() {
				com.utility.app.App.purchase.Purchase(mSku, mCode);
			}

			private String mSku;
			private String mCode;
		}

		com.utility.app.App.mHandler.post(new MyRunnable(sku, code));
	}

	public static void Consume(String desc) {
		class MyRunnable implements Runnable {
			public MyRunnable(String _desc) {
				mDesc = _desc;
			}

			public void run() {
				com.utility.app.App.purchase.Consume(mDesc);
			}

			private String mDesc;
		}

		com.utility.app.App.mHandler.post(new MyRunnable(desc));
	}

}
