/*
 * Shows a one-time snapshot of the battery (health, temperature, voltage, technology and rated
 * capacity) and uses a button to open the app analysis screen or to ask for usage access. onCreate
 * inflates the layout, and bindViews then wires the listeners, fills the capacity via reflection
 * and reads the battery broadcast once through updateBatteryInfo. onResume picks the banner path.
 * Remote config flags, network availability and stored preference values decide between hiding the
 * ad_layout container and showBannerAd. showBannerAd fills that same container with an Ad Manager
 * or AdMob view sized by getAdSize.
 */
package com.valnetor.temperature.checker.Activitys;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.valnetor.temperature.checker.R;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class PhoneTempractureActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout adLayout;
    com.valnetor.temperature.checker.JavaClasses.ColorArcProgressBar circularProgressBar;
    /**
     * Starts true, so the temperature stays in Celsius; when false, updateBatteryInfo converts it
     * to Fahrenheit.
     */
    boolean celsiusTemp = true;
    int batteryLevel, temperature, voltage, healthCode;
    Button checkTemp;
    TextView technologyText, tvHealth, voltageTxt, batteryCapacity, temperatureTextView;
    AdRequest adRequest;
    String strHealth;
    AdManagerAdRequest customAdRequest;
    ProgressBar progressBarForTemp;
    utils.PreferenceStore preferenceStore;
    ImageView backButton;

    @Override
    public void onBackPressed() {
        // Sets the same shared active flag that onCreate sets, then closes this screen.
        utils.AppState.appActive = true;
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phonetemp_rel_button:
                // The permission is checked again on every click, so access granted in Settings
                // takes effect on the next press.
                openAnalysisOrPermission();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private void openAnalysisOrPermission() {
        if (hasUsageStatsPermission()) {
            openAppAnalysis();
        } else {
            showPermissionDialog();
        }
    }

    private void openAppAnalysis() {
//        Starts Analysis Screen
        Intent intent = new Intent(this, AppAnalysisActivity.class);
        startActivity(intent);
        // Finishing here means going back from the analysis screen does not return to this one.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // themeSelector is set before setContentView, so the helper exists before the layout is
        // inflated.
        themeSelector = new utils.ActivityHelper(this);
        setContentView(R.layout.activity_phone_tempracture);
        utils.AppState.appActive = true;
        preferenceStore = new utils.PreferenceStore(this);
        utils.AppUtils.init(getApplicationContext());
        // Must run after setContentView, because every findViewById inside needs the inflated
        // layout.
        bindViews();
    }

    //    Method Binds Views in this Activity
    private void bindViews() {
        circularProgressBar = findViewById(R.id.celsius_prog);
        progressBarForTemp = findViewById(R.id.progressBar);
        batteryCapacity = findViewById(R.id.bat_capacity);
        tvHealth = findViewById(R.id.health_txt);
        voltageTxt = findViewById(R.id.voltage_txt);
        technologyText = findViewById(R.id.tec_txt);
        checkTemp = findViewById(R.id.phonetemp_rel_button);
        checkTemp.setOnClickListener(this);
        temperatureTextView = findViewById(R.id.tvmobiletemp);
        String batteryCapacityText = getBatteryCapacity();
        batteryCapacity.setText(batteryCapacityText);
//        Back Button
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

//        Updates Battery Information to Views
        updateBatteryInfo();
    }

    private void updateBatteryInfo() {
        // Registering a null receiver only returns the sticky ACTION_BATTERY_CHANGED intent
        // without subscribing, so the views show the values at creation time and are not refreshed
        // later.
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
//        Battery Level
        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
//        Battery Health
        healthCode = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        // Any other code, including the -1 default, leaves strHealth as it was.
        if (healthCode == BatteryManager.BATTERY_HEALTH_COLD) {
            strHealth = "COLD";
        }
        if (healthCode == BatteryManager.BATTERY_HEALTH_DEAD) {
            strHealth = "Dead";
        }
        if (healthCode == BatteryManager.BATTERY_HEALTH_GOOD) {
            strHealth = "Good";
        }
        if (healthCode == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            strHealth = "Over Heat";
        }
        if (healthCode == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            strHealth = "Over Voltage";
        }
        if (healthCode == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            strHealth = "Unknown";
        }
        if (healthCode == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            strHealth = "Unspecified failure";
        }

//        Battery Temperature
        int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division truncates: 357
        // becomes 35.
        temperature = temp / 10;
        if (!celsiusTemp) {
            // Converts whole Celsius degrees, for example 35 * 9 / 5 + 32 = 95.0, cast to 95.
            temperature = (int) ((double) temperature * 9.0 / 5.0 + 32.0);
        }

//        Battery Voltage
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
//        Battery Technology
        Bundle bundle = intent.getExtras();
        String technology = bundle.getString(BatteryManager.EXTRA_TECHNOLOGY);


        tvHealth.setText(strHealth);
        // The bar receives whole degrees, so its scale is in degrees rather than percent.
        progressBarForTemp.setProgress(temperature);

        temperatureTextView.setText(temperature + " °C");
        circularProgressBar.setCurrentValues(temperature);
        circularProgressBar.setUnit("°C");

        // EXTRA_VOLTAGE is in millivolts, so 4200 is shown as "4200mV".
        voltageTxt.setText(voltage + "mV");
        technologyText.setText(technology);
    }

    @Override
    protected void onResume() {
        // Any exception from the ad decisions is caught here, and resuming goes on with whatever
        // ad state was reached.
        try {
            super.onResume();

            // REMOVE_ADS set to true hides the container whether or not a network is available.
            if (config.RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false)) {
                hideAdLayout();
            } else if (utils.AppUtils.isNetworkAvailable(this)) {
                loadAdsForStoreUsers();
            } else {
                hideAdLayout();
            }
        } catch (Exception e) {
        }
    }

    private void loadAdsForStoreUsers() {
        // Ads are considered only when GOOGLE_PLAY_STORE_USERS_ONLY is true. If the stored
        // Check_R0_N1_RN2_NR3 value equals "5", nothing is called, and the container keeps
        // whatever visibility it already had.
        if (config.RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!preferenceStore.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
                loadAdsIfEnabled();
            }
        } else {
            hideAdLayout();
        }
    }

    private void hideAdLayout() {
        // The container is looked up on each call rather than cached from an earlier step.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void loadAdsIfEnabled() {
        try {
            // A stored value of "4" skips the banner; a missing key defaults to "", which does not
            // match and lets the banner load.
            if (!preferenceStore.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                showBannerAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showBannerAd() {
        BaseAdView adView;
        RelativeLayout.LayoutParams params;

        // A missing "decide" value counts as "0" and picks the Ad Manager banner with the ADX_banner unit.
        // Any other value picks AdMob with ADMOB_banner.
        if (preferenceStore.getString("decide", "0").equalsIgnoreCase("0")) {
            customAdRequest = new AdManagerAdRequest.Builder().build();

            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            // Clearing the container first keeps repeated onResume calls from stacking several
            // banners.
            adLayout.removeAllViews();
            adView = new AdManagerAdView(this);
            adView.setAdSize(getAdSize());
            // The unit id comes from preferences; a missing key gives an empty id.
            adView.setAdUnitId(preferenceStore.getString("ADX_banner", ""));

//            ADX
            ((AdManagerAdView) adView).loadAd(customAdRequest);

            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            adRequest = new AdRequest.Builder().build();

            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();
            adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(preferenceStore.getString("ADMOB_banner", ""));

//            Admob
            adView.loadAd(adRequest);

            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        // This looks up the same container that both branches already made visible and cleared.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.addView(adView, params);
    }

    //    Getting Size of Ad
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width: 1080 px at density 2.75 gives 392.7,
        // truncated to 392.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize;
        // Get adaptive ad size and return for setting on the ad view.
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        return adSize;
    }

    private boolean hasUsageStatsPermission() {
        AppOpsManager appOps = null;
        // appOps is only fetched from KitKat on, and only dereferenced under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appOps = (AppOpsManager) getApplicationContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
        }
        // Below KitKat, mode stays 0, which equals AppOpsManager.MODE_ALLOWED, so the method
        // returns true.
        int mode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getApplicationContext().getPackageName());
        }
        // In default mode the permission itself decides
        return (mode == AppOpsManager.MODE_DEFAULT)
                ? getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                        == PackageManager.PERMISSION_GRANTED
                : mode == AppOpsManager.MODE_ALLOWED;
    }

    public void showPermissionDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission_setting);
        // With cancel disabled, back presses and outside taps do not close it; only the yes button
        // dismisses it.
        dialog.setCancelable(false);

        Button button_conform_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        // if button is clicked, close the custom dialog
        button_conform_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the usage access settings for this package. After granting access, the
                // user has to press the button again to reach the analysis screen.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        dialog.show();
    }


    public String getBatteryCapacity() {
        Object mPowerProfile_ = null;

        // PowerProfile is an internal platform class, so both construction and method lookup go
        // through reflection.
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            // If construction fails, mPowerProfile_ stays null. The instance call below then
            // throws, is caught, and the method returns "mAh".
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            double batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
            // The average power for "battery.capacity" is read as a double and truncated: 4000.0
            // becomes "4000mAh".
            return (int) batteryCapacity + "mAh";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when reflection fails: only the unit, with no number.
        return "mAh";
    }
}
