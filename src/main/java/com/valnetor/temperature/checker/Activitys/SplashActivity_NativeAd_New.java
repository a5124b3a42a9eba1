/*
 * Shows the splash screen, stores a remotely fetched config line in preferences, and after consent
 * handling runs one ad format before opening StartActivity. onCreate starts a background read of
 * AppState.configUrl, whose first line is parsed and written to PreferenceStore on the UI thread.
 * Separately, it schedules a consent check five seconds later that leads to startAdFlow or
 * straight to goToStartAfterDelay. startAdFlow reads the stored keys to choose an app open ad or
 * an ADX or AdMob interstitial. The load callbacks, timers and the shared openStartWhenLoaded flag
 * then decide when StartActivity opens and when the splash finishes. The two paths run
 * independently, so the ad flow uses whatever values are stored when it starts, including the
 * getString defaults if the config has not been written yet.
 */
package com.valnetor.temperature.checker.Activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import com.valnetor.temperature.checker.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import config.RemoteConfig;
import utils.AppState;
import utils.AppUtils;
import utils.PreferenceStore;
import utils.ActivityHelper;

/**
 * Extends BaseActivity and overrides its showNoInternetDialog and readLinesFromUrl, which onCreate
 * calls for the offline case and for fetching the config.
 */
public class SplashActivity_NativeAd_New extends BaseActivity {
    /**
     * Tag for most Log.e calls here; the ad callbacks log under "TAG", "LOG_TAG" or "error"
     * instead.
     */
    String logTag = "SplashActivity :";
    /**
     * Filled in onCreate with a fixed version string rather than a value read from the package.
     */
    TextView versionText;
    // Splash settings
    int splashDelaySeconds = 3; // delay in seconds before opening the start screen

    // Banner / Ad variables
    RelativeLayout adContainer;
    /**
     * Rebuilt on each AdMob banner load in loadBannerAd; kept only as a field, not reused between
     * loads.
     */
    AdRequest adMobBannerRequest;

    /**
     * Set only by a successful AdMob interstitial load and cleared once the ad is shown, so a
     * non-null value means a loaded ad that has not been shown yet.
     */
    InterstitialAd adMobInterstitialAd;
    /**
     * Set by loadAdMobInterstitial and also by the AdMob branch of loadAppOpenAd, where a non-null
     * value makes later app open calls return early.
     */
    AdRequest adMobInterstitialRequest;
    /**
     * Rebuilt on each ADX banner load in loadBannerAd.
     */
    AdManagerAdRequest adxBannerRequest;

    /**
     * Created in onCreate before any other method reads it; every ad unit id and flow switch here
     * is read through it.
     */
    PreferenceStore preferences;


    /**
     * Assigned in requestConsentInfo and read later by loadConsentForm, so loadConsentForm must
     * only run after a consent info request has been made.
     */
    ConsentInformation consentInformation;
    /**
     * Holds the last form passed to the load success callback; the form is shown through the
     * callback parameter, not through this field.
     */
    ConsentForm consentForm;

    // Interstitial waiting flag
    boolean openStartWhenLoaded = false;

    // ensure Mobile Ads initialized only once
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    // Ad Manager (ADX) interstitial
    private AdManagerInterstitialAd adxInterstitialAd;
    /**
     * Set by loadAdxInterstitial and by the ADX branch of loadAppOpenAd, where a non-null value
     * blocks a second app open load.
     */
    AdManagerAdRequest adxInterstitialRequest;

