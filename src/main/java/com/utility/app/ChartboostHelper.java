/*
 * Wraps the Chartboost SDK. The constructor starts the SDK with the app ID and signature, turns
 * off auto-caching and installs a delegate, and the static lifecycle methods forward activity
 * events only while App.chartboost exists. adChartboost caches (mode 0) or shows (mode 1) an
 * interstitial (typ 1), rewarded video (2) or more-apps page (3) at a location name derived from a
 * slot number. The delegate turns the location name back into a slot number and reports events
 * through Utility.AdCallback, using the same status strings as AdClass.
 */
package com.utility.app;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.utility.jni.Utility;

public class ChartboostHelper
{
	/**
	 * Set true by onResume and false by onPause and onStop.
	 */
	static boolean active;
	static final boolean TRACE=false;
	static final String TAG = "Chartboost";
	public static boolean isOnline()
	{
		return((App.chartboost!=null)&&(active));
	}

	/**
	 * Interstitial and more-apps displays send "Opened" and then "Viewed" at once. A rewarded
	 * video sends "Viewed" only when it completes.
	 */
	private ChartboostDelegate delegate=new ChartboostDelegate()
	{
	    void didFail(int typ,CBError.CBImpressionError error,String location)
	    {
	    	// The message is "Error: " plus the SDK error enum's name.
	    	String err="Error: " + error.name();
    		Utility.AdCallback(IntFromLocation(location),err);
	    }
	    void didCache(String location)
	    {
	    	Utility.AdCallback(IntFromLocation(location),"Loaded");
	    }
	    void didDismiss(String location)
	    {
	    	Utility.AdCallback(IntFromLocation(location),"Closed");
	    }
	    void didClick(String location)
	    {
	    	Utility.AdCallback(IntFromLocation(location),"AdLeft");
	    }
	    void didDisplay(String location)
	    {
	    	Utility.AdCallback(IntFromLocation(location),"Opened");
	    }
	    void didView(String location)
	    {
	    	Utility.AdCallback(IntFromLocation(location),"Viewed");
	    }
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) 
		{
			didFail(1,error,location);
		}
		@Override
		public void didCacheInterstitial(String location) 
		{
			didCache(location);
		}
		@Override
		public void didDismissInterstitial(String location) 
		{
			didDismiss(location);
		}
		@Override
		public void didClickInterstitial(String location) 
		{
			didClick(location);
		}
		@Override
		public void didDisplayInterstitial(String location) 
		{
			didDisplay(location);
			didView(location);
		}
		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) 
		{
			didFail(2,error,location);
		}
		@Override
		public void didCacheRewardedVideo(String location) 
		{
			didCache(location);
		}
		@Override
		public void didDismissRewardedVideo(String location) 
		{
			didDismiss(location);
		}
		@Override
		public void didClickRewardedVideo(String location) 
		{
			didClick(location);
		}
		@Override
		public void didDisplayRewardedVideo(String location) 
		{
			didDisplay(location);
		}
		// The reward amount is not passed on; completion is reported only as "Viewed".
		@Override
		public void didCompleteRewardedVideo(String location, int reward) 
		{
			didView(location);
		}
		@Override
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) 
		{
			didFail(3,error,location);
		}
		@Override
		public void didCacheMoreApps(String location) 
		{
			didCache(location);
		}
		@Override
		public void didDismissMoreApps(String location) 
		{
			didDismiss(location);
		}
		@Override
		public void didClickMoreApps(String location) 
		{
			didClick(location);
		}
		@Override
		public void didDisplayMoreApps(String location) 
		{
			didDisplay(location);
			didView(location);
		}
	};

	public ChartboostHelper(String appID,String appSignature)
	{
		if(TRACE)Device.Print(TAG,"startWithAppId()" + appID);
		Chartboost.startWithAppId(App.activity, appID, appSignature);
		// With auto-caching off, ads are fetched only when adChartboost is called with mode 0.
		Chartboost.setAutoCacheAds(false);
		Chartboost.setDelegate(delegate);
		Chartboost.onCreate(App.activity);
	}
	public void onDestroy()
	{
		if(TRACE)Device.Print(TAG,"onDestroy()");
		Chartboost.onDestroy(App.activity);
	}
	/**
	 * Each lifecycle hook checks App.chartboost, so these calls do nothing before Init or after
	 * Kill.
	 */
	public static void onResume()
	{
		if(App.chartboost!=null)
		{
			if(TRACE)Device.Print(TAG,"onResume()");
			Chartboost.onResume(App.activity);
			active=true;
		}
	}
	public static void onPause()
	{	
		if(App.chartboost!=null)
		{
			if(TRACE)Device.Print(TAG,"onPause()");
			Chartboost.onPause(App.activity);
			active=false;
		}
	}
	public static void onStart()
	{
		if(App.chartboost!=null)
		{
			if(TRACE)Device.Print(TAG,"onStart()");
			Chartboost.onStart(App.activity);
		}
	}
	public static void onStop()
	{
		if(App.chartboost!=null)
		{
			Chartboost.onStop(App.activity);
			active=false;
			if(TRACE)Device.Print(TAG,"onStop()");
		}
	}
	/**
	 * Returns the SDK's answer on whether it consumed the back press, or false when there is no
	 * helper.
	 */
	public static boolean onBackPressed()
	{
		if(App.chartboost!=null)
		{
			return(Chartboost.onBackPressed());
		}
		return(false);
	}
	/**
	 * Maps the names for slots 1 to 3 back to their numbers. Any other name, including "GItem
	 * Store", gives 0.
	 */
	private int IntFromLocation(String location)
	{
		int rv=0;
		if(location.equals("Startup"))
			rv=1;
		else if(location.equals("Game Over"))
			rv=2;
		else if(location.equals("Quit"))
			rv=3;
		return(rv);
	}
	/**
	 * Slot 0 and any number outside 1 to 3 share "GItem Store". For example, 0 and 7 both map
	 * there.
	 */
	private String LocationFromInt(int adloc)
	{
		String s="";

		switch(adloc)
		{
			case 1:s="Startup";break;
			case 2:s="Game Over";break;
			case 3:s="Quit";break;
			default:s="GItem Store";break;
		}
		return(s);
	}
	/**
	 * For mode 0, an ad that is already cached reports "Loaded" at once instead of caching again.
	 * Otherwise the delegate's didCache reports it later. Example: adloc 2, mode 0, typ 1 caches
	 * the "Game Over" interstitial, and success arrives as (2, "Loaded").
	 */
	public void adChartboost(int adloc,int mode,int typ)
	{
		String s=LocationFromInt(adloc);
		if(mode==0)
		{
			switch(typ)
			{
				case 1:
					if(!Chartboost.hasInterstitial(s))
					{
						if(TRACE)Device.Print(TAG,"CacheInter[" + s + "]");
						Chartboost.cacheInterstitial(s);
					}
					else
					{
						if(TRACE)Device.Print(TAG,"CacheInterNot[" + s + "]");
						Utility.AdCallback(adloc,"Loaded");
					}
					break;
				case 2:
					if(!Chartboost.hasRewardedVideo(s))
					{
						if(TRACE)Device.Print(TAG,"CacheRewarded[" + s + "]");
						Chartboost.cacheRewardedVideo(s);
					}
					else
					{
						if(TRACE)Device.Print(TAG,"CacheRewardedNot[" + s + "]");
						Utility.AdCallback(adloc,"Loaded");
					}
					break;
				case 3:
					if(!Chartboost.hasMoreApps(s))
					{
						if(TRACE)Device.Print(TAG,"CacheMoreApps[" + s + "]");
						Chartboost.cacheMoreApps(s);
					}
					else
					{
						if(TRACE)Device.Print(TAG,"CacheMoreAppsNot[" + s + "]");
						Utility.AdCallback(adloc,"Loaded");
					}
					break;
			}		
		}
		else if(mode==1)
		{
			// A show request for an ad that is not cached is ignored, with no callback. Other mode
			// or typ values also do nothing.
			switch(typ)
			{
				case 1:
					if(Chartboost.hasInterstitial(s))
					{
						if(TRACE)Device.Print(TAG,"ShowInter[" + s + "]");
						Chartboost.showInterstitial(s);
					}
					break;
				case 2:
					if(Chartboost.hasRewardedVideo(s))
					{
						if(TRACE)Device.Print(TAG,"ShowRewarded[" + s + "]");
						Chartboost.showRewardedVideo(s);
					}
					break;
				case 3:
					if(Chartboost.hasMoreApps(s))
					{
						if(TRACE)Device.Print(TAG,"ShowMoreApps[" + s + "]");
						Chartboost.showMoreApps(s);
					}
					break;
			}		
		}
	}
	
}
