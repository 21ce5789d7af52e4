/*
 * Hosts the engine. onCreate sets a GlView as the content, passes the request codes and service
 * ids to App.Init, initializes the keyboard and copies the assets on the shared thread pool. Each
 * lifecycle callback is forwarded to App's helpers and to Core, and the back, menu and search keys
 * go to the engine before the default handling.
 */
package com.utility.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.utility.jni.Core;
import com.utility.jni.GlView;
import com.utility.jni.Keyboard;

/**
 * The launcher: builds App's helpers, shows the engine's view and forwards the activity's life
 * to them and to the engine.
 */
public class StartActivity extends Activity
{
	static final int BILLING_REQUEST = 10001;
	static final int IMAGE_REQUEST = 10002;
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static final String MESSAGE_ACTION = "com.utility.app.DISPLAY_MESSAGE";
	static final String CHARTBOOST_ID = "YOUR_CHARTBOOST_APP_ID";
	static final String CHARTBOOST_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		App.mView = new GlView(this);
		setContentView(App.mView);
		App.Init(this, savedInstanceState, BILLING_REQUEST, IMAGE_REQUEST, SENDER_ID, MESSAGE_ACTION,
				CHARTBOOST_ID, CHARTBOOST_SIGNATURE);
		Keyboard.Init();
		// Copies beside Core.Init, not behind it, while the engine polls the progress; the local
		// reference outlives App.Kill.
		final AssetClass assets = App.assets;
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
		{
			public void run()
			{
				assets.copyUsingManifest(App.APPLICATION_ASSET_FOLDER);
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ChartboostHelper.onStart();
		App.facebook.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The paused flag is updated before Core hears of the change, and Core is told only once
		// the engine reports itself initialized.
		App.mPaused = false;
		if (App.isInitialized())
			Core.AppActivate();
		ChartboostHelper.onResume();
		App.gyro.onResume();
		App.mView.onResume();
	}

	@Override
	protected void onPause()
	{
		App.mPaused = true;
		if (App.isInitialized())
			Core.AppDeactivate();
		ChartboostHelper.onPause();
		App.gyro.onPause();
		App.mView.onPause();
		// super.onPause runs last, after the engine, ads, gyro and view have paused.
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		ChartboostHelper.onStop();
		App.facebook.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		App.Kill();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both the billing and Facebook helpers, whatever its request code.
		App.purchase.onActivityResult(requestCode, resultCode, data);
		App.facebook.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		App.facebook.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed()
	{
		// Back goes first to Chartboost and then to the engine. The default, which finishes the
		// activity, runs only when both return false.
		if (!ChartboostHelper.onBackPressed() && !Core.OptionBack())
			super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// For menu and search, the engine's answer is returned as whether the key was handled.
		// Other keys take the default.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return Core.OptionMenu();
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			return Core.OptionSearch();
		return super.onKeyDown(keyCode, event);
	}
}
