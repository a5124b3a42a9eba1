/*
 * Runs a timed analysis screen: a bouncing logo and a loading indicator are shown, and after 8
 * seconds the app moves on to the boosting screen, or to the temperature screen if the user
 * presses back. onCreate sets up preferences and views and may send the user to the usage-access
 * settings. Each onResume decides from remote config flags and the store check whether ads run,
 * loads them, and posts the 8-second timer. Both exits set nextScreen and go through
 * showInterstitialOrNext, which shows a loaded interstitial only when the app is in the
 * foreground. The "decide" preference picks Ad Manager (value "0") or AdMob (any other value) in
 * every loader and in the show path.
 */
package com.valnetor.temperature.checker.Activitys;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.valnetor.temperature.checker.R;
import com.wang.avi.AVLoadingIndicatorView;

import animation.BounceAnimationInterpolator;
import config.RemoteConfig;
import utils.AppState;
import utils.AppUtils;
import utils.PreferenceStore;

/**
 * Fields hold the loaded ads and their views so that load callbacks, the show path and the
 * pause/destroy cleanup all work on the same objects.
 */
public class AppAnalysisActivity extends BaseActivity {
    RelativeLayout adLayout;

    /**
     * Read from the "AppAnalysisActivity" preference in each onResume: "n" adds a native ad, "r"
     * adds a rectangle banner, and any other value, including the empty default, loads only the
     * interstitial.
     */
    String adMode;
    /**
     * Replaced on every onResume; it carries the 8-second timer that onPause and skipToNextScreen
     * cancel.
     */
    Handler handler;
    com.wang.avi.AVLoadingIndicatorView loadingIndicator;
    ImageView scanLogoView;


    /**
     * Target for openNextScreen: 1 is the temperature screen, 2 is the boosting screen, and the
     * initial 0 makes openNextScreen do nothing.
     */
    int nextScreen = 0;
    AdManagerAdView adxBannerView;
    AdView admobBannerView;
    /**
     * Created in onCreate, which runs before onResume reads adMode and the ad unit ids from it.
     */
    PreferenceStore preferences;

    //    InterstitialAd
    InterstitialAd admobInterstitialAd;
    AdManagerAdRequest adxInterstitialRequest;
    AdRequest admobInterstitialRequest;
    /**
     * Set by the load callback; it is null until a load succeeds, after a failed load and once the
     * ad has been shown.
     */
    AdManagerInterstitialAd adxInterstitialAd;

    //    NativeAd
    NativeAd nativeAd;
    AdManagerAdRequest adxNativeRequest;
    AdRequest nativeAdRequest;

    //    Banner AD
    AdManagerAdRequest adxBannerRequest;
    AdRequest rectangleAdRequest;
    RelativeLayout rectangleAdLayout;

