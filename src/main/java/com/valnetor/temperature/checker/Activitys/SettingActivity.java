package com.valnetor.temperature.checker.Activitys;

import de.psdev.licensesdialog.LicensesDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valnetor.temperature.checker.R;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.OnSuccessListener;

/*
 * This Activity represents The Settings screen of the Application.
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout moreLayout, themeLayout, rateLayout, shareLayout, privacyLayout, licensesLayout;

    /**
     * Null until showThemeDialog() runs; each call replaces it with a new dialog.
     */
    Dialog themeDialog;


    String backAction = "back";
    String defaultBackAction = "back";
    /**
     * Empty until a theme card is tapped in the dialog.
     */
    String selectedTheme = "";

    boolean fromStart = false;

    //  ***************************** Ads Implementation **************************
    utils.PreferenceStore preferences;
    /**
     * Set in onResume() before loadAdsIfAllowed() reads it.
     */
    String adType;

    RelativeLayout adLayout, rectangleAdLayout;
    NativeAd nativeAd;

    AdManagerAdView adxBannerView;
    AdManagerInterstitialAd adxInterstitial;

    AdView adMobBannerView;
    InterstitialAd adMobInterstitial;


    AdRequest adMobNativeRequest;
    AdRequest adMobBannerRequest;
    AdRequest adMobInterstitialRequest;

    AdManagerAdRequest adxNativeRequest;
    AdManagerAdRequest adxBannerRequest;
    AdManagerAdRequest adxInterstitialRequest;
    private static final String TAG = "SettingActivity";

    /**
     * Must match the code checked in onActivityResult() to tell the update flow's result from
     * other results.
     */
    private int updateRequestCode = 107;
