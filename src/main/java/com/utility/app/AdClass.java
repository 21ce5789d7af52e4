/*
 * Manages four AdMob interstitial slots, numbered 0 to 3 for store, start, game over and quit,
 * through AdLoad and AdShow. AdLoad builds a new interstitial for a slot only when the slot is
 * empty or its ad is neither loaded nor loading, and stores it in that slot's field once the load
 * request has gone out. Each interstitial gets its own MyAdListener holding the slot number, which
 * passes lifecycle events to Utility.AdCallback as short status strings. The class also keeps the
 * last in-app purchase an ad hands over.
 */
package com.utility.app;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.purchase.InAppPurchase;
import com.google.android.gms.ads.purchase.InAppPurchaseListener;
import com.utility.jni.Utility;

public class AdClass implements InAppPurchaseListener
{
	final static boolean TRACE=false;
	static final String TAG = "AdClass";
	
	static final boolean FIND_TEST_AD_DEVICE_ID=true;
	private static String TESTPHONE="C48EA9415C16E0C2C0E58BB069F2F820";
	private static String TESTPHONE2="E3707B724185D3E7BF4F5E5BAC387255";
	private static String TESTTABLET="29E37EF8715F7E935DE8386D70163530";	
	
	private InterstitialAd mInterstitial_quit;
	private InterstitialAd mInterstitial_store;
	private InterstitialAd mInterstitial_start;
	private InterstitialAd mInterstitial_gameover;

	
	/**
	 * Replaced on each onInAppPurchaseRequested call.
	 */
	private InAppPurchase purchase;

	@Override
	public void onInAppPurchaseRequested(InAppPurchase pur) 
	{
		purchase = pur;
	}		
		
	/**
	 * adloc picks the slot, and values of 4 or more return at once. sex 1 maps to male and 2 to
	 * female; any other value leaves gender at 0.
	 */
	public void AdLoad(int adloc,String id,int sex,int age)
	{			
		
		if(adloc>=4)
			return;
	
		InterstitialAd iad=null;
		switch(adloc)
		{
			case 0:iad=mInterstitial_store;break;
			case 1:iad=mInterstitial_start;break;
			case 2:iad=mInterstitial_gameover;break;
			case 3:iad=mInterstitial_quit;break;			
		}
		
		// A slot that is loaded or still loading is left alone, so repeated calls don't start
		// duplicate requests. An empty slot, or one whose earlier load ended without an ad, gets a
		// fresh InterstitialAd.
		if((iad==null)||(iad.isLoaded()==false&&iad.isLoading()==false))
		{
			iad=new InterstitialAd(App.activity);
			iad.setAdUnitId(id);
	
			iad.setInAppPurchaseListener(this);
			
	        iad.setAdListener(new MyAdListener(adloc));

	        int gender=0;
	        if(sex==1)
	        	gender=AdRequest.GENDER_MALE;
	        else if(sex==2)
	        	gender=AdRequest.GENDER_FEMALE;
	        
			AdRequest adRequest=(new AdRequest.Builder())
				.setGender(gender)
				.build();

			if(TRACE)Device.Print(TAG,"load ad[" + adloc + "] from ad thread...");	
			
			// If loadAd throws, the method returns before storing, so the slot keeps its old ad or
			// null and a later call tries again.
			try
			{
				iad.loadAd(adRequest);
			}
			catch(Exception e)
			{
				return;
			}
				// set reference to new ad if successful
				switch(adloc)
				{
					case 0:mInterstitial_store=iad;break;
					case 1:mInterstitial_start=iad;break;
					case 2:mInterstitial_gameover=iad;break;
					case 3:mInterstitial_quit=iad;break;			
				}
		}
			
	}

    /**
     * Shows the ad only once it has finished loading. Otherwise nothing is shown and no callback
     * fires.
     */
    public void AdShow(int adloc)
    {
		if(adloc>=4)
			return;
		
    	if(TRACE)Device.Print(TAG,"showad[" + adloc + "]m");

		InterstitialAd iad=null;
		switch(adloc)
		{
			case 0:iad=mInterstitial_store;break;
			case 1:iad=mInterstitial_start;break;
			case 2:iad=mInterstitial_gameover;break;
			case 3:iad=mInterstitial_quit;break;			
		}
    	
		if(iad!=null&&iad.isLoaded())
			iad.show();
	}
    
    /**
     * Bound to one slot number, so every event is reported against the slot that loaded the ad.
     */
    class MyAdListener extends AdListener
    {
    	private int adloc;
    	MyAdListener(int _adloc)
    	{
    		adloc=_adloc;
    	}
    	
    	@Override
    	public void onAdLoaded()
    	{
    		String msg="Loaded";
    		Utility.AdCallback(adloc,msg);
    		if(TRACE)Device.Print(TAG,"onAdLoaded(" + adloc + ")");
    	}

    	@Override
    	public void onAdFailedToLoad(int errorCode)
    	{	
    		// Error codes other than the four handled below keep this message.
    		String msg="Error: OTHER";
    		switch(errorCode)
    		{
    			case AdRequest.ERROR_CODE_INTERNAL_ERROR:msg="Error: INTERNAL";break;
    			case AdRequest.ERROR_CODE_INVALID_REQUEST:msg="Error: INVALID REQUEST";break;
    			case AdRequest.ERROR_CODE_NETWORK_ERROR:msg="Error: NETWORK_FAILURE";break;
    			case AdRequest.ERROR_CODE_NO_FILL:msg="Error: NO_AD_FOUND";break;	 
    		}   
    		if(TRACE)Device.Print(TAG,"onAdFailedToLoad(" + adloc + ")-" + msg);
    		Utility.AdCallback(adloc,msg);
    	}

    	@Override
    	public void onAdOpened()
    	{
    		String msg="Opened";
    		Utility.AdCallback(adloc,msg);
    		if(TRACE)Device.Print(TAG,"onAdOpened(" + adloc + ")");
    	}

    	@Override 
    	public void onAdClosed()
    	{
       		// A close reports two events in order, "Viewed" then "Closed", so the receiver sees a
       		// view before every close.
       		String msg="Viewed";
    		Utility.AdCallback(adloc,msg);
    		msg="Closed";
    		Utility.AdCallback(adloc,msg);

    		if(TRACE) Device.Print(TAG,"onAdClosed(" + adloc + ")");
    	}

    	@Override
    	public void onAdLeftApplication()
    	{
    		String msg="AdLeft";
    		Utility.AdCallback(adloc,msg);
    		if(TRACE)Device.Print(TAG,"onAdLeftApplication(" + adloc + ")");
    	}
    }
}
