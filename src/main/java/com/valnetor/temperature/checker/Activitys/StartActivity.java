/*
 * Runs the start screen of a weather app that finds the device's position, turns it into a place
 * name and fetches the current weather for it. A tap on Start checks the location providers and
 * asks for location permissions. Once permissions are granted it requests one fix, geocodes it,
 * and sends a weather request whose JSON reply comes back to onResponse, which parses it and
 * writes the values to preferences. Fields such as lstring and current_city carry the latest place
 * from the geocoder to the Intent that opens CityTemperatureActivity. Separately, onResume reads
 * remote-config flags and preferences to show a native ad or a medium-rectangle banner, and
 * onPause and onDestroy release those ads.
 */
package com.valnetor.temperature.checker.Activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valnetor.temperature.checker.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import config.RemoteConfig;
import model.WeatherData;
import network.RequestSender;
import network.RequestType;
import network.ResponseListener;
import utils.ActivityHelper;
import utils.AppState;
import utils.AppUtils;
import utils.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own tiles and as the ResponseListener for RequestSender, so
 * weather replies arrive in onResponse below.
 */
public class StartActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Set only by the Dexter permission callback. It is true only after every requested location
     * permission was granted in this activity instance.
     */
    boolean permissionsGranted = false;
    /**
     * True from a tap on Start until the next onResume, which clears it. The permission callback
     * uses it to decide whether to open the city screen by itself.
     */
    boolean startRequested = false;
    RelativeLayout startLayout;
    RelativeLayout settingLayout;
    RelativeLayout rateLayout;
    RelativeLayout themeLayout;
    LocationManager locationManager;
    /**
     * These two flags are updated only when the network is available. Otherwise they keep their
     * previous values, which start as false.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Created in onCreate and needed by requestCurrentLocation, so no location request may be made
     * before onCreate.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * One token source for the whole activity. Every getCurrentLocation call passes its token.
     */
    private final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
    /**
     * Holds the place string built by the last successful geocode. Before that it is empty, and it
     * is passed to CityTemperatureActivity as the "lstring" extra.
     */
    StringBuilder lstring = new StringBuilder();
    WeatherData weatherData;
    /**
     * Filled from the first geocoder address. They stay null until a geocode succeeds, and a
     * missing part from the geocoder is stored as null.
     */
    String current_city, current_postalCode, current_state, current_country;

    // Native Ads
    RelativeLayout adLayout;
    /**
     * Only the request pair that matches the "decide" preference is built on each load.
     */
    AdManagerAdRequest adRequest;
    AdRequest adRequest_admob;
    NativeAd mAdAdx;

    // Rectangle Ads
    RelativeLayout adLayout_Rectangle_Banner;
    AdRequest adRequest_admob_Rectangle_Banner;
    com.google.android.gms.ads.AdView mAdAdmob_rectangle_banner;
    AdManagerAdRequest adRequest_Adx_Rectangle_Banner;
    AdManagerAdView mAdView_adx_rectangle_banner;

    /**
     * Read from the "StartActivity" preference on each onResume. "n" picks the native ad, "r" the
     * rectangle banner, and any other value loads nothing.
     */
    String ads_param;
    PreferenceStore preferences;
    /**
     * Replaced with a new list on each weather reply, so it holds at most the one entry parsed
     * from that reply.
     */
    ArrayList<WeatherData> weatherList = new ArrayList<>();
    /**
     * Built and styled in onCreate but never shown by the code here.
     */
    Dialog rateDialog;

    //No Internet Dialog
    boolean noInternetShown = false;
    /**
     * Together with noInternetShown, this guard keeps a second copy of the same dialog from
     * stacking while one is on screen. Each flag is cleared by the dialog's dismiss buttons.
     */
    boolean locationDialogShown = false;

    /**
     * Ads are hidden when remote config sets REMOVE_ADS or when there is no network. Otherwise the
     * play-store flag decides in loadAdsIfAllowed.
     */
    private void setupAds() {
        if (RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false) || !AppUtils.isNetworkAvailable(this)) {
            hideAds();
        } else {
            loadAdsIfAllowed();
        }
    }

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true. When that flag is false both
     * containers are hidden.
     */
    private void loadAdsIfAllowed() {
        if (RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            // A stored value of "5" skips loading without hiding anything, so the containers keep
            // whatever visibility they had.
            String adLayoutMode = preferences.getString("Check_R0_N1_RN2_NR3", "");
            if (!adLayoutMode.equalsIgnoreCase("5")) {
                loadAdByType();
            }
        } else {
            hideAds();
        }
    }

    /**
     * Re-finds both containers each time rather than relying on the fields, because the fields may
     * still be null when this runs first.
     */
    private void hideAds() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
        adLayout_Rectangle_Banner = findViewById(R.id.ad_layout_rectangle_banner);
        adLayout_Rectangle_Banner.setVisibility(View.GONE);

    }

    /**
     * Any exception thrown while loading is printed and swallowed, so a bad ad setup never stops
     * the screen from resuming.
     */
    private void loadAdByType() {
        try {
            if (ads_param.equalsIgnoreCase("n")) {
                loadNativeAd();
            } else if (ads_param.equalsIgnoreCase("r")) {
                loadRectangleBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A "decide" value of "0", which is also the default, selects the "ADX_native" unit and an
     * AdManagerAdRequest. Any other value selects "ADMOB_native" and a plain AdRequest. The same
     * preference is checked again below, so the unit and the request type match as long as the
     * preference does not change in between.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder;
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            builder = new AdLoader.Builder(this, preferences.getString("ADX_native", ""));
        } else {
            builder = new AdLoader.Builder(this, preferences.getString("ADMOB_native", ""));
        }
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd mNativeAd) {
                        // Runs when the ad arrives. It makes the native container visible and
                        // hides the rectangle one, so at most one ad type shows at a time.
                        adLayout = findViewById(R.id.ad_layout);
                        adLayout.setVisibility(View.VISIBLE);
                        adLayout_Rectangle_Banner = findViewById(R.id.ad_layout_rectangle_banner);
                        adLayout_Rectangle_Banner.setVisibility(View.GONE);
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        frameLayout.setBackground(getResources().getDrawable(R.drawable.big_native_background));
                        // Inflates a fresh template for each loaded ad. removeAllViews then drops
                        // any earlier ad view before the new one is added.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.admob_native_ad_medium_new_template, null);
                        populateNativeAdView(mNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());

        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    // A failed load only logs the failure, so both containers keep their current
                    // visibility.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.e("Unified Native:", "Failed to load native ad!");

                    }
                })
                .build();
        if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
            adRequest = new AdManagerAdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        } else {
            adRequest_admob = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest_admob);
        }
    }

    /**
     * Each call clears the rectangle container and adds a new MEDIUM_RECTANGLE view, which is
     * 300x250 dp. The field then refers only to the newest view, and that is the one onPause and
     * onDestroy release.
     */
    private void loadRectangleBanner() {
        try {
            // The "decide" preference picks between the ad-manager view with
            // "ADX_rectangle_banner" and the plain AdView with "ADMOB_rectangle_banner". Both
            // branches follow the same steps.
            if (preferences.getString("decide", "0").equalsIgnoreCase("0")) {
                adRequest_Adx_Rectangle_Banner = new AdManagerAdRequest.Builder().build();
                adLayout_Rectangle_Banner = findViewById(R.id.ad_layout_rectangle_banner);
                adLayout_Rectangle_Banner.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                adLayout_Rectangle_Banner.removeAllViews();

                mAdView_adx_rectangle_banner = new AdManagerAdView(this);

                mAdView_adx_rectangle_banner.setAdSize(AdSize.MEDIUM_RECTANGLE);

                mAdView_adx_rectangle_banner.setAdUnitId(preferences.getString("ADX_rectangle_banner", ""));
                mAdView_adx_rectangle_banner.loadAd(adRequest_Adx_Rectangle_Banner);
                // The view fills the container's width, and its height wraps the ad.
                RelativeLayout.LayoutParams arlp_admob = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                adLayout_Rectangle_Banner = findViewById(R.id.ad_layout_rectangle_banner);
                adLayout_Rectangle_Banner.addView(mAdView_adx_rectangle_banner, arlp_admob);

            } else {
                adRequest_admob_Rectangle_Banner = new AdRequest.Builder().build();
                adLayout_Rectangle_Banner = findViewById(R.id.ad_layout_rectangle_banner);
                adLayout_Rectangle_Banner.setVisibility(View.VISIBLE);
                adLayout = findViewById(R.id.ad_layout);
                adLayout.setVisibility(View.GONE);
                adLayout_Rectangle_Banner.removeAllViews();

                mAdAdmob_rectangle_banner = new com.google.android.gms.ads.AdView(this);

                mAdAdmob_rectangle_banner.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);

                mAdAdmob_rectangle_banner.setAdUnitId(preferences.getString("ADMOB_rectangle_banner", ""));
                mAdAdmob_rectangle_banner.loadAd(adRequest_admob_Rectangle_Banner);
                RelativeLayout.LayoutParams arlp_admob = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                adLayout_Rectangle_Banner = findViewById(R.id.ad_layout_rectangle_banner);
                adLayout_Rectangle_Banner.addView(mAdAdmob_rectangle_banner, arlp_admob);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for coarse and fine location together. Dexter delivers the result asynchronously, so
     * the caller in onClick has already returned by the time the callback runs.
     */
    private void requestLocationPermissions() {
        Dexter.withActivity(StartActivity.this)
                .withPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                        // Only when both permissions are granted does the flow continue. A partial
                        // grant counts as a denial.
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            permissionsGranted = true;
                            // If Start was tapped, the city screen opens right away with the
                            // current lstring and city fields. Those may still be empty or null,
                            // because the location request below has not run yet.
                            if (startRequested) {
                                Intent start_intent = new Intent(getApplicationContext(), CityTemperatureActivity.class);
                                start_intent.putExtra("lstring", (CharSequence) lstring);
                                start_intent.putExtra("current_city", current_city);
                                start_intent.putExtra("current_country", current_country);
                                start_intent.putExtra("current_state", current_state);
                                startActivity(start_intent);
                            }
                            // The fix is requested whenever permissions are granted, whether or
                            // not Start was tapped. Without a network, the no-internet dialog is
                            // shown instead, once.
                            if (AppUtils.isNetworkAvailable(StartActivity.this)) {
                                requestCurrentLocation();
                            } else {
                                if (!noInternetShown)
                                    showNoInternetDialog();
                            }

                        } else {
                            permissionsGranted = false;
                            Toast.makeText(StartActivity.this,
                                    "Temperature Checker needs Location permissions. Please allow permissions to work application properly.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing any rationale
                        // screen first.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Registers each asset view with the NativeAdView and fills it from the ad. The ad is kept in
     * mAdAdx so onPause and onDestroy can destroy it.
     */
    private void populateNativeAdView(NativeAd nativeAd,
                                      com.google.android.gms.ads.nativead.NativeAdView adView) {
        mAdAdx = nativeAd;
        // Set other ad assets.
        View currentView;
        currentView = adView.findViewById(R.id.ad_app_icon);
        currentView.setEnabled(false);
        adView.setIconView(currentView);
        currentView = adView.findViewById(R.id.ad_headline);
        currentView.setEnabled(false);
        adView.setHeadlineView(currentView);
        currentView = adView.findViewById(R.id.ad_body);
        currentView.setEnabled(false);

        adView.setBodyView(currentView);
        currentView = adView.findViewById(R.id.tertiary);
        currentView.setEnabled(false);
        adView.setAdvertiserView(currentView);
        currentView = adView.findViewById(R.id.ad_call_to_action);
        adView.setCallToActionView(currentView);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        Button cta = (Button) adView.getCallToActionView();
        cta.setText(nativeAd.getCallToAction());
        TextView secondaryView =
                ((TextView) adView.getAdvertiserView());

        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        // An ad without an icon hides the icon view, so the template does not show an empty image.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // The secondary line shows the store name for store ads, otherwise the advertiser if there
        // is one, otherwise nothing. For example, store "Play" with an empty advertiser shows
        // "Play", while an empty store with advertiser "Acme" shows "Acme".
        String store = "";
        if (isStoreAd(nativeAd)) {
            adView.setStoreView(secondaryView);
            store = nativeAd.getStore();
        } else {
            String advertiser = nativeAd.getAdvertiser();


            if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
                secondaryView = (TextView) adView.getAdvertiserView();
                adView.setAdvertiserView(secondaryView);
                store = advertiser;
            }
        }
        secondaryView.setText(store);
        adView.getBodyView().setVisibility(View.VISIBLE);
        // setNativeAd comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Returns true only when the store is non-empty and the advertiser is empty. A store of "Play"
     * with an advertiser of "Acme" returns false.
     */
    private boolean isStoreAd(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Called when getCurrentLocation completes, whether it succeeded or failed. resultString is
     * used only for the debug log at the end.
     */
    private void handleLocationTask(Task<Location> locationTask) {
        String resultString = null;

        if (locationTask.isSuccessful()) {
            final Location location = locationTask.getResult();
            // A successful task can still return a null location, for example when no fix is
            // available. In that case the user is asked to turn on location.
            if (location != null) {
                resultString = "Location (success): " + location.getLatitude()
                        + ", " + location.getLongitude();
                Geocoder geocoder = new Geocoder(getApplicationContext());
                List<Address> list = null;
                try {
                    // Asks for at most one address. An IOException is printed and leaves list
                    // null, so no weather request is sent.
                    list = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (list != null && !list.isEmpty()) {
                    Address address = list.get(0);
                    // Address lines are appended here, but the builder is replaced a few lines
                    // below, so only the city, state, country and postal code string is kept.
                    for (int inline = 0; inline <= address.getMaxAddressLineIndex(); inline++) {
                        lstring.append(address.getAddressLine(inline));
                        lstring.append(" ");

                    }

                    current_city = list.get(0).getLocality();
                    current_postalCode = list.get(0).getPostalCode();
                    current_state = list.get(0).getAdminArea();
                    current_country = list.get(0).getCountryName();
                    // Builds "locality, admin area, country, postal code". For example, "Paris",
                    // "Île-de-France", "France" and "75001" give "Paris, Île-de-France, France,
                    // 75001". A missing part appears as the text "null".
                    lstring = new StringBuilder();
                    lstring.append(current_city);
                    lstring.append(", ");
                    lstring.append(current_state);
                    lstring.append(", ");
                    lstring.append(current_country);
                    lstring.append(", ");
                    lstring.append(current_postalCode);

                    String url = AppUtils.buildWeatherUrl(lstring.toString());

                    // Sends the weather request with this activity as the listener and type
                    // WEATHER. The reply comes back to onResponse, which tags the parsed data with
                    // the current_* fields set above.
                    RequestSender.send(getApplicationContext(), url, StartActivity.this, RequestType.WEATHER, false);
                }
            } else {
                AppUtils.showToast(this, "Please Enable Your Location..!!");
                resultString = "";
            }
        } else {
            // A failed task only logs its exception and shows a retry toast. The place fields keep
            // their previous values.
            resultString = "Exception thrown: " + locationTask.getException();
            AppUtils.showToast(this, "Please Try After Sometime..!!");
        }

        Log.d("TAG", "getCurrentLocation() result: " + resultString);
    }

    /**
     * Each call asks for one fresh fix and does not start continuous updates.
     */
    private void requestCurrentLocation() {
        // 100: high accuracy priority
        locationClient.getCurrentLocation(100, cancellationTokenSource.getToken()).addOnCompleteListener(task -> handleLocationTask(task));
    }

    /**
     * Request errors are ignored, so after a failed weather call the stored preferences keep their
     * older values.
     */
    @Override
    public void onError(String error) {

    }

    //No internet Dialog
    @Override
    public void showNoInternetDialog() {
        // Sets the guard before showing the dialog, so calls that arrive while it is open do
        // nothing.
        noInternetShown = true;
        final Dialog dialog;
        dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_nointernet);
        // The dialog cannot be cancelled, so the user must press one of its two buttons.
        dialog.setCancelable(false);

        Button btn_conform_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_conform_no = dialog.findViewById(R.id.dialog_conform_btn_no);

        btn_conform_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // "Yes" closes the dialog and clears the guard, so the next network check can show
                // it again.
                dialog.dismiss();
                noInternetShown = false;
            }
        });
        btn_conform_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // "No" leaves the guard set and calls finishAffinity, which finishes every
                // activity in this task.
                dialog.dismiss();
                noInternetShown = true;
                finishAffinity();
            }
        });

        dialog.show();
    }

    //LocationDialog
    public void showLocationDialog() {
        // Sets the guard before showing, so checkLocationProviders does not open a second copy.
        locationDialogShown = true;
        final Dialog dialog;
        dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_permission);

        Button btn_conform_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_conform_no = dialog.findViewById(R.id.dialog_conform_btn_no);

        btn_conform_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                locationDialogShown = false;
                // Opens the system location settings with request code 101. When the user returns,
                // onResume runs checkLocationProviders again.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 101);
            }
        });
        btn_conform_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing the dialog clears the guard, so the next resume shows it again if both
                // providers are still off.
                locationDialogShown = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // If the "Splash_Exit_Ads" preference is "1", Back sets AppState.exitFromStart and opens
        // RateExitActivity instead of closing. Any other value closes every activity in the task.
        if (preferences.getString("Splash_Exit_Ads", "").equalsIgnoreCase("1")) {
            AppState.exitFromStart = true;
            startActivity(new Intent(StartActivity.this, RateExitActivity.class));
        } else {
            finishAffinity();
        }
    }

    /**
     * The Start tile refreshes the provider flags first. It asks for permission when the GPS or the
     * network provider is on and permission is still missing. Rate opens nothing here.
     * Settings and Theme open the same screen and differ only by "from_start".
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_start:
                // After a grant, startRequested lets the permission callback open the city screen
                // by itself.
                startRequested = true;
                checkLocationProviders();
                // Permissions are requested only when at least one provider is on. With both off,
                // checkLocationProviders has already shown the location dialog.
                if ((gpsEnabled || networkEnabled) && !permissionsGranted) {
                    requestLocationPermissions();
                }

                // The city screen opens here only when permissions were granted earlier. It uses
                // the place from the last completed geocode, because this tap does not request a
                // new fix.
                if (permissionsGranted && startRequested) {
                    intent = new Intent(getApplicationContext(), CityTemperatureActivity.class);
                    intent.putExtra("lstring", (CharSequence) lstring);
                    intent.putExtra("current_city", current_city);
                    intent.putExtra("current_country", current_country);
                    intent.putExtra("current_state", current_state);
                } else {
                    return;
                }
                break;

            case R.id.rl_setting:
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                intent.putExtra("from_start", false);
                break;

            case R.id.rate:
                AppUtils.rateApp(this);
                return;

            case R.id.theme:
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                intent.putExtra("from_start", true);
                break;
            default:
                return;
        }
        // Runs only for the cases that built an intent. Every other case has already returned.
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // themeSelector is set before setContentView, so the helper exists before the layout is
        // inflated.
        themeSelector = new ActivityHelper(this);
        setContentView(R.layout.activity_start);
        // Installs a VM policy built without any detect calls. It replaces any earlier VM policy
        // with one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The preference store must be created here, because onResume reads it right after
        // onCreate.
        preferences = new PreferenceStore(this);

        rateDialog = new Dialog(this, R.style.TransparentBackground);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.dialog_rate_with_ads);
        rateDialog.setCancelable(false);

        // Kept for checkLocationProviders, which onResume calls as soon as onCreate finishes.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        AppUtils.init(getApplicationContext());
        // Views get their click listeners before the first onResume.
        initViews();

        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroys whichever ad objects exist. A field is null if that ad type never loaded in
        // this instance.
        if (mAdAdx != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            mAdAdx.destroy();
        }
        if (mAdAdmob_rectangle_banner != null) {
            mAdAdmob_rectangle_banner.destroy();
        }
        if (mAdView_adx_rectangle_banner != null) {
            mAdView_adx_rectangle_banner.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the same ads on every pause. When the screen resumes, setupAds loads new ones.
        if (mAdAdx != null) {
            Log.e("Pause :", "Native Ad paused...");
            mAdAdx.destroy();
        }
        if (mAdAdmob_rectangle_banner != null) {
            mAdAdmob_rectangle_banner.destroy();
        }
        if (mAdView_adx_rectangle_banner != null) {
            mAdView_adx_rectangle_banner.destroy();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The ad type is read again on every resume, so a changed preference takes effect
            // without restarting the activity.
            ads_param = preferences.getString("StartActivity", "");
            // A tap on Start only counts until the next pause and resume.
            startRequested = false;
            // Any exception here is swallowed, so a failure in ad setup or the provider check
            // leaves the screen as it is.
            setupAds();
            checkLocationProviders();
        } catch (Exception e) {
        }
    }

    /**
     * Updates the two provider flags that onClick uses, and shows the location dialog or the
     * no-internet dialog at most once while that dialog is open.
     */
    public void checkLocationProviders() {
        //exceptions will be thrown if provider is not permitted.
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                // If a provider query throws, its flag keeps its previous value.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }

            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
            }

            // The location dialog appears only when both providers are off. One enabled provider
            // is enough to go on.
            if (!gpsEnabled && !networkEnabled) {
                //notify user
                if (!locationDialogShown)
                    showLocationDialog();
            }
        } else {
            // With no network, the provider flags are left unchanged.
            if (!noInternetShown)
                showNoInternetDialog();
        }
    }

    /**
     * Maps a direction in degrees to a label using 45-degree bins, each including its upper bound.
     * For example, 45 gives "N", 90 gives "NE", 100 gives "E" and 300 gives "W". A null or empty
     * input, a negative value, or a value above 359 returns "N".
     */
    public String getWindDirection(String windDirection) {

        String direction = "N";
        String value = "N";
        if (windDirection != null && windDirection.length() > 0) {
            value = windDirection;
            // The text must be numeric, because parsing a non-numeric string throws.
            float degrees = Float.valueOf(value).floatValue();
            if (degrees >= 0 && degrees <= 45.0f) {
                direction = "N";
            } else if (degrees > 45.0f && degrees <= 90.0f) {
                direction = "NE";
            } else if (degrees > 90.0f && degrees <= 135.0f) {
                direction = "E";
            } else if (degrees > 135.0f && degrees <= 180.0f) {
                direction = "SE";
            } else if (degrees > 180.0f && degrees <= 225.0f) {
                direction = "S";
            } else if (degrees > 225.0f && degrees <= 270.0f) {
                direction = "SW";
            } else if (degrees > 270.0f && degrees <= 315.0f) {
                direction = "W";
            } else if (degrees > 315.0f && degrees <= 359) {
                direction = "NW";
            }
            return direction;


        } else {
            return direction;

        }

    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void onResponse(Object response, RequestType type) {
        Log.d(" ", response.toString());
        switch (type) {
            case WEATHER:
                // A fresh list and record are made for each reply, so values from an earlier reply
                // are never mixed in.
                weatherList = new ArrayList<>();
                weatherData = new WeatherData();
                Log.d("Data", response.toString());
                //parse and store the weather data
                try {
                    JSONObject root = new JSONObject(response.toString());
                    // "dt" is required. If it is missing, the JSONException skips the rest of the
                    // parsing, and neither the record nor the preferences are updated.
                    String reportedDateTime = root.getString("dt");
                    long lon;
                    long lat;
                    // The coordinates are read only to check that they parse. The values are never
                    // stored.
                    if (root.has("coord")) {
                        JSONObject jsonObjectCoord = root.getJSONObject("coord");
                        lon = jsonObjectCoord.getLong("lon");
                        lat = jsonObjectCoord.getLong("lat");
                    }

                    String weatherMain = null;
                    String weatherDescription = null;
                    String weatherIcon = null;

                    // Only the first entry of the "weather" array is used for the main text, the
                    // description and the icon code.
                    if (root.has("weather")) {
                        JSONArray jsonArrayWeather = root.getJSONArray("weather");
                        JSONObject jsonObjectWeather = jsonArrayWeather.getJSONObject(0);
                        weatherMain = jsonObjectWeather.getString("main");
                        weatherDescription = jsonObjectWeather.getString("description");
                        weatherIcon = jsonObjectWeather.getString("icon");
                    }

                    // Temperature keeps its fractional Kelvin. For example, 293.7 gives 20.55 °C,
                    // shown as "20.6 °C", and 68.99 °F, shown as "69 °F".
                    float temperature = 0;
                    long pressure = 0;
                    int humidity = 0;

                    // "temp" is read as a double so that the fractional Kelvin value survives into
                    // formatTemperature.
                    if (root.has("main")) {
                        JSONObject jsonObjectTemp = root.getJSONObject("main");
                        temperature = (float) jsonObjectTemp.getDouble("temp");
                        pressure = jsonObjectTemp.getLong("pressure");
                        humidity = jsonObjectTemp.getInt("humidity");
                    }

                    String sunRise = null;
                    String sunSet = null;

                    // Sunrise and sunset are kept as text and later parsed as epoch seconds by
                    // formatSunTime.
                    if (root.has("sys")) {
                        JSONObject jsonObjectSys = root.getJSONObject("sys");
                        sunRise = jsonObjectSys.get("sunrise").toString();
                        sunSet = jsonObjectSys.get("sunset").toString();
                    }

                    String windDir = null;
                    String windSpeed = null;

                    // "deg" and "speed" are read as strings. getWindDirection and Float.valueOf
                    // parse them again below.
                    if (root.has("wind")) {
                        JSONObject jsonObjectwind = root.getJSONObject("wind");
                        windDir = jsonObjectwind.getString("deg");
                        windSpeed = jsonObjectwind.getString("speed");
                    }

                    Bitmap weatherIconId = null;

                    // Maps each known icon code to its bundled drawable. Any unknown code falls
                    // back to the default weather image.
                    switch (weatherIcon) {
                        case "01d":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.one_d);
                            break;
                        case "01n":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.one_n);
                            break;
                        case "02d":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.two_d);
                            break;
                        case "02n":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.two_n);
                            break;
                        case "03d":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.three_d);
                            break;
                        case "03n":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.three_n);
                            break;
                        case "04d":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.four_d);
                            break;
                        case "04n":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.four_n);
                            break;
                        case "09d":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.nine_d);
                            break;
                        case "09n":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.nine_n);
                            break;
                        case "10d":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.ten_d);
                            break;
                        case "10n":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.ten_n);
                            break;
                        case "11d":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.leven_d);
                            break;
                        case "11n":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.leven_n);
                            break;
                        case "13d":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_d);
                            break;
                        case "13n":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_n);
                            break;
                        case "50d":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_d);
                            break;
                        case "50n":
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_n);
                            break;
                        default:
                            weatherIconId = BitmapFactory.decodeResource(getResources(), R.drawable.weather_default);
                            break;
                    }


                    weatherData.dateTime = reportedDateTime;
                    weatherData.humidity = humidity + " %";
                    weatherData.pressure = pressure + " hPa";
                    // Both temperature strings come from the same Kelvin value. A col value of 1
                    // gives Celsius and 0 gives Fahrenheit.
                    weatherData.temperatureCelsius = formatTemperature(temperature, 1);
                    weatherData.temperatureFahrenheit = formatTemperature(temperature, 0);
                    weatherData.sunRise = formatSunTime(sunRise);
                    weatherData.sunSet = formatSunTime(sunSet);
                    weatherData.weatherMain = weatherMain;
                    weatherData.weatherDescription = weatherDescription;
                    weatherData.windDirection = String.valueOf(getWindDirection(windDir));
                    weatherData.icon = weatherIcon.trim();
                    // A status of 0 treats the reported speed as miles per hour and converts it to
                    // km/h.
                    weatherData.windSpeed = formatWindSpeed(Float.valueOf(windSpeed), 0);
                    weatherData.iconBitmap = weatherIconId;
                    weatherData.city = current_city;
                    weatherData.postalCode = current_postalCode;
                    weatherData.state = current_state;
                    weatherData.country = current_country;


                    // Adds the record to the list, then writes the displayed fields to
                    // preferences, where the rest of the app can read the last known weather.
                    weatherList.add(weatherData);

                    preferences.putString("temperature_celsius", weatherData.temperatureCelsius);
                    preferences.putString("windSpeed", weatherData.windSpeed);
                    preferences.putString("humidity", weatherData.humidity);
                    preferences.putString("pressure", weatherData.pressure);
                    preferences.putString("current_city", weatherData.city);
                    preferences.putString("current_state", weatherData.state);
                    preferences.putString("current_country", weatherData.country);
                    preferences.putString("current_postalCode", weatherData.postalCode);

                    preferences.putString("forcastDateTime", weatherData.dateTime);
                    preferences.putString("sunRise", weatherData.sunRise);
                    preferences.putString("sunSet", weatherData.sunSet);
                    preferences.putString("weatherSubDescription", weatherData.weatherDescription);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every tile uses this activity as its click listener, so onClick tells the tiles apart by
     * view id.
     */
    public void initViews() {
        startLayout = findViewById(R.id.rl_start);
        startLayout.setOnClickListener(this);
        settingLayout = findViewById(R.id.rl_setting);
        settingLayout.setOnClickListener(this);
        rateLayout = findViewById(R.id.rate);
        rateLayout.setOnClickListener(this);
        themeLayout = findViewById(R.id.theme);
        themeLayout.setOnClickListener(this);


    }

    /**
     * A status of 0 multiplies the speed by 1.60934 for km/h, 1 keeps it as mph, and 2 multiplies
     * it by 0.868976 for knots. For example, 10 gives "16.09 Kph", "10 Mph" or "8.69 Knot". Any
     * other status returns an empty string.
     */
    public String formatWindSpeed(float speed, int status) {
        DecimalFormat df = new DecimalFormat("##.##");
        String veloctiy;
        switch (status) {
            case 0:
                veloctiy = df.format((float) (speed * 1.60934)) + " Kph";
                break;
            case 1:
                veloctiy = df.format(speed) + " Mph";
                break;
            case 2:
                veloctiy = df.format(speed * 0.868976f) + " Knot";
                break;
            default:
                veloctiy = "";
        }
        return veloctiy;
    }

    /**
     * Subtracts 273.15 to get Celsius and then applies ×9/5+32 for Fahrenheit, keeping at most one
     * decimal with no trailing zero. For example, 300 K gives "26.9 °C" or "80.3 °F", and 273.15 K
     * gives "0 °C" or "32 °F". Any col other than 0 or 1 returns an empty string.
     */
    public String formatTemperature(float degree, int col) {
        float convertTocels = degree - 273.15f;
        double fahernheit = (convertTocels * 9.0 / 5.0) + 32.0;
        String temp;
        switch (col) {
            case 0:
                temp = new DecimalFormat("##.#").format(fahernheit) + " °F";
                break;
            case 1:
                temp = new DecimalFormat("##.#").format(convertTocels) + " °C";
                break;
            default:
                temp = "";
                break;
        }
        return temp;

    }

    /**
     * Treats the input as Unix seconds, multiplies it by 1000 for milliseconds, and formats it as
     * a 12-hour time with AM or PM in the device's default time zone. For example, 0 shows as
     * "12:00 AM" when that zone is UTC.
     */
    public String formatSunTime(String sun_TimeValue) {
        String day = "";
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong(sun_TimeValue) * 1000);
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        day = dateFormat.format(cal.getTime());
        return day;
    }


}
