/*
 * Places an AdMob banner, a rewarded-video button or nothing on a player screen, as chosen by
 * intent extras, and offers full-screen ads when the user leaves. Subclasses call initAds after
 * their layout is set, because it looks up the root and top holder views. One Handler queues both
 * the delayed banner load and the delayed rewarded-video load, and
 * clearRewardVideoDownloaderInQueue cancels both. On back, a loaded interstitial is tried first
 * and then a loaded rewarded video, and closing the ad finishes the activity. Earning a reward
 * removes the banner and blocks later delayed banner loads.
 */
package com.brinovan.videodownloader;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brinovan.videodownloader.utils.AdmobAds;

public abstract  class PlayerAdActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private View mRewaredVideoShow;
    /**
     * Set in onDestroy and checked by loadRewarededAd and onRewarded, so callbacks that arrive
     * after teardown do nothing.
     */
    private boolean mDestroy;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * True once a rewarded video has loaded and false again after a reward. It gates
     * handleRewardedVideoShowBtn.
     */
    protected boolean mRewaredVideoLoaded;
    /**
     * Shared by both delayed loads and created lazily. Dropping it in
     * clearRewardVideoDownloaderInQueue means the next delayed load builds a new Handler.
     */
    private Handler mRewaredVideoDelayedLoader;
    private InterstitialAd mIntersialAd;
    /**
     * Records whether the last rewarded-video attempt came from back, which decides whether
     * closing the video finishes or loads an interstitial.
     */
    private boolean mIsFrombackPressed;
    /**
     * Reset before each interstitial attempt and set after its close callback calls finish(), so
     * subclasses can tell an ad-driven finish apart.
     */
    protected boolean mIsFinishCallFromIntersial;
    private AdView mAdmobBannerAdView;
    /**
     * Set once a reward is earned and never cleared here. From then on loadBannerAfterDelay posts
     * nothing.
     */
    private boolean mRewardedNoAds;
    private Runnable mRewardedVideoLoadRunnable;
    private boolean mIsExpressAd;
    private static final int NATIVE_EXPRESS_AD_WIDTH = 320;
    private static final int NATIVE_EXPRESS_AD_HEIGHT = 100;
    /**
     * A value of 0 makes addBannerAdLayout load at once, and any other value goes through the
     * handler.
     */
    private long mBannerAdDelay;
    private Runnable mBannerAdLoadRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    }


    /**
     * Must run after setContentView, since it finds R.id.root and R.id.top_ad_holder. A position
     * that matches none of the constants adds nothing. Any exception is swallowed, so ad setup
     * cannot break the player.
     */
    protected void initAds() {
        try {
            int bannerAdPos = getIntent().getIntExtra("INTENT_EXTRA_BANNER_AD_POS", -1);
            int bannerAd = getIntent().getIntExtra("INTENT_EXTRA_AD_TYPE", AdmobAds.NO_ADS);
            // The raw extra is converted by AdmobAds.getRewardedAdDelay before it is stored, so it
            // is not used directly as the delay.
            mBannerAdDelay =  AdmobAds.getRewardedAdDelay(getIntent().getIntExtra("INTENT_EXTRA_BANNER_AD_DELAY", 0));
            ViewGroup rootItem = (ViewGroup) findViewById(R.id.root);
            ViewGroup topAdViewHolder = (ViewGroup) findViewById(R.id.top_ad_holder);
            int bottomBannerAdLayout = R.layout.player_bottom_banner_ad;
            // Positions 1/4: top, 2/5: bottom (4 and 5 as express ads), 3/6: rewarded-ad button
            if (bannerAdPos == AdmobAds.BANNER_AD_TOP) {
                // Only the plain banner type inflates the banner layout. Every other ad type gets
                // the container layout.
                handleBannerAd(topAdViewHolder, (bannerAd == AdmobAds.BANNER_AD) ? R.layout.player_top_banner_ad
                        : R.layout.player_top_banner_ad_container, bannerAd, false);
            } else if (bannerAdPos == AdmobAds.BANNER_AD_BOTTOM) {
                handleBannerAd(rootItem, (bannerAd == AdmobAds.BANNER_AD) ? bottomBannerAdLayout :
                        R.layout.player_bottom_banner_ad_container, bannerAd, false);
            } else if (bannerAdPos == AdmobAds.BANNER_NO_AD_BTN) {
                // The button-only positions inflate the rewarded button layout whatever the ad
                // type is. handleBannerAd wires the click only when the type is REWARDED_AD.
                handleBannerAd(topAdViewHolder, R.layout.close_rewarded_ad_btn, bannerAd, false);
            } else if (bannerAdPos == AdmobAds.NATIVE_EXPRESS_AD_TOP) {
                // The express flag is true only in the two native express branches.
                handleBannerAd(topAdViewHolder, (bannerAd == AdmobAds.BANNER_AD) ? R.layout.player_top_banner_ad
                        : R.layout.player_top_banner_ad_container, bannerAd, true);
            } else if (bannerAdPos == AdmobAds.NATIVE_EXPRESS_AD_BOTTOM) {
                handleBannerAd(rootItem, (bannerAd == AdmobAds.BANNER_AD) ? bottomBannerAdLayout :
                        R.layout.player_bottom_banner_ad_container, bannerAd, true);
            } else if (bannerAdPos == AdmobAds.BANNER_NO_AD_BTN_BOTTOM) {
                handleBannerAd(rootItem, R.layout.close_rewarded_ad_btn_bottom, bannerAd, false);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Inflates with attachToRoot false and then adds the view explicitly, so the holder becomes
     * its parent. The button search that follows can only find views that are already attached.
     */
    private void handleBannerAd(ViewGroup rootItem, int inBannerAdContainer, int bannerAd, boolean isExpress) {
        try {
            mIsExpressAd= isExpress;
            View topAdView = LayoutInflater.from(this).inflate(inBannerAdContainer, rootItem, false);
            rootItem.addView(topAdView);
            if (bannerAd == AdmobAds.REWARDED_AD) {
                // Searched on the holder after addView. If the layout has no such button, the
                // field stays null and every later visibility change is skipped.
                mRewaredVideoShow = rootItem.findViewById(R.id.btn_show_rewarded_video);
                if (mRewaredVideoShow != null) {
                    mRewaredVideoShow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // false marks a user tap, so closing the video loads an interstitial
                            // instead of finishing.
                            showRewardedVideo(false);
                        }
                    });
                }
            } else if (bannerAd == AdmobAds.BANNER_AD) {
                addBannerAdLayout(mBannerAdDelay);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the current layout has no banner_ad_container. It is also called from
     * onRewardedVideoAdLoaded, so it can run more than once.
     */
    public void addBannerAdLayout(long inBannerAdDelay) {
        try {
            View adViewContainer = findViewById(R.id.banner_ad_container);
            if (adViewContainer != null) {
                if (inBannerAdDelay == 0) {
                    loadBannerAd((ViewGroup)adViewContainer);
                } else {
                    loadBannerAfterDelay(inBannerAdDelay);
                }
            }
        } catch (Exception e) {
        }
    }

    private void loadBannerAfterDelay(long inBannerAdDelay) {
        try {
            // Once a reward has been earned, no banner is scheduled.
            if (!mRewardedNoAds) {
                if (mRewaredVideoDelayedLoader == null) {
                    mRewaredVideoDelayedLoader = new Handler();
                }
                if (mBannerAdLoadRunnable == null) {
                    // Built once and reused. Each postDelayed queues the same instance, so a
                    // single removeCallbacks cancels every pending post.
                    mBannerAdLoadRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Looks the container up again when the runnable runs instead of
                                // capturing it, so it uses whatever layout is current by then.
                                loadBannerAd((ViewGroup)findViewById(R.id.banner_ad_container));
                            } catch (Exception e) {
                            }
                        }
                    };
                }
                mRewaredVideoDelayedLoader.postDelayed(mBannerAdLoadRunnable, inBannerAdDelay);
            }
        } catch (Exception e) {
        }
    }

    private void loadBannerAd(ViewGroup adViewContainer) {
        try {
            // Only the latest AdView is kept in the field, and that is the one pause, resume and
            // destroy act on.
            mAdmobBannerAdView = (AdView) LayoutInflater.from(this).inflate(R.layout.banner_ad_layout, adViewContainer, false);
            adViewContainer.addView(mAdmobBannerAdView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            mAdmobBannerAdView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Pauses, destroys and detaches the banner, then nulls the field so onPause, onResume and
     * onDestroy skip it.
     */
    private void stopBannerAd() {
        try {
            if (mAdmobBannerAdView != null) {
                mAdmobBannerAdView.pause();
                mAdmobBannerAdView.destroy();
                ViewGroup parent = (ViewGroup) mAdmobBannerAdView.getParent();
                parent.removeView(mAdmobBannerAdView);
                mAdmobBannerAdView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * A delay of zero or less loads synchronously. Otherwise the single reusable runnable is
     * posted to the shared handler.
     */
    public void loadRewardedAdAfterDelay(long delay) {
        try {
            if (delay <= 0) {
                loadRewarededAd();
            } else {
                if (mRewaredVideoDelayedLoader == null) {
                    mRewaredVideoDelayedLoader = new Handler();
                }
                if (mRewardedVideoLoadRunnable == null) {
                    mRewardedVideoLoadRunnable = new Runnable() {
                        @Override
                        public void run() {
                            loadRewarededAd();
                        }
                    };
                }
                mRewaredVideoDelayedLoader.postDelayed(mRewardedVideoLoadRunnable, delay);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels queued loads first, so none fire while the activity is leaving.
        clearRewardVideoDownloaderInQueue();
        try {
            // true means an ad is on screen and its close callback will finish the activity. If
            // showing throws, finish() runs directly.
            if (!showFullScreenAd()) {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            finish();
        }
    }

    /**
     * Acts only when a handler exists. It removes both runnables and then drops all three
     * references.
     */
    private void clearRewardVideoDownloaderInQueue() {
        try {
            if (mRewaredVideoDelayedLoader != null) {
                if (mRewardedVideoLoadRunnable != null) {
                    mRewaredVideoDelayedLoader.removeCallbacks(mRewardedVideoLoadRunnable);
                }
                if (mBannerAdLoadRunnable != null) {
                    mRewaredVideoDelayedLoader.removeCallbacks(mBannerAdLoadRunnable);
                }
                mRewaredVideoDelayedLoader = null;
                mRewardedVideoLoadRunnable = null;
                mBannerAdLoadRunnable = null;
            }
        } catch (Exception ex) {
        }
    }

    protected boolean showFullScreenAd() {
        // The || short-circuit tries the rewarded video only when no interstitial was shown.
        return showInterstitial() || showRewardedVideo(true);
    }

    private void loadRewarededAd() {
        // The guard stops a delayed runnable that fires after onDestroy. The listener is set
        // before loading so the load callbacks reach this activity.
        if (!mDestroy) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }
    }

    @Override
    public void onPause() {
        // The banner and the rewarded ad are paused in separate try blocks, so a failure in one
        // does not skip the other.
        try {
            if (mAdmobBannerAdView != null) {
                mAdmobBannerAdView.pause();
            }
        } catch (Exception ex) {
        }
        super.onPause();
        try {
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.pause(this);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.resume(this);
            }
            if (mAdmobBannerAdView != null) {
                mAdmobBannerAdView.resume();
            }
        } catch (Exception ex) {
        }
    }

    private void loadRewardedVideoAd() {
        try {
            // Requests only when not already loaded, so a ready ad is not reloaded.
            if (mRewardedVideoAd != null && !mRewardedVideoAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID").build();
                mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest);
            }
        } catch (Exception e) {
        }
    }

    private boolean showRewardedVideo(boolean isFromBackPressed) {
        try {
            // The flag is stored before the load check, so it reflects the latest attempt even
            // when nothing is shown.
            mIsFrombackPressed = isFromBackPressed;
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
                return true;
            }
        } catch (Exception ex) {
        }
        return  false;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A loaded rewarded video also places the banner, using the same delay, and reveals the
        // button.
        addBannerAdLayout(mBannerAdDelay);
        mRewaredVideoLoaded = true;
        handleRewardedAdBtn(View.VISIBLE);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoAdClosed() {
        // A video opened from back finishes on close. One opened by the button prepares an
        // interstitial for the later exit instead. The button is hidden in both cases.
        if (mIsFrombackPressed) {
            finish();
        } else {
            loadIntersialAd();
        }
        handleRewardedAdBtn(View.GONE);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewarded(RewardItem reward) {
        // A reward makes the rest of the session ad-free by cancelling queued loads, removing the
        // banner and hiding the button. For example, after a reward earned by tapping the button,
        // the rewarded instance is nulled, so on the next back showRewardedVideo returns false and
        // only the interstitial can appear.
        if (!mDestroy) {
            mRewardedNoAds = true;
            clearRewardVideoDownloaderInQueue();
            stopBannerAd();
            mRewaredVideoLoaded = false;
            handleRewardedAdBtn(View.GONE);
            if (!mIsFrombackPressed) {
                loadIntersialAd();
                Toast.makeText(this, R.string.close_ad_to_watch_live_without_ad, Toast.LENGTH_LONG).show();
                mRewardedVideoAd = null;
            }
        }
    }

    private void handleRewardedAdBtn(int visiblity) {
        try {
            if (mRewaredVideoShow != null && mRewaredVideoShow.getVisibility() != visiblity) {
                mRewaredVideoShow.setVisibility(visiblity);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Takes effect only after a video has loaded, so a subclass cannot reveal the button early.
     */
    protected void handleRewardedVideoShowBtn(int inVisiblity) {
        if (mRewaredVideoLoaded && mRewaredVideoShow != null) {
            mRewaredVideoShow.setVisibility(inVisiblity);
        }
    }

    @Override
    public void onRewardedVideoStarted() {}

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed rewarded load falls back to an interstitial, so back may still show an ad.
        loadIntersialAd();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mAdmobBannerAdView != null) {
                mAdmobBannerAdView.destroy();
            }
        } catch (Exception e) {
        }
        clearRewardVideoDownloaderInQueue();
        super.onDestroy();
        // Set after super.onDestroy, and from then on it guards loadRewarededAd and onRewarded.
        mDestroy = true;
    }

    protected void loadIntersialAd() {
        // A new interstitial is built only when none is held. showInterstitial nulls it after
        // showing, so the next call creates a fresh one.
        if (mIntersialAd == null) {
            mIntersialAd = newInterstitialAd(new PlayerIntersialAdListner());
            loadInterstitial(mIntersialAd);
        }
    }

    private InterstitialAd newInterstitialAd(AdListener inAdListner) {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(inAdListner);
        return interstitialAd;
    }

    private void loadInterstitial(InterstitialAd inInterstitialAd) {
        if (inInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            inInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * A shown or failing interstitial is discarded, so an ad is never shown twice.
     */
    private boolean showInterstitial() {
        boolean shown = false;
        try {
            mIsFinishCallFromIntersial = false;
            if (mIntersialAd != null && mIntersialAd.isLoaded()) {
                mIntersialAd.show();
                mIntersialAd = null;
                shown = true;
            }
        } catch (Exception ex) {
            mIntersialAd = null;
        }
        return shown;
    }

    class PlayerIntersialAdListner extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            finish();
            // finish() only schedules teardown, so setting the flag afterwards still lets subclass
            // lifecycle code read it.
            mIsFinishCallFromIntersial = true;
        }
    }

}