    /**
     * Computes an anchored adaptive banner size from the screen width in dp for the current
     * orientation, used by both banner types in loadBannerAd.
     */
    private AdSize createAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp and truncates, e.g. 1080 px at density 2.75 gives 392.7, stored as
        // 392.
        int adWidthDp = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(SplashActivity_NativeAd_New.this, adWidthDp);
    }

    /**
     * Runs MobileAds.initialize at most once per activity instance and then starts the ad flow
     * without waiting for initialization to finish.
     */
    private void initializeMobileAds() {
        // getAndSet flips the flag atomically, so a second call sees true, logs and returns
        // without calling startAdFlow again.
        if (adsInitialized.getAndSet(true)) {
            Log.e(logTag, "Mobile Ads already initialized!");
            return;
        }
        MobileAds.initialize(SplashActivity_NativeAd_New.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("Mobile Ads :", "Mobile Ads initialize complete!");
            }
        });
        // Called right after initialize returns, not from onInitializationComplete, so ad loads
        // are requested while initialization may still be in progress.
        startAdFlow();
    }
    /**
     * Chooses which ad to load from stored preferences, or skips ads and schedules StartActivity
     * after the splash delay. With the default values ("" for Check_R0_N1_RN2_NR3, "0" for
     * INTER_APPOPEN and "0" for decide), the ADX app open path runs.
     */
    private void startAdFlow() {
        if (RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {

            // Fallback: open the start screen if still waiting for an interstitial
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (openStartWhenLoaded) {
                        openStartActivityAndFinish();
                    }
                }
            }, 15000);

            // A stored value of "5" skips every ad format here; the same value also stops the
            // splash banner in onCreate.
            if (!preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
                String interApp = preferences.getString("INTER_APPOPEN", "0");
                // "0" selects the app open ad; any other INTER_APPOPEN value selects an
                // interstitial, whose network then depends on decide.
                if (interApp.equalsIgnoreCase("0")) {
                    loadAppOpenAd();   // app open flow
                } else {
                    String decide = preferences.getString("decide", "0");

                    if (decide.equalsIgnoreCase("0")) {
                        loadAdxInterstitial();      // ADX format
                    } else {
                        loadAdMobInterstitial();    // ADMOB format
                    }
                }
            } else {
                goToStartAfterDelay();
            }
        } else {
            // If not from Play Store, skip ads and move forward
            goToStartAfterDelay();
        }
    }

    /**
     * Marks the splash as finished right away, then opens StartActivity and finishes this activity
     * once splashDelaySeconds have passed.
     */
    private void goToStartAfterDelay() {
        AppState.splashFinished = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                openStartActivityAndFinish();
            }
        }, splashDelaySeconds * 1000);
    }

    /**
     * Shows whichever interstitial was loaded, so a "decide" value changed since the load does not
     * pick the other, empty, ad field.
     */
    private void showLoadedInterstitial() {
        // ADX takes priority: the AdMob ad is shown only when no ADX ad is held.
        if (adxInterstitialAd != null) {
            // ===== ADX FLOW =====
            if (adxInterstitialAd != null) {
                // Both callbacks only finish the splash, because the loader opens StartActivity
                // before calling this method, so dismissing or failing to show the ad reveals it.
                adxInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        AppState.splashFinished = true;
                        SplashActivity_NativeAd_New.this.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        // StartActivity is already open underneath.
                        AppState.splashFinished = true;
                        SplashActivity_NativeAd_New.this.finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field once the ad is displayed prevents the same ad object
                        // from being shown again on a later call.
                        adxInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            adxInterstitialAd.show(SplashActivity_NativeAd_New.this);

        } else {
            // ===== ADMOB FLOW =====
            if (adMobInterstitialAd != null) {
                // Same handling as the ADX callbacks: dismiss or show failure finishes only the
                // splash, and a shown ad clears its field.
                adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        AppState.splashFinished = true;
                        SplashActivity_NativeAd_New.this.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        // StartActivity is already open underneath.
                        AppState.splashFinished = true;
                        SplashActivity_NativeAd_New.this.finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adMobInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            adMobInterstitialAd.show(SplashActivity_NativeAd_New.this);
        }

        // Runs as soon as show is called, not when the ad is dismissed.
        AppState.adFlowActive = false;
    }

    /**
     * Requests the current consent status, records in RemoteConfig whether consent applies, and
     * then either shows the consent form or moves on to ad initialization.
     */
    private void requestConsentInfo() {

        // The request marks the user as not under the age of consent.
        ConsentRequestParameters paramsBuilder = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Request the latest consent information.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(SplashActivity_NativeAd_New.this, paramsBuilder, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                // Any status other than NOT_REQUIRED, including UNKNOWN, sets EEA_USER to true.
                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    RemoteConfig.getInstance().setBoolean("EEA_USER", false);
                    Log.e(logTag, "User Consent not required!");
                } else {
                    RemoteConfig.getInstance().setBoolean("EEA_USER", true);
                    Log.e(logTag, "User Consent required!");
                }
                // An available form forces EEA_USER to true even when the status check above set
                // it to false.
                if (consentInformation.isConsentFormAvailable()) {
                    Log.e(logTag, "Consent Form needed!");
                    RemoteConfig.getInstance().setBoolean("EEA_USER", true);
                    loadConsentForm();
                } else {
                    Log.e(logTag, "Consent From not needed!");

                    // When ads may be requested, initializeMobileAds below starts the ad flow.
                    if (!consentInformation.canRequestAds()) {
                        startAdFlow();
                    }
                }
                // Checked after the branch above, so when ads can be requested,
                // initializeMobileAds runs on both the form and no-form paths.
                if (consentInformation.canRequestAds()) {
                    initializeMobileAds();
                }
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                // Handle the error.
                proceedAfterConsent();

            }
        });
    }

    /**
     * Shared exit for consent request and form load failures: with REMOVE_ADS false it runs the ad
     * flow, otherwise it goes straight to the delayed StartActivity.
     */
    private void proceedAfterConsent() {
        if (!RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false)) {
            startAdFlow();
        } else {
            goToStartAfterDelay();
        }
    }

    /**
     * Sends the task to the back, finishes this activity and then ends the whole process, so
     * nothing after this call runs.
     */
    private void exitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Clears openStartWhenLoaded first, so any pending fallback timer that checks the flag later
     * does nothing and StartActivity is not opened twice.
     */
    private void openStartActivityAndFinish() {
        openStartWhenLoaded = false;
        Intent intent = new Intent(SplashActivity_NativeAd_New.this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Like openStartActivityAndFinish, but it leaves the splash open so an interstitial can be
     * shown on top. The splash finishes later from the ad's full-screen callbacks.
     */
    private void openStartActivity() {
        openStartWhenLoaded = false;
        Intent intent = new Intent(SplashActivity_NativeAd_New.this, StartActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a splash banner for the network chosen by decide, "0" for ADX and any other value for
     * AdMob, and puts it in the ad_layout container.
     */
    private void loadBannerAd() {
        BaseAdView adView;
        RelativeLayout.LayoutParams params;

        String decide = preferences.getString("decide", "0");

        if (decide.equalsIgnoreCase("0")) {
            // ===== ADX BANNER =====
            adxBannerRequest = new AdManagerAdRequest.Builder().build();

            adContainer = findViewById(R.id.ad_layout);
            adContainer.setVisibility(View.VISIBLE);
            // Clearing the container before adding keeps a single banner if this method runs more
            // than once.
            adContainer.removeAllViews();

            AdManagerAdView adxBannerView = new AdManagerAdView(SplashActivity_NativeAd_New.this);
            adxBannerView.setAdSize(createAdaptiveBannerSize());
            // The unit id comes from the config's ADX list; with no stored value it is an empty
            // string.
            adxBannerView.setAdUnitId(preferences.getString("ADX_banner_splash", ""));
            adxBannerView.loadAd(adxBannerRequest);

            adView = adxBannerView;
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            // ===== ADMOB BANNER =====
            adMobBannerRequest = new AdRequest.Builder().build();

            adContainer = findViewById(R.id.ad_layout);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();

            AdView adMobBannerView = new AdView(SplashActivity_NativeAd_New.this);
            adMobBannerView.setAdSize(createAdaptiveBannerSize());
            adMobBannerView.setAdUnitId(preferences.getString("ADMOB_banner_splash", ""));
            adMobBannerView.loadAd(adMobBannerRequest);

            adView = adMobBannerView;
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Both branches already assigned adContainer; this lookup finds the same view again before
        // the banner is added.
        adContainer = findViewById(R.id.ad_layout);
        adContainer.addView(adView, params);
    }

    /**
     * Starts an AdMob interstitial load and marks the splash as waiting for it. On load it opens
     * StartActivity and shows the ad over it; on failure it opens StartActivity after 3 seconds.
     */
    private void loadAdMobInterstitial() {

        adMobInterstitialRequest = new AdRequest.Builder().build();

        // Set before the load call so the 15 second guard in startAdFlow and the failure timer
        // below can tell whether StartActivity is still waiting to be opened.
        openStartWhenLoaded = true;

        InterstitialAd.load(
                SplashActivity_NativeAd_New.this,
                preferences.getString("ADMOB_interstitial", ""),
                adMobInterstitialRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        adMobInterstitialAd = interstitialAd;

                        // The ad is shown only while the app process is at least STARTED.
                        // Otherwise it stays in adMobInterstitialAd, the flag stays true, and the
                        // 15 second guard opens StartActivity later without showing it.
                        if (openStartWhenLoaded &&
                                ProcessLifecycleOwner.get()
                                        .getLifecycle()
                                        .getCurrentState()
                                        .isAtLeast(Lifecycle.State.STARTED)) {
                            // StartActivity is started before the ad is shown, so it sits
                            // underneath the interstitial when the ad is dismissed.
                            openStartActivity();
                            openStartWhenLoaded = false;
                            showLoadedInterstitial();
                            // Zero animations stop the activity switch from animating while the ad
                            // appears.
                            SplashActivity_NativeAd_New.this.overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        adMobInterstitialAd = null;

                        AppState.splashFinished = true;

                        // This Handler uses the looper of the thread delivering the callback,
                        // unlike the main-looper handlers elsewhere here.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // Opens StartActivity after 3 seconds only if nothing else has
                                // cleared the flag first, e.g. the 15 second guard.
                                if (openStartWhenLoaded) {
                                    openStartActivityAndFinish();
                                }
                            }

                        }, 3000);
                    }
                }
        );
    }

    /**
     * Same flow as loadAdMobInterstitial, but for an Ad Manager (ADX) interstitial using the
     * ADX_interstitial unit id; success stores the ad in adxInterstitialAd, which
     * showLoadedInterstitial checks first.
     */
    private void loadAdxInterstitial() {

        adxInterstitialRequest = new AdManagerAdRequest.Builder().build();

        openStartWhenLoaded = true;

        AdManagerInterstitialAd.load(
                SplashActivity_NativeAd_New.this,
                preferences.getString("ADX_interstitial", ""),
                adxInterstitialRequest,
                new AdManagerInterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {

                        adxInterstitialAd = interstitialAd;

                        // The same foreground check as the AdMob loader; an ad loaded in the
                        // background is kept and the 15 second guard takes over.
                        if (openStartWhenLoaded &&
                                ProcessLifecycleOwner.get()
                                        .getLifecycle()
                                        .getCurrentState()
                                        .isAtLeast(Lifecycle.State.STARTED)) {
                            openStartActivity();
                            openStartWhenLoaded = false;
                            showLoadedInterstitial();
                            SplashActivity_NativeAd_New.this.overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        adxInterstitialAd = null;

                        AppState.splashFinished = true;

                        // The 3 second failure delay only opens StartActivity while
                        // openStartWhenLoaded is still true.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (openStartWhenLoaded) {
                                    openStartActivityAndFinish();
                                }
                            }

                        }, 3000);
                    }
                }
        );
    }

    /**
     * Load an app open ad.
     */
    public void loadAppOpenAd() {

        // These four values are filled by one branch below and used by the single AppOpenAd.load
        // call at the end.
        Context context;
        String adUnitId;
        AdRequest adRequest;
        AppOpenAd.AppOpenAdLoadCallback loadCallback;

        String decide = preferences.getString(
                "decide",
                "0"
        );

        if (decide.equalsIgnoreCase("0")) {

            // Returns early once an ADX request exists, including one built by
            // loadAdxInterstitial, so a repeated call loads no second ad.
            if (adxInterstitialRequest != null) return;

            // ===== ADX FLOW =====
            adxInterstitialRequest = new AdManagerAdRequest.Builder().build();

            Log.e("error",preferences.getString("ADX_appopen", ""));

            context = getApplicationContext();
            adUnitId = preferences.getString(
                    "ADX_appopen",
                    "");

            // An AdManagerAdRequest can be passed here because it is a subclass of AdRequest.
            adRequest = adxInterstitialRequest;

            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

                @Override
                public void onAdLoaded(
                        @NonNull AppOpenAd ad
                ) {
                    Log.d("LOG_TAG", "Ad was loaded.");
                    // In the ADX branch both dismiss and show failure go through
                    // goToStartAfterDelay, so StartActivity opens 3 seconds after the ad closes.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            goToStartAfterDelay();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(
                                AdError adError
                        ) {

                            goToStartAfterDelay();

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                        }
                    });
                    // The ad is shown as soon as it loads, with no foreground check, unlike the
                    // interstitial loaders.
                    ad.show(SplashActivity_NativeAd_New.this);
                }


                @Override
                public void onAdFailedToLoad(
                        @NonNull LoadAdError loadAdError
                ) {

                    Log.d("LOG_TAG", loadAdError.getMessage());
                    // A load failure clears adFlowActive and continues to StartActivity after the
                    // splash delay.
                    AppState.adFlowActive = false;

                    goToStartAfterDelay();
                }
            };
        } else {

            // Same guard for the AdMob branch, based on adMobInterstitialRequest.
            if (adMobInterstitialRequest != null) return;

            // ===== ADMOB FLOW =====
            adMobInterstitialRequest = new AdRequest.Builder().build();

            Log.e("error",preferences.getString("ADMOB_appopen", ""));

            context = getApplicationContext();
            adUnitId = preferences.getString(
                    "ADMOB_appopen",
                    "");
            adRequest = adMobInterstitialRequest;


            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(
                                @NonNull AppOpenAd ad
                        ) {
                            Log.d("LOG_TAG", "Ad was loaded.");
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                // In the AdMob branch, dismissal opens StartActivity immediately,
                                // while a show failure still waits the splash delay.
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    openStartActivityAndFinish();
                                }



                                @Override
                                public void onAdFailedToShowFullScreenContent(
                                        AdError adError
                                ) {
                                    goToStartAfterDelay();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });



                            // Shown straight from the load callback over the splash, with no
                            // foreground check.
                            ad.show(SplashActivity_NativeAd_New.this);
                        }

                        @Override
                        public void onAdFailedToLoad(
                                @NonNull LoadAdError loadAdError
                        ) {

                            Log.d("LOG_TAG", loadAdError.getMessage());
                            AppState.adFlowActive = false;

                            // Load failure falls back to the normal delayed start, as in the ADX
                            // branch.
                            goToStartAfterDelay();
                        }
                    };
        }

        // With no stored unit id, adUnitId is an empty string here.
        AppOpenAd.load(
                context,
                adUnitId,
                adRequest,
                loadCallback
        );
    }

    /**
     * Blocking offline dialog: both buttons dismiss it and close every activity in the task with
     * finishAffinity.
     */
    @Override
    public void showNoInternetDialog() {
        Dialog dialog = new Dialog(SplashActivity_NativeAd_New.this,
                R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_nointernet);
        // Being non-cancelable leaves the two buttons as the only way out of the dialog.
        dialog.setCancelable(false); // Cannot be dismissed by back button or tap outside

        Button btnYes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btnNo = dialog.findViewById(R.id.dialog_conform_btn_no);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
            }
        });

        dialog.show();
    }

    @Override
    public List<String> readLinesFromUrl(final String urlString) {
        List<String> lines = new ArrayList<>();
        // try-with-resources closes the stream on both normal and exceptional exit.
        try (InputStream inputStream = new URL(urlString).openConnection().getInputStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return lines;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // themeSelector is assigned before super.onCreate and again after it.
        themeSelector = new ActivityHelper(this);
        super.onCreate(savedInstanceState);




        preferences = new PreferenceStore(this);

        themeSelector = new ActivityHelper(this);
        // If none of the seven known themes is set, the default theme flag is set to true.
        if (!(themeSelector.isGunmetalTheme() || themeSelector.isDefaultTheme() ||
                themeSelector.isGrulloTheme() || themeSelector.isWineTheme() || themeSelector.isEnglishVioletTheme() ||
                themeSelector.isOceanTheme() || themeSelector.isLapisLazuliTheme())) {
            themeSelector.setDefaultTheme(true);
        }

        setContentView(R.layout.activity_splash_new);

        versionText = findViewById(R.id.txt_version_code);
        versionText.setText("28.3.4.28.2.4");


        // With no network, the config fetch is skipped and the dialog is shown; the 5 second timer
        // below still runs and rechecks the network.
        if (!AppUtils.isNetworkAvailable(SplashActivity_NativeAd_New.this)) {
            showNoInternetDialog();
        } else {
            // The fetch runs on a plain background thread, and all preference writes and view work
            // are posted back to the UI thread.
            new Thread(new Runnable() {
                 @Override
                 public void run() {
                     final List<String> lines = readLinesFromUrl(AppState.configUrl);

                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             // A null result (fetch failed) or an empty list leaves every stored
                             // preference as it was.
                             if (lines != null && lines.size() > 0) {
                                 Log.d("debugis", "" + lines.get(0));
                                 // The first line of the config must hold at least seven
                                 // "@"-separated fields, or nothing is stored. Fields 0 and 1 are
                                 // ADX and AdMob unit lists, 2 is decide, 3 is INTER_APPOPEN, 4 is
                                 // Splash_Exit_Ads, 5 is Check_R0_N1_RN2_NR3 and 6 is
                                 // SPLASH_BANNER; empty fields are kept. Only the first line is
                                 // read; later lines are ignored.
                                 String[] fields = lines.get(0).split("@", -1);
                                 if (fields.length < 7) {
                                     return;
                                 }
                                 // Each unit list is "::"-separated and needs at least seven
                                 // entries, stored in order as banner, interstitial, native,
                                 // rewarded, appopen, rectangle_banner and banner_splash; a
                                 // shorter list keeps the stored units.
                                 String[] adxUnits = fields[0].split("::", -1);
                                 Log.d("ADX", "" + adxUnits.toString());

                                 String[] admobUnits = fields[1].split("::", -1);
                                 Log.d("ADMOB", "" + admobUnits.toString());

                                 String decide = fields[2];
                                 Log.d("Decide", decide);

                                 String interAppOpen = fields[3];
                                 Log.d("INTER_APPOPEN", interAppOpen);

                                 String splashExitAds = fields[4];
                                 Log.d("Splash_Exit_Ads", splashExitAds);

                                 String adLayoutMode = fields[5];
                                 Log.d("Check_R0_N1_RN2_NR3", adLayoutMode);

                                 String bannerFlag = fields[6];
                                 Log.d("SPLASH_BANNER", bannerFlag);


                                 if (adxUnits.length >= 7) {
                                     preferences.putString("ADX_banner", adxUnits[0]);
                                     preferences.putString("ADX_interstitial", adxUnits[1]);
                                     preferences.putString("ADX_native", adxUnits[2]);
                                     preferences.putString("ADX_rewarded", adxUnits[3]);
                                     preferences.putString("ADX_appopen", adxUnits[4]);
                                     preferences.putString("ADX_rectangle_banner", adxUnits[5]);
                                     preferences.putString("ADX_banner_splash", adxUnits[6]);
                                 }
                                 if (admobUnits.length >= 7) {
                                     preferences.putString("ADMOB_banner", admobUnits[0]);
                                     preferences.putString("ADMOB_interstitial", admobUnits[1]);
                                     preferences.putString("ADMOB_native", admobUnits[2]);
                                     preferences.putString("ADMOB_rewarded", admobUnits[3]);
                                     preferences.putString("ADMOB_appopen", admobUnits[4]);
                                     preferences.putString("ADMOB_rectangle_banner", admobUnits[5]);
                                     preferences.putString("ADMOB_banner_splash", admobUnits[6]);
                                 }

                                 preferences.putString("decide", decide);
                                 preferences.putString("INTER_APPOPEN", interAppOpen);
                                 preferences.putString("Splash_Exit_Ads", splashExitAds);
                                 preferences.putString("Check_R0_N1_RN2_NR3", adLayoutMode);
                                 preferences.putString("SPLASH_BANNER", bannerFlag);

                                 // Stored Check_R0_N1_RN2_NR3 values map to per-screen flags: "0"
                                 // sets all eight to "r", "1" sets all to "n", "2" sets the first
                                 // five to "r" and the last three to "n", "3" does the opposite,
                                 // "4" sets all to empty, and any other value, e.g. "5", writes
                                 // none.
                                 if (!preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("0")) {
                                     if (preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("1")) {
                                         preferences.putString("SplashActivity_NativeAd_New", "n");
                                         preferences.putString("RateExitActivity", "n");
                                         preferences.putString("RoomTemperatureActivity", "n");
                                         preferences.putString("AppAnalysisActivity", "n");
                                         preferences.putString("SettingActivity", "n");
                                         preferences.putString("StartActivity", "n");
                                         preferences.putString("BoosterIsDoneActivity", "n");
                                         preferences.putString("ExitDialog", "n");
                                     } else if (!preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("2")) {

                                         if (preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("3")) {
                                             preferences.putString("SplashActivity_NativeAd_New", "n");
                                             preferences.putString("RateExitActivity", "n");
                                             preferences.putString("RoomTemperatureActivity", "n");
                                             preferences.putString("AppAnalysisActivity", "n");
                                             preferences.putString("SettingActivity", "n");
                                             preferences.putString("StartActivity", "r");
                                             preferences.putString("BoosterIsDoneActivity", "r");
                                             preferences.putString("ExitDialog", "r");
                                         } else if (preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                                             preferences.putString("SplashActivity_NativeAd_New", "");
                                             preferences.putString("RateExitActivity", "");
                                             preferences.putString("RoomTemperatureActivity", "");
                                             preferences.putString("AppAnalysisActivity", "");
                                             preferences.putString("SettingActivity", "");
                                             preferences.putString("StartActivity", "");
                                             preferences.putString("BoosterIsDoneActivity", "");
                                             preferences.putString("ExitDialog", "");
                                         }
                                     } else {
                                         preferences.putString("SplashActivity_NativeAd_New", "r");
                                         preferences.putString("RateExitActivity", "r");
                                         preferences.putString("RoomTemperatureActivity", "r");
                                         preferences.putString("AppAnalysisActivity", "r");
                                         preferences.putString("SettingActivity", "r");
                                         preferences.putString("StartActivity", "n");
                                         preferences.putString("BoosterIsDoneActivity", "n");
                                         preferences.putString("ExitDialog", "n");
                                     }
                                 } else {
                                     preferences.putString("SplashActivity_NativeAd_New", "r");
                                     preferences.putString("RateExitActivity", "r");
                                     preferences.putString("RoomTemperatureActivity", "r");
                                     preferences.putString("AppAnalysisActivity", "r");
                                     preferences.putString("SettingActivity", "r");
                                     preferences.putString("StartActivity", "r");
                                     preferences.putString("BoosterIsDoneActivity", "r");
                                     preferences.putString("ExitDialog", "r");
                                 }
                                 // The splash banner loads only when Check_R0_N1_RN2_NR3 is
                                 // neither "5" nor "4" and SPLASH_BANNER is "1".
                                 if (!preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
                                     if (!preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {

                                         String splashBanner = preferences.getString("SPLASH_BANNER", "");
                                         if (splashBanner.equalsIgnoreCase("1")) {
                                             loadBannerAd();
                                         }
                                     }
                                 }
                             }
                         }
                     });
                 }
             }).start();
        }

        // Starts the consent and ad flow 5 seconds after onCreate, regardless of whether the
        // config fetch has finished.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // With REMOVE_ADS set or no network, ads and consent are skipped and StartActivity
                // opens after a further splashDelaySeconds, about 8 seconds after onCreate by
                // default.
                if (!RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false)) {
                    if (AppUtils.isNetworkAvailable(SplashActivity_NativeAd_New.this)) {

                        requestConsentInfo();

                    } else {
                        goToStartAfterDelay();
                    }
                } else {
                    goToStartAfterDelay();
                }

            }
        }, 5000);

    }

    /**
     * Loads the consent form and shows it only while the consent status is REQUIRED. It relies on
     * consentInformation having been set by requestConsentInfo.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm1) {

                        consentForm = consentForm1;
                        // For any other status the loaded form is stored but not shown, and this
                        // method starts no ad flow.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {

                            // Show the consent form.
                            consentForm1.show(SplashActivity_NativeAd_New.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // After dismissal a fresh form is loaded; it is shown
                                            // again only if the status is still REQUIRED.
                                            loadConsentForm();
                                            RemoteConfig.getInstance().setBoolean("ADS_CONSENT_SET", true);
                                            // Dismissal starts the ad flow directly, without going
                                            // through initializeMobileAds or the REMOVE_ADS check
                                            // in proceedAfterConsent.
                                            startAdFlow();

                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        proceedAfterConsent();
                    }
                }
        );
    }
}
