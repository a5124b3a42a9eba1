/*
 * Runs the screen shown once a boost finishes: a fan image drops in, spins, then gives way to a
 * Lottie view, and 6 s later the screen exits to PhoneTempractureActivity. Each onResume, remote
 * config flags, network state and stored preferences decide whether to load an interstitial plus
 * either a native ad or a rectangle banner. The stored "decide" value picks between Ad Manager and
 * AdMob for every load and show, so both sides read the same fields. Every exit, whether timed or
 * by the back key, runs through onBackPressed, which cancels the pending timer and then either
 * shows a ready interstitial or opens the next screen directly.
 */
package com.valnetor.temperature.checker.Activitys;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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

import com.airbnb.lottie.LottieAnimationView;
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

/**
 * Fields are shared between the animation callbacks and the ad callbacks; the ad fields are filled
 * asynchronously and read later by the exit path.
 */
public class BoosterIsDoneActivity extends BaseActivity implements View.OnClickListener {

    TextView headerText;
    LottieAnimationView lottieAnimationView;
    ImageView fanBackView, fanHandView, fanBaseView, doneImageView;

    /**
     * Reassigned in startFanAnimation and showDoneAnimation; each load gives a fresh instance
     * whose listener decides which stage runs next.
     */
    Animation moveAnimation;
    /**
     * Stays null until the done animation ends, so onBackPressed checks it before cancelling.
     */
    Handler doneHandler;
    /**
     * Stopped when the spin ends, but only if it has been set.
     */
    MediaPlayer player;
    TextView statusText;
    RelativeLayout animLayout;

    //Adx
    NativeAd nativeAd;
    /**
     * Kept as a field so onPause and onDestroy can release it.
     */
    AdManagerAdView adxBannerView;
    RelativeLayout adLayout,rectangleAdLayout;
    /**
     * Ad Manager requests, used only when "decide" is "0".
     */
    AdManagerAdRequest adxInterstitialRequest, adxNativeRequest, adxBannerRequest;
    /**
     * Set by the load callback and cleared on load failure or once shown; showInterstitialOrOpen
     * treats non-null as ready to show.
     */
    AdManagerInterstitialAd adxInterstitial;

    //AdMob
    AdView admobBannerView;
    /**
     * AdMob requests, used when "decide" is anything other than "0".
     */
    AdRequest admobInterstitialRequest, admobNativeRequest, admobBannerRequest;
    /**
     * Same lifecycle as adxInterstitial, for the AdMob path.
     */
    InterstitialAd admobInterstitial;

