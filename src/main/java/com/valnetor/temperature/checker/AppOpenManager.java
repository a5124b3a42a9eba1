/*
 * Loads and shows full-screen app open ads whenever the whole process returns to the foreground.
 * The constructor registers the instance for per-activity callbacks and for process lifecycle
 * events. Activity callbacks keep the current activity and a PreferenceStore. On each process
 * ON_START, showAdIfAvailable either shows the cached ad or ends by calling loadAd, whose
 * asynchronous callback fills the cache. The fields appOpenAd and loadTime, the static adShowing
 * flag and AppState.canShowAppOpen are shared between these paths.
 */
package com.valnetor.temperature.checker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import config.RemoteConfig;

import java.util.Date;

import utils.AppState;
import utils.PreferenceStore;

/** Loads app open ads and shows them when the app comes to the foreground. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Created in onActivityCreated and read by loadAd and both ON_START handlers, so an activity
     * must have been created before those run.
     */
    PreferenceStore config;
    /**
     * Static, so the showing flag is shared by every instance. It becomes true when show is called,
     * so the second ON_START handler does not show the same ad again, and false on dismissal,
     * failure to show or discard.
     */
    private static boolean adShowing;

    private final FireBaseInitializeApp application;
    /**
     * Null when no ad is loaded, or after the ad was dismissed or discarded.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Epoch milliseconds of the last successful load; it stays 0 until then.
     */
    private long loadTime = 0;

    public AppOpenManager(FireBaseInitializeApp application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }


    /**
     * Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is less than 4 × 3,600,000 =
     * 14,400,000, so the result is true. At exactly 4 hours the result is false.
     */
    private boolean wasLoadedWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L * numHours;
        return dateDifference < numMilliSecondsPerHour;
    }


    /**
     * The result arrives later through loadCallback, so the ad is not available when this method
     * returns.
     */
    public void loadAd() {

        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an ad is loaded.
             *
             * @param ad the loaded app open ad.
             */
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                // Storing the ad and its time here is what later makes isAdAvailable true. A
                // failed load leaves both fields unchanged, so the next foreground event tries
                // again.
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }

            /**
             * Called when an ad request failed.
             *
             * @param loadAdError the error.
             */
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

            }
        };
        AdRequest request = createAdRequest();
        // A missing "decide" counts as "0". "0", in any case, selects the ADX_appopen unit, and
        // any other value selects ADMOB_appopen. A missing unit key passes an empty id.
        if (config.getString("decide", "0").equalsIgnoreCase("0")) {
            AppOpenAd.load(this.application, config.getString("ADX_appopen", ""), request, loadCallback);
        } else {
            AppOpenAd.load(this.application, config.getString("ADMOB_appopen", ""), request, loadCallback);
        }

    }


    /**
     * A cached ad older than four hours counts as unavailable, so loadAd replaces it.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4L);
    }


    /**
     * The ad shows only when REMOVE_ADS is false, GOOGLE_PLAY_STORE_USERS_ONLY is true, no ad is
     * showing and a fresh ad is cached. Every other path falls through to loadAd.
     */
    public void showAdIfAvailable() {
        if (!RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                if (!adShowing && isAdAvailable()) {

                    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

                        /** Called when fullscreen content is dismissed. */
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The ad is cleared and reloaded at once, so the next foreground event
                            // has a new ad ready.
                            appOpenAd = null;
                            adShowing = false;
                            loadAd();
                            AppState.canShowAppOpen = true;
                        }

                        /** Called when fullscreen content failed to show. */
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad is kept here, so a later foreground event may try to show it
                            // again.
                            adShowing = false;
                        }

                        /** Called when fullscreen content is shown. */
                        @Override
                        public void onAdShowedFullScreenContent() {
                            adShowing = true;
                        }


                    };


                    if (AppState.canShowAppOpen) {
                        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                        adShowing = true;
                        // currentActivity holds the last activity that was started or resumed.
                        appOpenAd.show(currentActivity);
                        return;
                    } else {

                        // When showing is not allowed, the cached ad is dropped rather than kept,
                        // and the loadAd call below fetches a replacement.
                        appOpenAd = null;
                        adShowing = false;
                    }
                }
            }
        }

        loadAd();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        config = new PreferenceStore(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Stored so that show has an activity to present over.
        currentActivity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even one that is not current.
        currentActivity = null;
    }

    /**
     * A stored "Check_R0_N1_RN2_NR3" equal to "5" skips both showing and loading.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        if (!config.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
            showAdIfAvailable();
        }
    }

    private Activity currentActivity;

    /**
     * Runs on the same ON_START as onMoveToForeground, with the same check.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!config.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
            showAdIfAvailable();
        }
    }

}
