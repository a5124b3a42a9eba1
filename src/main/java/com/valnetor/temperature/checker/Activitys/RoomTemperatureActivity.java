/*
 * Shows a temperature on a ColorArcProgressBar gauge and lets the user switch the gauge between °C
 * and °F with a button. The reading comes from the ambient temperature sensor when the device has
 * one, and otherwise from battery broadcasts. celsiusValue is the shared reading: onSensorChanged
 * and TemperatureReceiver write it, and onClick and both sources convert it whenever isFahrenheit
 * is set. onResume re-reads the ad mode, sets up ads and registers exactly one temperature source;
 * onPause unregisters that source and destroys any ad objects. Ads depend on remote config flags,
 * network state and stored preferences, and load either as a native ad or as a 300x250 banner.
 */
package com.valnetor.temperature.checker.Activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.valnetor.temperature.checker.JavaClasses.ColorArcProgressBar;
import com.valnetor.temperature.checker.R;

import config.RemoteConfig;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import utils.ActivityHelper;
import utils.AppState;
import utils.AppUtils;
import utils.PreferenceStore;

public class RoomTemperatureActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

    /**
     * Set only while it is registered as the battery fallback; onPause unregisters it and then
     * nulls it, so a later onPause skips the unregister call.
     */
    TemperatureReceiver batteryReceiver;
    Button convertButton;
    PreferenceStore preferences;
    Sensor tempSensor;
    SensorManager sensorManager;
    SensorEventListener sensorListener;

    /**
     * Unit the gauge shows now, false meaning °C; each click on the convert button flips it, and
     * both reading sources check it to pick which value to show.
     */
    boolean isFahrenheit = false;
    /**
     * Holds the Fahrenheit value truncated to a whole degree, recomputed from celsiusValue at each
     * toggle or new reading.
     */
    int fahrenheitValue;
    /**
     * Latest reading in °C; it stays 0 until the first sensor event or battery broadcast, so
     * switching to °F before then shows 32.
     */
    float celsiusValue = 0;

    ImageView backButton;
    private ColorArcProgressBar tempProgress;

    RelativeLayout adLayout;
    RelativeLayout adLayoutRectangle;

    AdView adViewRectangle;
    AdManagerAdView bannerAdView;
    AdManagerAdRequest bannerRequest;
    AdRequest rectangleAdRequest;
    AdManagerAdRequest bannerAdRequest;
    AdRequest nativeAdRequest;
    NativeAd nativeAd;

    /**
     * Read from the "RoomTemperatureActivity" preference in onResume; "n" selects a native ad, "r"
     * a rectangle banner, and any other value loads nothing.
     */
    String adMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeSelector = new ActivityHelper(this);
        setContentView(R.layout.activity_room_temperature);

        AppState.adsAllowed = true;

        preferences = new PreferenceStore(this);
        tempProgress = findViewById(R.id.celsius_prog);
        convertButton = findViewById(R.id.btn_fah_cel);
        backButton = findViewById(R.id.iv_back);

        // Both views route to onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        convertButton.setOnClickListener(this);
    }

    /**
     * Ads load only when the remote REMOVE_ADS flag is false (its default) and a network is
     * available; in every other case both ad containers are hidden.
     */
    private void setupAds() {
        if (!RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false) && AppUtils.isNetworkAvailable(this)) {
            setupStoreOnlyAds();
        } else {
            hideAdLayouts();
        }
    }

    /**
     * When GOOGLE_PLAY_STORE_USERS_ONLY is true, an ad loads unless the stored
     * "Check_R0_N1_RN2_NR3" value is "5", in which case nothing is called and the containers keep
     * their current visibility. When the flag is false, the containers are hidden.
     */
    private void setupStoreOnlyAds() {
        if (RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!preferences.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
                loadAdByMode();
            }
        } else {
            hideAdLayouts();
        }
    }

    /**
     * Hides both the native container and the rectangle banner container.
     */
    private void hideAdLayouts() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
        adLayoutRectangle = findViewById(R.id.ad_layout_rectangle_banner);
        adLayoutRectangle.setVisibility(View.GONE);
    }

    /**
     * adMode defaults to an empty string, so an unset preference matches neither branch and no ad
     * loads. An exception thrown while loading is printed and swallowed, so it does not leave
     * onResume early.
     */
    private void loadAdByMode() {
        try {
            if (adMode.equalsIgnoreCase("n")) {
                loadNativeAd();
            } else if (adMode.equalsIgnoreCase("r")) {
                loadBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd() {
        AdLoader.Builder builder;
        // "decide" picks both the unit id and the request type. "0" uses the ADX_native unit with
        // an AdManagerAdRequest; any other value uses ADMOB_native with a plain AdRequest. The request
        // choice further down must match this one.
        String mode = preferences.getString("decide", "0");
        if (mode.equalsIgnoreCase("0")) {
            builder = new AdLoader.Builder(this, preferences.getString("ADX_native", ""));
        } else {
            builder = new AdLoader.Builder(this, preferences.getString("ADMOB_native", ""));
        }

        // Runs when an ad arrives: it shows the native container, hides the rectangle one, and
        // swaps any earlier ad view in native_ad_layout for a freshly inflated template.
        builder.forNativeAd(nativeAd -> {
            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            adLayoutRectangle = findViewById(R.id.ad_layout_rectangle_banner);
            adLayoutRectangle.setVisibility(View.GONE);

            FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
            frameLayout.setBackground(getResources().getDrawable(R.drawable.big_native_background));

            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.admob_native_ad_medium_new_template, null);
            populateNativeAdView(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        });

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        // A failed load is only logged; the containers keep their current visibility.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        if (mode.equalsIgnoreCase("0")) {
            bannerAdRequest = new AdManagerAdRequest.Builder().build();
            adLoader.loadAd(bannerAdRequest);
        } else {
            nativeAdRequest = new AdRequest.Builder().build();
            adLoader.loadAd(nativeAdRequest);
        }
    }

    /**
     * Both branches do the same steps: show the rectangle layout, hide the native one, clear old
     * views, then add a new 300x250 view. They differ only in the AdManagerAdRequest/AdManagerAdView or AdRequest/AdView
     * types and the stored unit id.
     */
    private void loadBannerAd() {
        try {
            RelativeLayout.LayoutParams params;
            String mode = preferences.getString("decide", "0");

            if (mode.equalsIgnoreCase("0")) {
                bannerRequest = new AdManagerAdRequest.Builder().build();
                adLayoutRectangle = findViewById(R.id.ad_layout_rectangle_banner);
                adLayoutRectangle.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                // Old views are removed first, because onResume can run this again and would
                // otherwise add a second banner to the same container.
                adLayoutRectangle.removeAllViews();

                bannerAdView = new AdManagerAdView(this);
                bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                bannerAdView.setAdUnitId(preferences.getString("ADX_rectangle_banner", ""));
                bannerAdView.loadAd(bannerRequest);

                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adLayoutRectangle = findViewById(R.id.ad_layout_rectangle_banner);
                adLayoutRectangle.addView(bannerAdView, params);
            } else {
                rectangleAdRequest = new AdRequest.Builder().build();
                adLayoutRectangle = findViewById(R.id.ad_layout_rectangle_banner);
                adLayoutRectangle.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                adLayoutRectangle.removeAllViews();

                adViewRectangle = new AdView(this);
                adViewRectangle.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adViewRectangle.setAdUnitId(preferences.getString("ADMOB_rectangle_banner", ""));
                adViewRectangle.loadAd(rectangleAdRequest);

                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adLayoutRectangle = findViewById(R.id.ad_layout_rectangle_banner);
                adLayoutRectangle.addView(adViewRectangle, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the ad's assets into the inflated template and stores the ad in the nativeAd field, so
     * onPause and onDestroy can destroy it. The tertiary view serves as the advertiser view, and
     * its final text is chosen by isStoreAd below. setNativeAd is called last, after every asset
     * view is registered and filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        this.nativeAd = nativeAd;

        View adIcon = adView.findViewById(R.id.ad_app_icon);
        adIcon.setEnabled(false);

        View adHeadline = adView.findViewById(R.id.ad_headline);
        adHeadline.setEnabled(false);

        View adBody = adView.findViewById(R.id.ad_body);
        adBody.setEnabled(false);

        View bodyAdvertiser = adView.findViewById(R.id.tertiary);
        bodyAdvertiser.setEnabled(false);

        View callToAction = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(adIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setCallToActionView(callToAction);
        adView.setAdvertiserView(bodyAdvertiser);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        String advertiser = nativeAd.getAdvertiser();
        ((TextView) adView.getAdvertiserView()).setText(advertiser);

        // With no icon asset the icon view is removed from the layout; otherwise it shows the
        // icon's drawable.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        String body;

        // An ad with a store name and no advertiser registers the tertiary view as the store view
        // and shows the store. An ad with an advertiser shows that name. An ad with neither leaves
        // the view blank.
        if (isStoreAd(nativeAd)) {
            adView.setStoreView(adView.getAdvertiserView());
            body = nativeAd.getStore();
        } else if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            adView.setAdvertiserView(adView.getAdvertiserView());
            body = nativeAd.getAdvertiser();
        } else {
            body = "";
        }

        ((TextView) adView.getAdvertiserView()).setText(body);
        adView.getBodyView().setVisibility(View.VISIBLE);
        adView.setNativeAd(nativeAd);
    }

    /**
     * True only when the store name is non-empty and the advertiser is empty; TextUtils.isEmpty
     * counts null as empty.
     */
    private boolean isStoreAd(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onBackPressed() {
        AppState.adsAllowed = true;
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fah_cel:
                // Going back to °C sets the gauge maximum to 60 and shows the stored Celsius
                // reading as is.
                if (isFahrenheit) {
                    tempProgress.setMaxValues(60);
                    convertButton.setText("Convert to Fahrenheit");
                    isFahrenheit = false;
                    tempProgress.setCurrentValues(celsiusValue);
                    tempProgress.setUnit("°C");
                } else {
                    // The °F scale has a maximum of 140. The conversion F = C × 9/5 + 32 runs in
                    // double and then truncates: 25.5 °C gives 77.9, which shows as 77.
                    tempProgress.setMaxValues(140);
                    fahrenheitValue = (int) ((((double) celsiusValue * 9) / 5) + 32);
                    convertButton.setText("Convert to Celsius");
                    isFahrenheit = true;
                    tempProgress.setCurrentValues(fahrenheitValue);
                    tempProgress.setUnit("°F");
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Fallback source: turns each ACTION_BATTERY_CHANGED broadcast into a Celsius value and pushes
     * it to the gauge in the current unit.
     */
    class TemperatureReceiver extends BroadcastReceiver {
        private int lastTemperature = -100;

        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius. A missing extra reads as 0,
            // which is not -100, so it still passes the check below.
            lastTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            if (lastTemperature != -100) {
                // Integer division drops the tenths before 5 is subtracted: a broadcast of 345
                // gives 34 - 5 = 29 °C, and in °F mode 29 × 9/5 + 32 = 84.2, which shows as 84.
                celsiusValue = (lastTemperature / 10) - 5;
                if (isFahrenheit) {
                    fahrenheitValue = (int) ((((double) celsiusValue * 9) / 5) + 32);
                    tempProgress.setCurrentValues(fahrenheitValue);
                    tempProgress.setUnit("°F");
                } else {
                    tempProgress.setCurrentValues(celsiusValue);
                    tempProgress.setUnit("°C");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad and whichever banner view was created; the null checks cover
        // modes in which no ad object exists.
        if (nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.destroy();
        }

        if (adViewRectangle != null) adViewRectangle.destroy();
        if (bannerAdView != null) bannerAdView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers the sensor listener or the battery receiver again.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            nativeAd.destroy();
        }

        if (adViewRectangle != null) adViewRectangle.destroy();
        if (bannerAdView != null) bannerAdView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a changed preference takes effect the next time this
        // screen comes to the front.
        adMode = preferences.getString("RoomTemperatureActivity", "");
        setupAds();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without an ambient temperature sensor the battery broadcast is
        // used. ACTION_BATTERY_CHANGED is sticky, so the receiver gets the latest value as soon as
        // it registers.
        tempSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        // Only one source is registered per resume, and onPause removes whichever one was used.
        if (tempSensor != null) {
            sensorManager.registerListener(this, tempSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            batteryReceiver = new TemperatureReceiver();
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only ambient temperature events reach the gauge, and values[0] is in °C. In °F mode
        // the gauge shows it converted, as the toggle does.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            celsiusValue = sensorEvent.values[0];
            if (isFahrenheit) {
                fahrenheitValue = (int) ((((double) celsiusValue * 9) / 5) + 32);
                tempProgress.setCurrentValues(fahrenheitValue);
            } else {
                tempProgress.setCurrentValues(celsiusValue);
            }
        }
    }
}