    /**
     * Ads are only considered when REMOVE_ADS is false and the install store check passes;
     * otherwise both ad containers are hidden.
     */
    private void setupAds() {
        if (!RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false) && com.valnetor.temperature.checker.FireBaseInitializeApp.isFromKnownStore(this)) {
            loadAdsForPlayStoreUsers();
        } else {
            hideAdLayouts();
        }
    }

    /**
     * Second gate: GOOGLE_PLAY_STORE_USERS_ONLY must be true for anything to load. With the flag
     * on and the stored "Check_R0_N1_RN2_NR3" value equal to "5", nothing is loaded and the
     * containers keep their layout-file visibility.
     */
    private void loadAdsForPlayStoreUsers() {
        boolean onlyForPlayStoreUsers = RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (onlyForPlayStoreUsers) {
            String adLayoutMode = preferences.getString("Check_R0_N1_RN2_NR3", "");
            if (!adLayoutMode.equalsIgnoreCase("5")) {
                loadAds();
            }
        } else {
            hideAdLayouts();
        }
    }


    /**
     * Both cases call finish() so this screen leaves the back stack; case 2 also applies a custom
     * open/close transition. Any other value does nothing.
     */
    private void openNextScreen() {
        switch (nextScreen) {
            case 1:
                startActivity(new Intent(getApplicationContext(), PhoneTempractureActivity.class));
                finish();
                break;
            case 2:
                startActivity(new Intent(AppAnalysisActivity.this, BoostingApplicationActivity.class));
                finish();
                overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

                break;
        }
    }

    //    Interstitial AD
    private void showInterstitialAd() {
        // Must read the same preference as loadInterstitialAd, because each branch uses only the
        // ad field for its own network.
        String decide = preferences.getString("decide", "0");
        if (decide.equalsIgnoreCase("0")) {

            // The callback is attached only to an ad that has loaded; callers reach this method
            // through showInterstitialOrNext, which has already checked that field.
            if (adxInterstitialAd != null) {
                adxInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field once shown makes a later showInterstitialOrNext see
                        // null and go straight to openNextScreen.
                        adxInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            // The next activity is started and finish() requested before show is called with this
            // activity as host.
            openNextScreen();
            adxInterstitialAd.show(this);
            // Undoes the true value set in onCreate once the interstitial has been handed off.
            AppState.adsPaused = false;
        } else {
            if (admobInterstitialAd != null) {
                admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admobInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            openNextScreen();
            admobInterstitialAd.show(this);
            AppState.adsPaused = false;
        }
    }

    //    Layouts for Ad Visibility
    private void hideAdLayouts() {
        // Views are looked up here each time, so this can run before any ad code has touched the
        // containers.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
        rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
        rectangleAdLayout.setVisibility(View.GONE);
    }

    /**
     * The interstitial is requested whatever adMode holds; exceptions are printed so an ad failure
     * does not stop the screen.
     */
    private void loadAds() {
        try {
            loadInterstitialAd();
            if (adMode.equalsIgnoreCase("n")) {
                loadNativeAd();
            } else if (adMode.equalsIgnoreCase("r")) {
                loadBannerAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //    Load Interstitial add
    private void loadInterstitialAd() {
        try {
            String decide = preferences.getString("decide", "0");
            // Each call builds a new request and the result arrives later in the callback, so the
            // field keeps its previous value until then.
            if (decide.equalsIgnoreCase("0")) {
                adxInterstitialRequest = new AdManagerAdRequest.Builder().build();
                // The ad unit id comes from the "ADX_interstitial" preference, defaulting to an
                // empty string.
                AdManagerInterstitialAd.load(AppAnalysisActivity.this, preferences.getString("ADX_interstitial", ""), adxInterstitialRequest, new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        adxInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adxInterstitialAd = null;
                    }
                });
            } else {
                admobInterstitialRequest = new AdRequest.Builder().build();
                InterstitialAd.load(AppAnalysisActivity.this, preferences.getString("ADMOB_interstitial", ""), admobInterstitialRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        admobInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        admobInterstitialAd = null;
                    }
                });


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The ad unit id is picked by "decide"; the loaded ad replaces the contents of the native
     * container. Unlike the other loaders this method has no try block of its own; loadAds wraps
     * it.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder;
        String decide = preferences.getString("decide", "0");
        if (decide.equalsIgnoreCase("0")) {
            builder = new AdLoader.Builder(AppAnalysisActivity.this, preferences.getString("ADX_native", ""));
        } else {
            builder = new AdLoader.Builder(AppAnalysisActivity.this, preferences.getString("ADMOB_native", ""));
        }
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // Showing the native container and hiding the rectangle one keeps only one ad area
                // visible.
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.VISIBLE);
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.setVisibility(View.GONE);

                FrameLayout frameLayout =
                        findViewById(R.id.native_ad_layout);
                frameLayout.setBackground(getResources().getDrawable(R.drawable.big_native_background));
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.admob_native_ad_medium_new_template, null);
                populateNativeAdView(nativeAd, adView);
                // Clearing the frame first means a reload on a later onResume replaces the old ad
                // view instead of adding a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });
        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load is only logged; container visibility stays as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The request type follows the same "decide" value that chose the ad unit id above.
        if (decide.equalsIgnoreCase("0")) {
            adxNativeRequest = new AdManagerAdRequest.Builder().build();
            adLoader.loadAd(adxNativeRequest);
        } else {
            nativeAdRequest = new AdRequest.Builder().build();
            adLoader.loadAd(nativeAdRequest);
        }

    }


    //    Banner Ad
    private void loadBannerAd() {
        // Both branches are the same apart from the view class and the preference key holding the
        // unit id; each shows the rectangle container and hides the native one.
        try {
            RelativeLayout.LayoutParams params;
            String decide = preferences.getString("decide", "0");
            if (decide.equalsIgnoreCase("0")) {
                adxBannerRequest = new AdManagerAdRequest.Builder().build();
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                // Removing old children lets each onResume put a fresh banner in place of the one
                // destroyed in onPause.
                rectangleAdLayout.removeAllViews();
                adxBannerView = new AdManagerAdView(AppAnalysisActivity.this);
                adxBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adxBannerView.setAdUnitId(preferences.getString("ADX_rectangle_banner", ""));
                adxBannerView.loadAd(adxBannerRequest);
                // Full width and content height inside the container; the ad itself is a fixed
                // medium rectangle.
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.addView(adxBannerView, params);
            } else {
                rectangleAdRequest = new AdRequest.Builder().build();
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                rectangleAdLayout.removeAllViews();
                admobBannerView = new AdView(AppAnalysisActivity.this);
                admobBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                admobBannerView.setAdUnitId(preferences.getString("ADMOB_rectangle_banner", ""));
                admobBannerView.loadAd(rectangleAdRequest);
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.addView(admobBannerView, params);

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Timer exit, targeting the boosting screen. Only GOOGLE_PLAY_STORE_USERS_ONLY is checked
     * here; when REMOVE_ADS is on, no interstitial was loaded, the fields stay null and
     * showInterstitialOrNext opens the screen directly.
     */
    private void showAdThenOpenBoosting() {
        nextScreen = 2;
        if (RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            showInterstitialOrNext();
        } else {
            openNextScreen();
        }
    }


    /**
     * Binds the template's views to the ad's assets and keeps the ad in a field so onPause and
     * onDestroy can release it.
     */
    private void populateNativeAdView(
            NativeAd nativeAd,
            NativeAdView adView
    ) {
        this.nativeAd = nativeAd;

        ImageView imageView = adView.findViewById(R.id.ad_app_icon);
        // Only the call-to-action button is left enabled; the icon, headline, body and tertiary
        // views are disabled.
        imageView.setEnabled(false);

        TextView tvHeadLine = adView.findViewById(R.id.ad_headline);
        tvHeadLine.setEnabled(false);

        TextView tvBody = adView.findViewById(R.id.ad_body);
        tvBody.setEnabled(false);

        TextView tvStoreOrAdvertise = adView.findViewById(R.id.tertiary);
        tvStoreOrAdvertise.setEnabled(false);

        Button btnCallToAction = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(imageView);
        adView.setHeadlineView(tvHeadLine);
        adView.setBodyView(tvBody);
        adView.setCallToActionView(btnCallToAction);
        adView.setAdvertiserView(tvStoreOrAdvertise);


        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        // With no icon asset the icon view is removed from layout instead of showing an empty
        // image.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The tertiary line shows the store, else the advertiser, else nothing.
        String store;
        // tvStoreOrAdvertise stays registered as the advertiser view from the earlier
        // setAdvertiserView, so the setText below always reaches it. Example: store "S",
        // advertiser "" gives "S"; store "S", advertiser "A" gives "A"; both empty gives "".
        if (isStoreAd(nativeAd)) {
            adView.setStoreView(tvStoreOrAdvertise);
            store = nativeAd.getStore();
        } else if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            adView.setAdvertiserView(tvStoreOrAdvertise);
            store = nativeAd.getAdvertiser();
        } else {
            store = "";
        }

        ((TextView) adView.getAdvertiserView()).setText(store);


        // The body view is always shown, even when the body text is null.
        adView.getBodyView().setVisibility(View.VISIBLE);

        // Called after every asset view is registered, as the SDK requires, so it can track
        // impressions and clicks on those views.
        adView.setNativeAd(nativeAd);
    }


    /**
     * An ad is shown only if the chosen network's interstitial has loaded and the whole process is
     * at least STARTED. Example: "decide" is "1", the AdMob ad is loaded but the app is in the
     * background, so the next screen opens with no ad.
     */
    private void showInterstitialOrNext() {
        String decide = preferences.getString("decide", "0");
        boolean shouldShowAd = decide.equalsIgnoreCase("0") ?
                adxInterstitialAd != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) :
                admobInterstitialAd != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);

        if (shouldShowAd) {
            showInterstitialAd();
        } else {
            openNextScreen();
        }
    }


    /**
     * True only for a non-empty store with an empty advertiser; when both are set, the advertiser
     * wins.
     */
    private boolean isStoreAd(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Reads the usage-stats app op for this app's uid. MODE_DEFAULT falls back to the
     * PACKAGE_USAGE_STATS permission check; otherwise only MODE_ALLOWED counts. Below KitKat mode
     * stays 0, which equals MODE_ALLOWED, so the result is true.
     */
    private boolean hasUsageStatsPermission() {
        AppOpsManager appOps = null;
        int mode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Context mAppContext = getApplicationContext();
            appOps = (AppOpsManager) mAppContext.getSystemService(Context.APP_OPS_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getApplicationContext().getPackageName());
        }

        if (mode == AppOpsManager.MODE_DEFAULT) {
            return getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    private void skipToNextScreen() {
        // Cancelling the timer first stops it from later starting the boosting screen as well.
        handler.removeCallbacksAndMessages(null);
        nextScreen = 1;
        boolean onlyForPlayStoreUsers = RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        boolean isAdFree = RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false);

        // Unlike the timer path, this one checks both flags before trying to show an ad.
        if (onlyForPlayStoreUsers && !isAdFree) {
            showInterstitialOrNext();
        } else {
            openNextScreen();
        }
    }

    private void initViews() {
        // Without usage access the system settings screen is opened on top, and setup below
        // carries on regardless.
        if (!hasUsageStatsPermission()) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }

        loadingIndicator = findViewById(R.id.av_loading);
        // The logo view must be found before startLogoBounce, which animates it.
        scanLogoView = findViewById(R.id.scan_img_logo);
        startLogoBounce();
        showLoading();
    }

    /**
     * Null checks let these run before initViews has found the indicator.
     */
    public void hideLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
            loadingIndicator.hide();
        }
    }

    /**
     * Back does not close the screen; it goes to the temperature screen, possibly through an
     * interstitial.
     */
    @Override
    public void onBackPressed() {
        skipToNextScreen();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_analysis);
        // Stays true while this screen runs and is set back to false after an interstitial is
        // shown.
        AppState.adsPaused = true;
        preferences = new PreferenceStore(AppAnalysisActivity.this);
        AppUtils.init(getApplicationContext());
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any native ad and banner views that are still held.
        if (nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.destroy();
        }
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        if (adxBannerView != null) {
            adxBannerView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The 8-second timer is posted again by onResume.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Ads are destroyed on every pause; the next onResume calls setupAds, which loads new ones
        // into cleared containers.
        if (nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            nativeAd.destroy();
        }
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        if (adxBannerView != null) {
            adxBannerView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read before setupAds because loadAds branches on it; it is read again on each resume, so
        // a changed preference takes effect without recreating the activity.
        adMode = preferences.getString("AppAnalysisActivity", "");
        setupAds();
        // A new timer on every resume: the 8 seconds count from the latest resume, since onPause
        // cancels the earlier one.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showAdThenOpenBoosting();
            }
        }, 8000);
    }

    public void showLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }
    }

    void startLogoBounce() {
        // Each 1000 ms bounce restarts itself from onAnimationEnd, so the logo keeps bouncing for
        // as long as the activity lives.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        myAnim.setDuration(1000);
        // Use custom animation interpolator to achieve the bounce effect
        double interpolatorValue = 1;
        BounceAnimationInterpolator interpolator = new BounceAnimationInterpolator(interpolatorValue, interpolatorValue);
        myAnim.setInterpolator(interpolator);
        scanLogoView.startAnimation(myAnim);

        // The listener is attached after start, which still works because it is only needed at the
        // end of the run.
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startLogoBounce();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }
}
