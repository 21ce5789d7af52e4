/*
 * Holds process-wide state in static fields: the current activity, its application context, view
 * references and one instance of each helper used for billing, Facebook, notifications, ads,
 * Chartboost, web, assets, touch and gyro. Init must run with an activity before the helpers are
 * used. It creates each helper only when its field is null, so repeated calls reuse what exists,
 * then starts Core.Init on a background task unless the core flag is set. Kill calls onDestroy on
 * the helpers that have one and clears the activity, view and helper references, after which Init
 * builds them again.
 */
package com.utility.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.appbrain.AppBrain;
import com.appnext.appnextsdk.AppnextTrack;
import com.utility.jni.Core;
import com.utility.jni.GlView;

/**
 * Application object holding the global state and the helper classes
 * (billing, Facebook, notifications, ads, assets, input) used by the native core.
 */
public final class App extends Application
{	
	// Global variables
	public static boolean mPaused=true;
    public static long mPhoneNumber;
    public static Context mCtx;
    public static View mSplashView;
	public static App mApp;
    public static GlView mView;
	public static boolean mCoreInitialized;
	public static final String APPLICATION_ASSET_FOLDER = "appdata";
	/**
	 * Created when the class loads, so it is bound to the looper of the thread that first loads
	 * App.
	 */
	public static Handler mHandler=new Handler();
	static final String TAG = "App";
	public static final boolean DEBUG=false;
	static final boolean TRACE=false;		
	public static Activity activity;
	public static AssetClass assets;
	public static SelectPic selectpic;
	public static NotifyClass notify;
	public static PurchaseClass purchase;
	public static FacebookClass facebook;
	public static WebClass web;
	public static ChartboostHelper chartboost;
	public static TouchClass touch;
	public static AdClass ad;
	public static GyroClass gyro;
	/**
	 * Runs when the process creates the Application, so mApp and Device are ready before any
	 * activity calls Init.
	 */
	public App()
	{
		Device.Init();
		mApp=this;
		mPaused=false;		
	}
	
	/**
	 * Helpers with an onDestroy hook are shut down before their references are cleared. The rest
	 * are only dropped.
	 */
	public static void Kill()
	{
		if(notify!=null)
		{
			notify.onDestroy();
			notify=null;
		}
		if(purchase!=null)
		{
			purchase.onDestroy();
			purchase=null;
		}
		if(chartboost!=null)
		{
			chartboost.onDestroy();
			chartboost=null;
		}
		mCtx=null;
		mView=null;
		mSplashView=null;
		activity=null;
		ad=null;
		facebook=null;
		web=null;
		selectpic=null;
		assets=null;
		touch=null;
		gyro=null;
		mApp=null;
	}
	
    /**
     * activity must be assigned first, because the ChartboostHelper constructor and AdClass.AdLoad
     * read App.activity.
     */
    public static void Init(Activity _activity,Bundle savedInstanceState,int billingrequest,int imagerequest,
    		String senderid,String message,String cbID,String cbSig)
    {
    	if (TRACE) Device.Print(TAG + "->Init");
        // Set application context for global access
    	activity=_activity;
    	mCtx=activity.getApplicationContext();
        // Initialize mobile classes
        if(purchase==null)
        	purchase=new PurchaseClass(activity,billingrequest);
        if(facebook==null)
        	facebook=new FacebookClass(activity,savedInstanceState);
        if(notify==null)
        	notify=new NotifyClass(activity,senderid,message);
        // The ad helper is created only when Core.Limited() returns false, so App.ad can stay null
        // and callers must check it.
        if(!Core.Limited())
        {
        	if(ad==null)
        	{
	        	ad=new AdClass();
        	}
        }
        if(chartboost==null)        
        	chartboost=new ChartboostHelper(cbID,cbSig);
        AppBrain.init(activity);
        AppnextTrack.track(activity);
        if(web==null)
        	web=new WebClass();
        if(assets==null)
        	assets=new AssetClass(activity);
        if(touch==null)
        	touch=new TouchClass();
        if(gyro==null)
        	gyro=new GyroClass();
        // Initialize core on separate thread
        if (!isInitialized())
            new AsyncInitCore().execute();        
        if (TRACE) Device.Print(TAG+"<-Init");
    }
    	
    public static boolean isInitialized()
    {
    	return mCoreInitialized;
    }
    
    /**
     * Runs Core.Init off the UI thread with mPhoneNumber, the activity's class name and its
     * AssetManager. It reads the static activity, so Init must set that before executing the task.
     */
    public static class AsyncInitCore extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params)
        {
        	if (TRACE) Device.Print(TAG+"->AsyncInitCore");
        	Core.Init(mPhoneNumber,activity.getClass().getName(),activity.getAssets());
        	if (TRACE) Device.Print(TAG+"<-AsyncInitCore");
        	return null;
        }
    }
    /**
     * Builds the dialog on the stored activity, with one OK button that only dismisses it.
     */
    public static void Alert(String message)
    {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
    }
}
