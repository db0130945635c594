/*
 * Tracks two values in the private "pref" preferences: whether the user has rated the app, and a
 * launch counter. It also turns the back key into a rating prompt. onCreate bumps the counter, and
 * onBackPressed asks isRatingPromptShown, which builds the dialog through askFromRateApp only
 * while the activity is resumed and then swallows that back press. The dialog buttons and rateApp
 * store the rated flag through appRated, after which no later launch prompts again. Subclasses can
 * bypass the prompt with mIsSkipRatingDialog.
 */
package com.brinovan.videodownloader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public abstract class UserRatableActivity extends AdMobBannerAdsActivity {

    private final static String PREF = "pref";
    private final static String RATED = "rated";
    private final static String LAUNCHED = "launched";
    private static final String RATE_5_STAR = "Rate 5 Star";
    private static final String RATE_US = "RATE US";
    private static final String NEVER = "NEVER";
    private static final String LATER = "LATER";
    private static final String RATING_TXT = "Liked the app? Please Encourage us to improve this app by rating 5 star. Thanks.";
    /**
     * True only between onResume and onPause, so the dialog is never built for an activity that is
     * not in the foreground.
     */
    private boolean mIsRunning;
    private AlertDialog mAlert;
    /**
     * Set by subclasses to let back exit without any prompt.
     */
    protected boolean mIsSkipRatingDialog;
    /**
     * Set when the dialog is cancelled. It lives only in this instance, so a new instance of the
     * activity can prompt again while the app is unrated.
     */
    protected boolean downtShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initizeRating();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsRunning = true;
    }

    @Override
    protected void onPause() {
        mIsRunning = false;
        super.onPause();
    }

    /**
     * The counter starts from the default of 1, so the first launch stores 2 and each later
     * unrated launch adds one. The bound stops the write before the int could overflow, and
     * nothing is counted once rated is true.
     */
    private void initizeRating() {
        SharedPreferences pref = getSharedPreferences(PREF, MODE_PRIVATE);
        boolean rated = pref.getBoolean(RATED, false);
        if (!rated) {
            int launchCount = pref.getInt(LAUNCHED, 1);
            launchCount++;
            if (launchCount < 2146483647) {
                pref.edit().putInt(LAUNCHED, launchCount).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back proceeds only when skipping is requested or no prompt was shown. When the dialog
        // appears, this press is consumed and the user must pick a button or cancel.
        if (mIsSkipRatingDialog || !isRatingPromptShown()) {
            super.onBackPressed();
        }
    }

    private boolean isRatingPromptShown() {
        SharedPreferences pref = getSharedPreferences(PREF, MODE_PRIVATE);
        boolean rated = pref.getBoolean(RATED, false);
        if (!rated && !downtShow) {
            int launchCount = pref.getInt(LAUNCHED, 1);
            // A shown prompt resets the stored counter to 1.
            if (askFromRateApp()) {
                pref.edit().putInt(LAUNCHED, 1).commit();
                return true;
            }
        }
        return false;
    }

    private boolean askFromRateApp() {
        if (mIsRunning) {
            // If the dialog is already on screen, no second one is built, yet true is still
            // returned so back stays blocked.
            if (mAlert == null
                    || !mAlert.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(RATE_5_STAR)
                        .setMessage(RATING_TXT)
                        .setCancelable(true)
                        .setPositiveButton(RATE_US, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // rateApp marks the app rated only after a successful store launch
                                // and swallows failures, so this call marks it rated either way.
                                rateApp();
                                appRated();
                            }
                        })
                        .setNegativeButton(NEVER, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // NEVER stores rated and closes the activity, so the prompt is
                                // gone for good.
                                appRated();
                                finish();
                            }
                        })
                        .setNeutralButton(LATER, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // LATER leaves rated unset and closes the activity, so a later
                                // instance prompts again on back.
                                finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling with the back key or an outside touch blocks further
                                // prompts for this instance, so the next back press exits
                                // normally.
                                downtShow = true;
                            }
                        });
                builder.setCancelable(true);
                mAlert = builder.create();
                mAlert.show();
            }
        } else {
            return false;
        }
        return true;
    }

    protected void rateApp() {
        // Builds a Play Store market URI from this app's package name.
        rateApp(UserRatableActivity.this, "market://details?id=" + getPackageName());
    }

    public void appRated() {
        try {
            SharedPreferences pref = getSharedPreferences(PREF, MODE_PRIVATE);
            pref.edit().putBoolean(RATED, true).commit();
        } catch (Exception ignore) {
        }
    }

    /**
     * Any exception from startActivity, such as no app handling the URI, is ignored and the app
     * stays unrated. Rated is written only after a successful launch.
     */
    public void rateApp(Context inContext, String inUrl) {
        Uri uri = Uri.parse(inUrl);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            inContext.startActivity(goToMarket);
            appRated();
        } catch (Exception e) {
        }
    }
}