//  ***************************** Ads Implementation **************************

    ImageView ivBack;


    // Method to load ads if allowed
    private void loadAdsIfAllowed() {
        // Check if ads should be removed
        boolean removeAds = config.RemoteConfig.getInstance()
                .getBoolean("REMOVE_ADS", false);

        // Returning here skips every ad request; hideAds() only collapses the two ad containers.
        if (removeAds || !com.valnetor.temperature.checker.FireBaseInitializeApp.isFromKnownStore(this)) {
            // If ads should be removed or device doesn't have Google Play Store, hide ads
            hideAds();
            return;
        }

        // Load ads for store users
        loadAdsForStoreUsers();
    }

    // Method to load ads for store users
    private void loadAdsForStoreUsers() {
        // Check if ads should be loaded only for store users
        boolean storeUsersOnly = config.RemoteConfig.getInstance()
                .getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

        // Ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true; when it is false, or missing
        // (default false), the ad layouts are hidden and nothing is requested.
        if (storeUsersOnly) {
            // Load ads based on conditions
            boolean shouldLoadAds = !preferences.getString("Check_R0_N1_RN2_NR3", "")
                    .equalsIgnoreCase("5");
            // The stored value is compared to "5" without case. A missing key reads as "", which
            // does not match, so ads still load.
            if (shouldLoadAds) {
                loadAdByType();
            }
        } else {
            // Hide ads if they are not limited to store users
            hideAds();
        }
    }


    // Method to apply selected theme and finish activity
    private void applyThemeAndFinish() {
        // onBackPressed() resets backAction to "back" first, so a back press always takes this
        // branch and never applies a theme that was only previewed in the dialog.
        if (backAction.equalsIgnoreCase(defaultBackAction)) {
            utils.AppState.shouldRefresh = true;
            finish();
        } else if (backAction.equalsIgnoreCase(selectedTheme)) {
            // Implementation for each theme
            switch (selectedTheme) {
                case "default":
                    themeSelector.setDefaultTheme(true);
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setWineTheme(false);
                    break;
                case "lapis":
                    themeSelector.setDefaultTheme(false);
                    themeSelector.setLapisLazuliTheme(true);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setWineTheme(false);
                    break;
                case "grullo":
                    themeSelector.setDefaultTheme(false);
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setGrulloTheme(true);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setWineTheme(false);
                    break;
                case "violet":
                    themeSelector.setDefaultTheme(false);
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setEnglishVioletTheme(true);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setWineTheme(false);
                    break;
                case "gunmetal":
                    themeSelector.setDefaultTheme(false);
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setGunmetalTheme(true);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setWineTheme(false);
                    break;
                case "ocean":
                    themeSelector.setDefaultTheme(false);
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setOceanTheme(true);
                    themeSelector.setWineTheme(false);
                    break;
                case "wine":
                    themeSelector.setDefaultTheme(false);
                    themeSelector.setLapisLazuliTheme(false);
                    themeSelector.setGrulloTheme(false);
                    themeSelector.setEnglishVioletTheme(false);
                    themeSelector.setGunmetalTheme(false);
                    themeSelector.setOceanTheme(false);
                    themeSelector.setWineTheme(true);
                    break;
            }

            // After making the necessary preference changes, dismiss the dialog
            themeDialog.dismiss();

            // Then call the finish() method to close the Settings activity
            utils.AppState.shouldRefresh = true;
            // finish() does not return from this method, so the StartActivity launch below still
            // runs and the next screen is built after the theme flags are stored.
            finish();

            // Start StartActivity
            Intent intent = new Intent(SettingActivity.this, StartActivity.class);
            startActivity(intent);
        }
    }


    // Method to show ad or apply theme based on conditions
    private void showAdThenApply() {
        // Pick the interstitial of the selected ad network
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            if (adxInterstitial != null) {
                adxInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        adxInterstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }

                });
            }
            applyThemeAndFinish();
            // Show the ad, handle post-ad actions
            adxInterstitial.show(this);
        } else {
            if (adMobInterstitial != null) {
                adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        adMobInterstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }

                });
            }
            applyThemeAndFinish();
            adMobInterstitial.show(this);
        }

        // This runs after applyThemeAndFinish(), so it overrides the true that method stores;
        // after an interstitial path the refresh flag always ends up false.
        utils.AppState.shouldRefresh = false;
    }


    /**
     * hideAds() is used to hide ads that are displayed on the screen.
     */
    private void hideAds() {
        // Hide the ad layout
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);

        // Hide the rectangle ad layout
        rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
        rectangleAdLayout.setVisibility(View.GONE);
    }

    /**
     * showLicenses() function displays the licenses used in the application using a dialog box.
     */
    private void showLicenses() {
        // Start a builder for the licenses dialog
        LicensesDialog.Builder builder = new LicensesDialog.Builder(this);

        // Set the resource ID of the licenses file to display in the dialog
        builder.setNotices(R.raw.notices);

        // Create the licenses dialog and show it
        LicensesDialog licensesDialog = builder.build();
        licensesDialog.show();
    }

    /**
     * This method is used to load the ad of a specific type.
     */
    private void loadAdByType() {
        try {
            // The interstitial is requested for every ad type; only "n" adds a native ad and only
            // "r" adds a rectangle banner, so any other value, including the empty default, loads
            // the interstitial alone.
            loadInterstitial();
            // Check the type of ad to determine which method to call
            if (adType.equalsIgnoreCase("n")) {
                // Load native ad
                loadNativeAd();
            } else if (adType.equalsIgnoreCase("r")) {
                // Load rectangle banner ad
                loadRectangleBanner();
            }
        } catch (Exception e) {
            // Print the stack trace in case of any exception
            e.printStackTrace();
        }
    }

    /**
     * loadInterstitial() is used to load an interstitial ad for either AdMob or ADX platform.
     * This method first checks the ad type provided in preferences and then sets the corresponding listener to handle
     * the ad callbacks. If the ad is AdMob, it loads an interstitial ad from the provided Ad Unit ID.
     * If the ad is ADX, it loads an interstitial ad from the provided Ad Unit ID.
     */
    private void loadInterstitial() {
        try {
            // Check the preference value to determine whether to use AdMob or ADX interstitial ads
            if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {

                adxInterstitialRequest = new AdManagerAdRequest.Builder().build();
                // Load an interstitial ad from the ADX Ad Unit ID
                AdManagerInterstitialAd.load(SettingActivity.this, preferences.getString("ADX_interstitial", ""), adxInterstitialRequest, new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // Loading is asynchronous; until this callback runs the field stays null,
                        // so a back press or Change tap before then applies without an ad.
                        adxInterstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load clears the field so an older ad object is never shown in
                        // its place.
                        adxInterstitial = null;
                    }
                });
            } else {
                adMobInterstitialRequest = new AdRequest.Builder().build();
                // Load an interstitial ad from the AdMob Ad Unit ID
                InterstitialAd.load(this, preferences.getString("ADMOB_interstitial", ""),
                        adMobInterstitialRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                adMobInterstitial = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                adMobInterstitial = null;
                            }
                        });
            }

        } catch (Exception e) {
            // Print the stack trace in case of any exception
            e.printStackTrace();
        }
    }

    /**
     * This method loads an ad based on the ad type provided in preferences.
     * If the ad type is AdMob, it uses the AdMob platform to load an ad.
     * If the ad type is ADX, it uses the ADX platform to load an ad.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder;

        // Check the ad type
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            builder = new AdLoader.Builder(this,
                    preferences.getString("ADX_native", ""));
        } else {
            builder = new AdLoader.Builder(this,
                    preferences.getString("ADMOB_native", ""));
        }

        builder
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // OnNativeAdLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // Show the native ad layout and hide the rectangle banner layout
                        adLayout = findViewById(R.id.ad_layout);
                        adLayout.setVisibility(View.VISIBLE);
                        rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                        rectangleAdLayout.setVisibility(View.GONE);


                        FrameLayout frameLayout =
                                findViewById(R.id.native_ad_layout);
                        frameLayout.setBackground(getResources().getDrawable(R.drawable.big_native_background));
                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.admob_native_ad_medium_new_template, null);
                        populateNativeAdView(ad, adView);

                        // Clearing before adding makes a reloaded native ad replace the previous
                        // view rather than sit next to it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                    }
                });


        // Set the ad options.
        com.google.android.gms.ads.VideoOptions videoOptions =
                new com.google.android.gms.ads.VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }
                }).build();

        // Load the ad.
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {

            // The request type must match the network whose builder was chosen above, so this
            // branch uses the same "decide" test.
            adxNativeRequest = new AdManagerAdRequest.Builder().build();
            adLoader.loadAd(adxNativeRequest);
        } else {
            adMobNativeRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adMobNativeRequest);
        }
    }

    /**
     * This method loads the Rectangle Banner Ad.
     */
    private void loadRectangleBanner() {

        try {

            RelativeLayout.LayoutParams adParams;

            if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
                adxBannerRequest = new AdManagerAdRequest.Builder().build();
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                // onResume() reaches this on every resume, so clearing first keeps exactly one
                // banner in the layout instead of stacking a new one each time.
                rectangleAdLayout.removeAllViews();
                adxBannerView = new AdManagerAdView(this);
                // MEDIUM_RECTANGLE is the standard 300x250 dp banner size.
                adxBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                // A missing unit ID reads as an empty string.
                adxBannerView.setAdUnitId(preferences.getString("ADX_rectangle_banner", ""));
                adxBannerView.loadAd(adxBannerRequest);
                adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.addView(adxBannerView, adParams);
            } else {
                adMobBannerRequest = new AdRequest.Builder().build();
                // Load Ad rectangle
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                // Same clearing as the ADX branch so repeated resumes leave a single banner.
                rectangleAdLayout.removeAllViews();
                adMobBannerView = new AdView(this);
                adMobBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adMobBannerView.setAdUnitId(preferences.getString("ADMOB_rectangle_banner", ""));
                // Start loading the ad.
                adMobBannerView.loadAd(adMobBannerRequest);
                adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.addView(adMobBannerView, adParams);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method to populate the NativeAdView with the details of the NativeAd object.
     *
     * @param nativeAd      The NativeAd object containing the ad data.
     * @param adView        The NativeAdView object to populate.
     */

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Assign the native ad to the instance variable
        this.nativeAd = nativeAd;

        // Get the different views from the layout and disable them
        View iconAd = adView.findViewById(R.id.ad_app_icon);
        // The icon, headline, body and secondary views are disabled; the call-to-action view is
        // left enabled.
        iconAd.setEnabled(false);
        View headLine = adView.findViewById(R.id.ad_headline);
        headLine.setEnabled(false);
        View bodyText = adView.findViewById(R.id.ad_body);
        bodyText.setEnabled(false);
        View secondaryText = adView.findViewById(R.id.tertiary);
        secondaryText.setEnabled(false);
        View callToAction = adView.findViewById(R.id.ad_call_to_action);

        // Set the views to the corresponding elements of the NativeAdView
        adView.setIconView(iconAd);
        adView.setHeadlineView(headLine);
        adView.setBodyView(bodyText);
        adView.setCallToActionView(callToAction);
        // Registered here as advertiser, then re-registered below as store or advertiser depending
        // on the ad's content.
        adView.setAdvertiserView(secondaryText);

        // Get the media view from the NativeAdView and set it to the ad view
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Populate the views with the corresponding data from the native ad
        ((TextView) headLine).setText(nativeAd.getHeadline());
        ((TextView) bodyText).setText(nativeAd.getBody());
        ((Button) callToAction).setText(nativeAd.getCallToAction());
        ((TextView) secondaryText).setText(nativeAd.getAdvertiser());

        // Check if the native ad has an icon and set the visibility of the icon view accordingly
        if (nativeAd.getIcon() == null) {
            // Ads without an icon collapse the icon slot instead of leaving an empty image.
            iconAd.setVisibility(View.GONE);
        } else {
            ((ImageView) iconAd).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            iconAd.setVisibility(View.VISIBLE);
        }

        // Set the secondary text depending on the type of ad
        String store = "";
        // Example: store "Google Play" with no advertiser counts as text-only, so the secondary
        // line shows the store. With an advertiser present, the advertiser is shown; with neither,
        // the line is blank.
        if (isTextOnlyAd(nativeAd)) {
            adView.setStoreView(secondaryText);
            store = nativeAd.getStore();
        } else if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            adView.setAdvertiserView(secondaryText);
            store = nativeAd.getAdvertiser();
        }

        // Set the secondary text view and show the body text view
        ((TextView) secondaryText).setText(store);
        bodyText.setVisibility(View.VISIBLE);

        // Set the native ad in the ad view
        adView.setNativeAd(nativeAd);

    }


    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    private void initViews() {
        try {
            // Set the content view to the settings layout
            setContentView(R.layout.activity_setting);

            // Initialize preferences
            preferences = new utils.PreferenceStore(this);

            // Check for any available updates
            checkForUpdate();

            // Show the theme dialog right away when the caller asks for it
            fromStart = getIntent().getBooleanExtra("from_start", false);
            // The from_start extra opens the theme dialog before the settings rows below are
            // wired; the dialog does not depend on them.
            if (fromStart) {
                showThemeDialog();
            }

            // Initialize font type
            Typeface calibriRegular = Typeface.createFromAsset(getAssets(), utils.AppState.fontPath);

            // Set up UI elements and click listeners
            ivBack = findViewById(R.id.iv_back);
            ivBack.setOnClickListener(this);

            shareLayout = findViewById(R.id.rl_share_app);
            shareLayout.setOnClickListener(this);

            rateLayout = findViewById(R.id.rl_rate);
            rateLayout.setOnClickListener(this);

            moreLayout = findViewById(R.id.rl_more);
            moreLayout.setOnClickListener(this);

            privacyLayout = findViewById(R.id.rl_privacy_policy);
            privacyLayout.setOnClickListener(this);

            licensesLayout = findViewById(R.id.rl_licenses);
            licensesLayout.setOnClickListener(this);

            themeLayout = findViewById(R.id.rl_theme);
            themeLayout.setOnClickListener(this);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_share_app:
                utils.AppUtils.shareApp(SettingActivity.this);
                break;

            case R.id.rl_rate:
                utils.AppUtils.rateApp(SettingActivity.this);
                break;

            case R.id.rl_more:
                utils.AppUtils.openMoreApps(SettingActivity.this);
                break;

            case R.id.iv_back:
                // The back icon goes through onBackPressed() so it takes the same ad and refresh
                // path as the system back key.
                onBackPressed();
                break;
            case R.id.rl_theme:
                showThemeDialog();
                break;

            case R.id.rl_privacy_policy:
                openPrivacyPolicy();
                break;

            case R.id.rl_licenses:
                try {
                    showLicenses();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize the helper that stores the app's theme selection.
        themeSelector = new utils.ActivityHelper(this);

        // Call the initViews() method to set up the user interface for the app.
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy the native ad if it is currently loaded
        if (nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.destroy();
        }
        // Destroy the AdMob banner ad if it is currently loaded
        if (adMobBannerView != null) {
            adMobBannerView.destroy();
        }

        // Destroy the ADX banner ad if it is currently loaded
        if (adxBannerView != null) {
            adxBannerView.destroy();
        }
    }

    @Override
    protected void onPause() {
        // Ads are destroyed on every pause, not only on destroy; onResume() loads fresh ones each
        // time the screen returns.
        super.onPause();

        // Destroy the native ad if it is currently loaded
        if (nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            nativeAd.destroy();
        }
        // Destroy the AdMob banner ad if it is currently loaded
        if (adMobBannerView != null) {
            adMobBannerView.destroy();
        }
        // Destroy the ADX banner ad if it is currently loaded
        if (adxBannerView != null) {
            adxBannerView.destroy();
        }
    }

    @Override
    public void onBackPressed() {

        // Resetting here keeps a theme picked in the dialog from being applied unless Change was
        // pressed; applyThemeAndFinish() relies on this value.
        backAction = defaultBackAction;

        // If adds are for Google Play Store users only
        boolean storeUsersOnly = config.RemoteConfig.getInstance()
                .getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        // If ads should be removed
        boolean removeAds = config.RemoteConfig.getInstance()
                .getBoolean("REMOVE_ADS", false);

        // An interstitial is only tried when the store-users flag is true and REMOVE_ADS is false;
        // every other combination applies and finishes at once.
        if (!storeUsersOnly || removeAds ) {
            // If remove ads are true or adds are not for Google Play Store users only, apply theme selection and finish activity
            applyThemeAndFinish();
        } else {
            // If adds are for Google Play Store users only and remove ads are false, show interstitial ad and apply theme selection
            showInterstitialOrApply();
        }
    }

    // Helper method to show interstitial ad if ad is loaded and the app is in the foreground, else apply theme selection and finish activity
    private void showInterstitialOrApply() {
        // Determine which ad network to use based on the selected ad type
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            // Show ADX interstitial ad if loaded and the app is started
            if (adxInterstitial != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                showAdThenApply();
            } else {
                applyThemeAndFinish();
            }
        } else {
            // Show AdMob interstitial ad if loaded and the app is started
            if (adMobInterstitial != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                showAdThenApply();
            } else {
                applyThemeAndFinish();
            }
        }
    }

    // Method to check if the native ad has a store but no advertiser
    private boolean isTextOnlyAd(NativeAd nativeAd) {

        // Get the store and advertiser fields from the native ad data
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();

        // True when the store is not empty and the advertiser field is empty
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * The update result arrives asynchronously; the flow starts only when both checks below pass,
     * and its result returns to onActivityResult() under updateRequestCode.
     */
    public void checkForUpdate() {
        // Create an instance of the update manager
        AppUpdateManager updateManager = AppUpdateManagerFactory.create(this);

        // Request the update info and start the update flow when one is available
        updateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Availability 2 and update type 1 are required to start the flow
                if (appUpdateInfo.updateAvailability() == 2) {
                    if (appUpdateInfo.isUpdateTypeAllowed(1)) {
                        try {
                            updateManager.startUpdateFlowForResult(appUpdateInfo, 1, SettingActivity.this,
                                    updateRequestCode);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast is shown for any result of the update request, including a cancelled one; only
        // a non-OK result is logged.
        if (requestCode == updateRequestCode) {
            // Display a toast message when the update download starts
            Toast.makeText(this, "Start Download", Toast.LENGTH_SHORT).show();

            if (resultCode != RESULT_OK) {
                // The update flow did not finish successfully
                Log.d("mmm", "Update flow failed" + resultCode);

            }
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Read on every resume because onPause() destroys the inline ads; loadAdsIfAllowed()
            // then rebuilds them.
            adType = preferences.getString("SettingActivity", "");
            loadAdsIfAllowed();

        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * This method is called to start the process of showing the theme dialog.
     */
    public void showThemeDialog() {

        // Create a new dialog and set the content view to the theme color layout.
        themeDialog = new Dialog(this, R.style.TransparentBackground);
        // requestWindowFeature() must be called before setContentView(), or Android throws.
        themeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        themeDialog.setContentView(R.layout.dialog_theme_color);
        // Applied after the content is set so the dialog spans the full width and wraps its
        // height.
        themeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Get the views from the theme dialog layout
        LinearLayout dialogLayout = themeDialog.findViewById(R.id.dialog_conform_main_layout);
        Button cancelButton = themeDialog.findViewById(R.id.btn_cancel);
        CardView changeCard = themeDialog.findViewById(R.id.btn_change);
        CheckBox defaultCheck = themeDialog.findViewById(R.id.cbox_default_theme);
        CheckBox lapisCheck = themeDialog.findViewById(R.id.cbox_lapis_lazuli_theme);
        CheckBox grulloCheck = themeDialog.findViewById(R.id.cbox_grullo_theme);
        CheckBox violetCheck = themeDialog.findViewById(R.id.cbox_english_violet_theme);
        CheckBox gunmetalCheck = themeDialog.findViewById(R.id.cbox_gunmetal_theme);
        CheckBox oceanCheck = themeDialog.findViewById(R.id.cbox_ocean_theme);
        CheckBox wineCheck = themeDialog.findViewById(R.id.cbox_wine_theme);

        // Set default theme based on the user's selection
        if (themeSelector.isDefaultTheme()) {
            defaultCheck.setVisibility(View.VISIBLE);
            lapisCheck.setVisibility(View.GONE);
            grulloCheck.setVisibility(View.GONE);
            violetCheck.setVisibility(View.GONE);
            gunmetalCheck.setVisibility(View.GONE);
            oceanCheck.setVisibility(View.GONE);
            wineCheck.setVisibility(View.GONE);
        } else if (themeSelector.isLapisLazuliTheme()) {
            defaultCheck.setVisibility(View.GONE);
            lapisCheck.setVisibility(View.VISIBLE);
            grulloCheck.setVisibility(View.GONE);
            violetCheck.setVisibility(View.GONE);
            gunmetalCheck.setVisibility(View.GONE);
            oceanCheck.setVisibility(View.GONE);
            wineCheck.setVisibility(View.GONE);
        } else if (themeSelector.isGrulloTheme()) {
            defaultCheck.setVisibility(View.GONE);
            lapisCheck.setVisibility(View.GONE);
            grulloCheck.setVisibility(View.VISIBLE);
            violetCheck.setVisibility(View.GONE);
            gunmetalCheck.setVisibility(View.GONE);
            oceanCheck.setVisibility(View.GONE);
            wineCheck.setVisibility(View.GONE);
        } else if (themeSelector.isEnglishVioletTheme()) {
            defaultCheck.setVisibility(View.GONE);
            lapisCheck.setVisibility(View.GONE);
            grulloCheck.setVisibility(View.GONE);
            violetCheck.setVisibility(View.VISIBLE);
            gunmetalCheck.setVisibility(View.GONE);
            oceanCheck.setVisibility(View.GONE);
            wineCheck.setVisibility(View.GONE);
        } else if (themeSelector.isGunmetalTheme()) {
            defaultCheck.setVisibility(View.GONE);
            lapisCheck.setVisibility(View.GONE);
            grulloCheck.setVisibility(View.GONE);
            violetCheck.setVisibility(View.GONE);
            gunmetalCheck.setVisibility(View.VISIBLE);
            oceanCheck.setVisibility(View.GONE);
            wineCheck.setVisibility(View.GONE);
        } else if (themeSelector.isOceanTheme()) {
            defaultCheck.setVisibility(View.GONE);
            lapisCheck.setVisibility(View.GONE);
            grulloCheck.setVisibility(View.GONE);
            violetCheck.setVisibility(View.GONE);
            gunmetalCheck.setVisibility(View.GONE);
            oceanCheck.setVisibility(View.VISIBLE);
            wineCheck.setVisibility(View.GONE);
        } else if (themeSelector.isWineTheme()) {
            defaultCheck.setVisibility(View.GONE);
            lapisCheck.setVisibility(View.GONE);
            grulloCheck.setVisibility(View.GONE);
            violetCheck.setVisibility(View.GONE);
            gunmetalCheck.setVisibility(View.GONE);
            oceanCheck.setVisibility(View.GONE);
            wineCheck.setVisibility(View.VISIBLE);
        }

        // Set click listeners for each theme card

        themeDialog.findViewById(R.id.cv_default_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card taps only record the choice and preview its colours; nothing is stored
                // until Change is tapped.
                selectedTheme = "default";

                Log.d(TAG, "The user earned the reward.");

                defaultCheck.setVisibility(View.VISIBLE);
                lapisCheck.setVisibility(View.GONE);
                grulloCheck.setVisibility(View.GONE);
                violetCheck.setVisibility(View.GONE);
                gunmetalCheck.setVisibility(View.GONE);
                oceanCheck.setVisibility(View.GONE);
                wineCheck.setVisibility(View.GONE);
                dialogLayout.setBackground(getResources().getDrawable(R.drawable.theme_dialog_default));
                changeCard.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }
        });

        themeDialog.findViewById(R.id.cv_lapis_lazuli_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedTheme = "lapis";
                lapisCheck.setVisibility(View.VISIBLE);
                defaultCheck.setVisibility(View.GONE);
                grulloCheck.setVisibility(View.GONE);
                violetCheck.setVisibility(View.GONE);
                gunmetalCheck.setVisibility(View.GONE);
                oceanCheck.setVisibility(View.GONE);
                wineCheck.setVisibility(View.GONE);
                dialogLayout.setBackground(getResources().getDrawable(R.drawable.theme_dialog_lapis));
                changeCard.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryLapis));

            }
        });
        themeDialog.findViewById(R.id.cv_grullo_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedTheme = "grullo";
                grulloCheck.setVisibility(View.VISIBLE);
                lapisCheck.setVisibility(View.GONE);
                defaultCheck.setVisibility(View.GONE);
                violetCheck.setVisibility(View.GONE);
                gunmetalCheck.setVisibility(View.GONE);
                oceanCheck.setVisibility(View.GONE);
                wineCheck.setVisibility(View.GONE);
                dialogLayout.setBackground(getResources().getDrawable(R.drawable.theme_dialog_grullo));
                changeCard.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryGrullo));
            }
        });

        themeDialog.findViewById(R.id.cv_english_violet_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedTheme = "violet";
                violetCheck.setVisibility(View.VISIBLE);
                grulloCheck.setVisibility(View.GONE);
                lapisCheck.setVisibility(View.GONE);
                defaultCheck.setVisibility(View.GONE);
                gunmetalCheck.setVisibility(View.GONE);
                oceanCheck.setVisibility(View.GONE);
                wineCheck.setVisibility(View.GONE);
                dialogLayout.setBackground(getResources().getDrawable(R.drawable.theme_dialog_violet));
                changeCard.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryEnglishViolet));
            }
        });

        themeDialog.findViewById(R.id.cv_gunmetal_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTheme = "gunmetal";
                gunmetalCheck.setVisibility(View.VISIBLE);
                violetCheck.setVisibility(View.GONE);
                grulloCheck.setVisibility(View.GONE);
                lapisCheck.setVisibility(View.GONE);
                defaultCheck.setVisibility(View.GONE);
                oceanCheck.setVisibility(View.GONE);
                wineCheck.setVisibility(View.GONE);

                dialogLayout.setBackground(getResources().getDrawable(R.drawable.theme_dialog_gunmetal));
                changeCard.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryGunmetal));
            }
        });

        themeDialog.findViewById(R.id.cv_ocean_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTheme = "ocean";
                oceanCheck.setVisibility(View.VISIBLE);
                gunmetalCheck.setVisibility(View.GONE);
                violetCheck.setVisibility(View.GONE);
                grulloCheck.setVisibility(View.GONE);
                lapisCheck.setVisibility(View.GONE);
                defaultCheck.setVisibility(View.GONE);
                wineCheck.setVisibility(View.GONE);

                dialogLayout.setBackground(getResources().getDrawable(R.drawable.theme_dialog_ocean));
                changeCard.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryOcean));
            }
        });
        themeDialog.findViewById(R.id.cv_wine_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTheme = "wine";
                wineCheck.setVisibility(View.VISIBLE);
                oceanCheck.setVisibility(View.GONE);
                gunmetalCheck.setVisibility(View.GONE);
                violetCheck.setVisibility(View.GONE);
                grulloCheck.setVisibility(View.GONE);
                lapisCheck.setVisibility(View.GONE);
                defaultCheck.setVisibility(View.GONE);

                dialogLayout.setBackground(getResources().getDrawable(R.drawable.theme_dialog_wine));
                changeCard.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryWine));

            }
        });

        // Set a click listener for the cancel button which dismisses the dialog
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps selectedTheme, so reopening the dialog and tapping Change without a
                // new pick applies the earlier pick.
                themeDialog.dismiss();
            }
        });

        // Set a click listener for the change card which applies the selected theme and closes the dialog
        changeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying the choice into backAction is what steers applyThemeAndFinish() into the
                // theme branch.
                backAction = selectedTheme;
                boolean storeUsersOnly = config.RemoteConfig.getInstance()
                        .getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                // Unlike onBackPressed(), REMOVE_ADS is not checked here; when it is true,
                // loadAdsIfAllowed() returns before any interstitial is requested, so the null
                // check in showInterstitialOrApply() falls through to applying the theme.
                if (storeUsersOnly) {
                    showInterstitialOrApply();
                } else {
                    applyThemeAndFinish();
                }
            }
        });

        // Show the dialog when all click listeners have been set
        themeDialog.show();
    }


}
