/*
 * Ad-related constants and two helpers that interpret the ad values passed to the player. The
 * INTENT_EXTRA_* and REWARDED_AD_DELAY keys are the ones Activitylauncher.launchPlayer writes, and
 * the integer codes describe the ad type and banner position. NO_ADS is the sentinel that makes
 * launchPlayer leave the ad type out.
 */
package com.brinovan.videodownloader.utils;

public class AdmobAds 
{	
	public static final String 	APP_ID =	"YOUR_ADMOB_APP_ID";
	
	public static final String 	INTERSIAL_VIDEO_PLAYER = "YOUR_VIDEO_PLAYER_INTERSTITIAL_AD_UNIT_ID";					
	
	public static final String 	INTERSIAL_DOWNLOAD_BROWSER = 	"YOUR_DOWNLOAD_BROWSER_INTERSTITIAL_AD_UNIT_ID";

	public static final String 	REWARDED_AD_UNIT_ID 		=	"YOUR_REWARDED_AD_UNIT_ID";
	
	public static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
	
	public static final String INTENT_EXTRA_AD_TYPE = "INTENT_EXTRA_AD_TYPE";
	public static final String INTENT_EXTRA_BANNER_AD_POS = "INTENT_EXTRA_BANNER_AD_POS";
	
	public static final String INTENT_EXTRA_BANNER_AD_DELAY = "INTENT_EXTRA_BANNER_AD_DELAY";
	
	
	public static final int BANNER_AD = 1;

	public static final int BANNER_NO_AD_BTN = 3;
	
	public static final int REWARDED_AD		=  3;
	
	public static final int NO_ADS			=  -1;
	
	public static final int BANNER_NO_AD_BTN_BOTTOM			=  6;
	
	public static final int BANNER_AD_TOP			=  1;
	
	public static final int BANNER_AD_BOTTOM		=  2;
	
	public static final int NATIVE_EXPRESS_AD_TOP			= 4;
	
	public static final int NATIVE_EXPRESS_AD_BOTTOM		= 5;
	
	public static final String REWARDED_AD_DELAY = "REWARDED_AD_DELAY";
	
	public static final String PLAYER_INTERSIAL_AD_UNIT_ID = "YOUR_VIDEO_PLAYER_INTERSTITIAL_AD_UNIT_ID";
	

	/**
	 * True only for exactly the REWARDED_AD value; any other code, NO_ADS included, gives false.
	 */
	public static boolean isRewardedAd(int inAdtype) 
	{
		
		boolean flag = false;
		
		if(inAdtype == REWARDED_AD)
			flag = true;
		
		return flag;
	}
	
	
	// Delay in milliseconds: 0 stays 0, positive seconds are scaled, negative falls back to 5 seconds
	public static long getRewardedAdDelay(int inDelay) 
	{
		long adDelay = 0;
		
		// For example 7 yields 7000 and -1 yields 5000; the multiplication happens in int before
		// widening, so inputs above 2147483 wrap around.
		if(inDelay == 0)		
			adDelay = 0;
		
		else if(inDelay >= 0)
		
			adDelay = (inDelay * 1000);
		
		else 	
			adDelay = 5000;
			
		
		return adDelay;
	}
}
