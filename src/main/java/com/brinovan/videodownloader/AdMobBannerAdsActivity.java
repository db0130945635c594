package com.brinovan.videodownloader;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the app's screens: a banner in the screen's banner_ad_container, and one interstitial
 * at a time.
 */
public class AdMobBannerAdsActivity extends AppCompatActivity {
    /** True between onResume and onPause. */
    protected boolean mActivityRunningInFG;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Puts a banner into banner_ad_container; a screen without that container shows none.
     */
    protected void loadAds() {
        ViewGroup container = (ViewGroup) findViewById(R.id.banner_ad_container);
        if (container != null && mAdView == null) {
            mAdView = (AdView) LayoutInflater.from(this).inflate(R.layout.banner_ad_layout, container, false);
            container.addView(mAdView);
            mAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    protected void loadIntersialAd(AdListener inAdListener, String inAdUnitId) {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(inAdUnitId);
        mInterstitialAd.setAdListener(inAdListener);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    protected boolean isIntersialLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Shows the interstitial when one is loaded; returns whether it was shown.
     */
    protected boolean showInterstitial() {
        if (isIntersialLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityRunningInFG = true;
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        mActivityRunningInFG = false;
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