    /**
     * Supplies ad unit ids, the "decide" switch and the ad type stored for this screen.
     */
    utils.PreferenceStore preferences;
    /**
     * "n" adds a native ad and "r" adds a rectangle banner, compared without case; any other
     * value, including the empty default, loads the interstitial only.
     */
    String adType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booster_is_done);
        // Global flag set on entry; showInterstitialAndExit clears it.
        utils.AppState.isScreenActive = true;
        // Must exist before onResume, which reads adType from it.
        preferences = new utils.PreferenceStore(this);
        utils.AppUtils.init(getApplicationContext());
        // The animation chain starts here at once, independent of whether any ads load.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a changed preference takes effect the next time the screen
        // comes to the front.
        adType = preferences.getString("BoosterIsDoneActivity","");
        chooseAdFlow();
    }

    /**
     * Checks run in a fixed order: REMOVE_ADS true hides ads; otherwise no network hides ads;
     * otherwise loadAdsForStoreUsers decides.
     */
    private void chooseAdFlow() {
        if (!config.RemoteConfig.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (utils.AppUtils.isNetworkAvailable(this)) {
                loadAdsForStoreUsers();
            } else
                hideAds();
        }
        else{
            hideAds();
        }
    }

    private void loadAdsForStoreUsers(){
        // With the flag false both ad containers are hidden; with it true ads load unless the
        // stored value equals "5", and in that case nothing is loaded and the containers keep
        // their layout visibility.
        if (config.RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!preferences.getString("Check_R0_N1_RN2_NR3","").equalsIgnoreCase("5"))
                loadAdByType();
        }
        else{
            hideAds();
        }
    }

    /**
     * Every exit path ends here; finish removes this screen so back from the next screen does not
     * return to it.
     */
    private void openPhoneTemperature() {
        Intent intent = new Intent(getApplicationContext(), PhoneTempractureActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reached only from showInterstitialOrOpen once the matching ad field is non-null. The next
     * screen is started and this one finished before show is called with this activity.
     */
    private void showInterstitialAndExit() {

        // Uses the same "decide" test as loadInterstitial, so the field read here is the one that
        // branch filled.
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            AdManagerInterstitialAd adxAd = adxInterstitial;
            if (adxAd != null) {
                adxAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                        // Clearing the field after display stops the same ad object from being
                        // treated as ready again.
                        adxInterstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            openPhoneTemperature();

            adxAd.show(this);
        } else {
            InterstitialAd admobAd = admobInterstitial;
            if (admobAd != null) {
                admobAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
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
                        admobInterstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            openPhoneTemperature();
            admobAd.show(this);
        }
        // Pairs with onCreate setting the flag.
        utils.AppState.isScreenActive = false;
    }

    /**
     * Binds the views, hides the Lottie view, fades in the three fan parts, then hands off to
     * startFanAnimation, which starts the drop on those same views.
     */
    private void initViews() {
        headerText = findViewById(R.id.lbl_header);
        headerText.setText("Boost Completed!");
        statusText = findViewById(R.id.cooling_txt_status);
        animLayout = findViewById(R.id.cooling_img_anim);
        fanBackView = findViewById(R.id.cooling_img_fan_back);
        fanHandView = findViewById(R.id.cooling_img_fan_hand);
        fanBaseView = findViewById(R.id.cooling_img_fan_base);
        doneImageView = findViewById(R.id.cooling_img_done);
        lottieAnimationView = findViewById(R.id.cooling_animation_view);
        lottieAnimationView.setVisibility(View.GONE);
        fanBaseView.setVisibility(View.VISIBLE);
        fanHandView.setVisibility(View.VISIBLE);
        animLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fanBackView.startAnimation(animation);
        fanHandView.startAnimation(animation);
        fanBaseView.startAnimation(animation);
        startFanAnimation();
        doneImageView.setOnClickListener(this);
    }

    /**
     * One Animation instance drives all three fan views. The listener is set in the same UI-thread
     * pass that starts it, so it is in place before the animation can end.
     */
    private void startFanAnimation() {
        try {
            fanBackView.setVisibility(View.VISIBLE);
            fanBaseView.setVisibility(View.VISIBLE);
            fanHandView.setVisibility(View.VISIBLE);
            lottieAnimationView.setVisibility(View.GONE);
            // Swaps in the round fan image that the spin stage rotates.
            fanHandView.setImageResource(R.drawable.fan_round);
            moveAnimation = AnimationUtils.loadAnimation(this, R.anim.move_top_to_bottom);
            fanBackView.startAnimation(moveAnimation);
            fanBaseView.startAnimation(moveAnimation);
            fanHandView.startAnimation(moveAnimation);
            moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The drop ending is the only trigger for the spin stage.
                    startFanSpin();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
            // If loading or starting fails, the chain stops here and the spin, the done animation
            // and the timed exit never run.
            e.printStackTrace();
        }
    }

    /**
     * Waits 1000 ms (1 s) after the drop ends before spinning. The no-argument Handler binds to
     * the calling thread's looper, which is the main thread since this runs from an animation
     * callback.
     */
    private void startFanSpin() {
        Handler handler = new Handler();
        Runnable runnable = new BoosterIsDoneActivity.FanSpinRunner();
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Inner class so it can reach fanHandView; only the hand view spins, while the back and base
     * stay still.
     */
    class FanSpinRunner implements Runnable {
        @Override
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
            BoosterIsDoneActivity.FanSpinRunner.SpinEndListener spinEndListener = new BoosterIsDoneActivity.FanSpinRunner.SpinEndListener();
            animation.setAnimationListener(spinEndListener);
            fanHandView.startAnimation(animation);
        }

        /**
         * Last step of the fan stage: stops the player, shows the message and moves on to the done
         * animation.
         */
        class SpinEndListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (player != null) {
                    player.stop();
                }
                // killedMessage must be non-null, since trim() is called on it. Surrounding
                // whitespace is removed before display.
                statusText.setText(running.RunningAppHelper.killedMessage.trim());
                // Switches the screen from the fan views to the Lottie view.
                showDoneAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Hides the fan parts, shows the Lottie view and drops it in with the same move animation; the
     * end of that drop schedules the exit.
     */
    private void showDoneAnimation() {
        try {
            fanBackView.setVisibility(View.GONE);
            fanBaseView.setVisibility(View.GONE);
            fanHandView.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.VISIBLE);
            moveAnimation = AnimationUtils.loadAnimation(this, R.anim.move_top_to_bottom);
            lottieAnimationView.startAnimation(moveAnimation);
            moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Kept in a field, unlike the handler in startFanSpin, so onBackPressed can
                    // cancel this post.
                    doneHandler = new Handler();
                    // The delay is 6000 ms (6 s) after the drop animation ends, not after the
                    // screen opens. A back press in the meantime cancels it.
                    doneHandler.postDelayed(new Runnable() {
                        public void run() {
                            // Both views are hidden before the exit runs.
                            statusText.setVisibility(View.GONE);
                            animLayout.setVisibility(View.GONE);
                            // The timed exit reuses the back-press logic, so it takes the same ad
                            // and navigation rules as the back key.
                            onBackPressed();
                        }
                    }, 6000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call super; leaving always goes through openPhoneTemperature, which finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (doneHandler != null) {
            // Passing null removes every pending post, so a manual back press stops the 6 s
            // runnable from starting the next screen a second time.
            doneHandler.removeCallbacksAndMessages(null);
        }
        // Same flag pair that gates loading: store-only true and REMOVE_ADS false. If loading was
        // skipped for another reason, such as no network, the ad fields stay null and
        // showInterstitialOrOpen opens directly.
        if (config.RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false) && !config.RemoteConfig.getInstance().getBoolean("REMOVE_ADS",false)) {
            showInterstitialOrOpen();
        }
        else {
            openPhoneTemperature();
        }
    }

    /**
     * The interstitial is always requested; at most one of native or rectangle follows. For
     * example, adType "R" matches the second test without regard to case and loads the banner.
     * Exceptions are printed and swallowed.
     */
    private void loadAdByType(){
        try{
            loadInterstitial();
            if (adType.equalsIgnoreCase("n") ){
                loadNativeAd();
            }
            else if (adType.equalsIgnoreCase("r")){
                loadRectangleBanner();
            }

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Loading is asynchronous and the result lands in a field later; if the screen exits before
     * then, the field is still null and the exit goes straight to the next screen. Unit ids
     * default to an empty string when not stored.
     */
    private void loadInterstitial() {

        try{
            if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {

                adxInterstitialRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(this, preferences.getString("ADX_interstitial",""), adxInterstitialRequest,
                        new AdManagerInterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(AdManagerInterstitialAd ad) {
                                adxInterstitial = ad;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                adxInterstitial = null;
                            }
                        });
            }
            else {

                admobInterstitialRequest = new AdRequest.Builder().build();

                InterstitialAd.load(this,preferences.getString("ADMOB_interstitial",""),
                        admobInterstitialRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                admobInterstitial = ad;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                admobInterstitial = null;
                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The unit id and the request type must both come from the same "decide" branch: an
     * AdManagerAdRequest for the ADX id, an AdRequest for the AdMob id.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder;
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            // Loading ADX Ads.
            builder = new AdLoader.Builder(this, preferences.getString("ADX_native",""));
        } else {
            // Loading AdMob Ads.
            builder = new AdLoader.Builder(this, preferences.getString("ADMOB_native",""));
        }
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            // OnLoadedListener
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Showing the native container and hiding the rectangle one keeps at most one ad
                // area visible.
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.VISIBLE);
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.setVisibility(View.GONE);

                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                frameLayout.setBackground(getResources().getDrawable(R.drawable.big_native_background));

                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.admob_native_ad_medium_new_template, null);
                populateNativeAdView(nativeAd, adView);
                // Clearing first stops ads from stacking when onResume loads again.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // Failed to Load Ad -> Mointring
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        })
                .build();

        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            // Loading ADX Ads.
            adxNativeRequest = new AdManagerAdRequest.Builder().build();
            adLoader.loadAd(adxNativeRequest);
        } else {
            // Loading AdMob Ads.
            admobNativeRequest = new AdRequest.Builder().build();
            adLoader.loadAd(admobNativeRequest);
        }
    }

    /**
     * Both branches mirror each other except for the view class, the unit id key and the request
     * type. MEDIUM_RECTANGLE fixes the banner size.
     */
    private void loadRectangleBanner()
    {
        try{
            if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
                adxBannerRequest = new AdManagerAdRequest.Builder().build();
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                // Each call builds a new banner view, so the container is emptied before the new
                // one is added.
                rectangleAdLayout.removeAllViews();
                adxBannerView = new AdManagerAdView(this);
                adxBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adxBannerView.setAdUnitId(preferences.getString("ADX_rectangle_banner",""));
                adxBannerView.loadAd(adxBannerRequest);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Looks up the same id again, which returns the same container found above.
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.addView(adxBannerView, adParams);

            } else {
                // AdMob branch: same steps, with an AdView and the AdMob unit id.
                admobBannerRequest = new AdRequest.Builder().build();
                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                rectangleAdLayout.removeAllViews();
                admobBannerView = new AdView(this);
                admobBannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                admobBannerView.setAdUnitId(preferences.getString("ADMOB_rectangle_banner",""));
                admobBannerView.loadAd(admobBannerRequest);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
                rectangleAdLayout.addView(admobBannerView, adParams);

            }

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Stored so onPause and onDestroy can destroy it.
        this.nativeAd = nativeAd;

        // Get the ad_app_icon view from the adView.
        View iconView = adView.findViewById(R.id.ad_app_icon);
        iconView.setEnabled(false);

        // Get the ad head line view from the ad view.
        View headline = adView.findViewById(R.id.ad_headline);
        headline.setEnabled(false);

        // Get the ad body view from the ad view.
        View body = adView.findViewById(R.id.ad_body);
        body.setEnabled(false);

        // Get the tertiary text view from the ad view.
        View secondaryView = adView.findViewById(R.id.tertiary);
        secondaryView.setEnabled(false);

        // Get the ad call to action button from the ad view.
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        // Add the ad views to the ad view.
        adView.setIconView(iconView);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToActionView);
        // Registered as the advertiser view for now; the store test below may register it as the
        // store view instead.
        adView.setAdvertiserView(secondaryView);
        MediaView mediaView = adView.findViewById(R.id.ad_media);


        // Ad Media.
        adView.setMediaView(mediaView);

        // This method goes through the native ad properties and adds them
        // to the native ad view.

        ((TextView) headline).setText(nativeAd.getHeadline());
        ((TextView) body).setText(nativeAd.getBody());
        ((Button) callToActionView).setText(nativeAd.getCallToAction());
        ((TextView) secondaryView).setText(nativeAd.getAdvertiser());

        // Ad Icon.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }
        // Chooses the text for the shared secondary view. Store "X" with no advertiser shows "X"
        // as the store; an empty store with advertiser "Y" shows "Y"; if both are empty the view
        // is set to an empty string, replacing the text set above.
        String advertiser = "";
        if (isStoreAdOnly(nativeAd)) {
            adView.setStoreView(secondaryView);
            advertiser = nativeAd.getStore();
        } else if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            adView.setAdvertiserView(secondaryView);
            advertiser = nativeAd.getAdvertiser();
        }

        ((TextView) secondaryView).setText(advertiser);

        // The body is forced visible whatever its earlier state.
        body.setVisibility(View.VISIBLE);

        // Register the native ad with the ad view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows an interstitial only when the matching ad is loaded and the app process is at least
     * STARTED, that is, in the foreground; the timed exit may fire while the app is in the
     * background. Otherwise it opens the next screen directly.
     */
    private void showInterstitialOrOpen()
    {
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            if (adxInterstitial != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                showInterstitialAndExit();
            } else
                openPhoneTemperature();
        }
        else {
            if (admobInterstitial != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                showInterstitialAndExit();
            } else
                openPhoneTemperature();
        }

    }

    /**
     * True only when a store name is present and the advertiser is absent; TextUtils.isEmpty
     * counts null as empty.
     */
    private boolean isStoreAdOnly(NativeAd nativeAd){
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Hides both ad containers and keeps references to them in the fields.
     */
    private void hideAds() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
        rectangleAdLayout = findViewById(R.id.ad_layout_rectangle_banner);
        rectangleAdLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Releases the native ad and both banners on every pause; the next onResume runs chooseAdFlow
     * again and loads new ones.
     */
    @Override
    protected void onPause() {
        super.onPause();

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

    /**
     * Releases the same three ad objects as onPause when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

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

}
