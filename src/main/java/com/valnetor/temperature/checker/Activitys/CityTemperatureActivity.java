/*
 * Shows current weather for the device's location: cached values from PreferenceStore fill the
 * views at start, then a new location fix drives a network request. requestLocation asks the fused
 * location client for a fix, onLocationResult reverse-geocodes it into a "city, state, country,
 * postal code" query, and RequestSender calls back onResponse with either a WEATHER or a FORECAST
 * reply. A WEATHER reply is parsed, saved to the preferences that onCreate reads next time, and
 * shown. A FORECAST reply saves one summary per later calendar day into preferences and AppState
 * icons. Every navigation from a click or back press first stores its target in clickAction; then
 * showInterstitialOrNavigate may show a full-screen ad, and performAction opens the target.
 * onResume reloads ads according to remote flags and stored preferences, and onCreate also starts
 * a Play in-app update check.
 */
package com.valnetor.temperature.checker.Activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.valnetor.temperature.checker.R;

import config.RemoteConfig;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.WeatherData;
import model.WeatherItem;

import network.RequestSender;
import network.RequestType;
import network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ActivityHelper;
import utils.AppState;
import utils.AppUtils;
import utils.PreferenceStore;

/**
 * The same instance is passed as the click listener for the cards and the more-info text, and as
 * the ResponseListener for every RequestSender call, so onClick and onResponse are reached through
 * these registrations.
 */
public class CityTemperatureActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    ImageView backButton;

    /**
     * Filled twice: from cached preference strings in onCreate, then from a fresh WEATHER reply in
     * onResponse.
     */
    TextView tempCelsiusText, windText, cityText, stateText, descriptionText, humidityText, pressureText, sunRiseSetText, sunriseText, sunsetText, moreInfoText;

    CardView roomCard, phoneCard;

    /**
     * Holds the destination for the next performAction call. It is set before the interstitial
     * decision so that the choice survives while an ad is on screen. It compares against the four
     * action strings assigned in onCreate.
     */
    String clickAction;
    String backAction;
    String forecastAction;
    String phoneAction;
    String roomAction;

    PreferenceStore prefs;

    /**
     * Replaced on every WEATHER reply, so it holds at most the one WeatherData built from that
     * reply.
     */
    ArrayList<WeatherData> weatherList = new ArrayList<>();
    WeatherData currentWeather;
    ArrayList<WeatherItem> forecastList;
    WeatherItem forecastItem;

    /**
     * Looked up again by each ad method through findViewById, so it is valid whichever method runs
     * first.
     */
    RelativeLayout adLayout;

    /**
     * Null until the load callback delivers an ad. It is cleared on load failure and after the ad
     * is shown, and showInterstitialOrNavigate treats null as "navigate without an ad".
     */
    InterstitialAd admobInterstitialAd;
    AdRequest admobInterstitialRequest, bannerAdRequest;

    /**
     * Plays the same role as admobInterstitialAd, for the path used when the "decide" preference
     * is "0".
     */
    AdManagerInterstitialAd adxInterstitialAd;
    AdManagerAdRequest adxInterstitialRequest, adxAdRequest;

    private FusedLocationProviderClient locationClient;
    /**
     * Its token is handed to each getCurrentLocation call, so one source governs all location
     * requests from this screen.
     */
    private final CancellationTokenSource locationSource = new CancellationTokenSource();
    /**
     * Replaced with a new builder inside onLocationResult, so each geocoded fix builds its query
     * from empty.
     */
    StringBuilder addressBuilder = new StringBuilder();


    /**
     * Set from the geocoded address before any request is sent, and read back in onResponse to
     * label the WEATHER result. A reply therefore shows the place of the latest geocoded fix.
     */
    String city;
    String postalCode;
    String state;
    String country;

    /**
     * Set to true only in onCreate, and only when no cached temperature exists. It picks the
     * WEATHER request over the FORECAST request in onLocationResult.
     */
    boolean useCurrentWeather = false;

    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult, so the update result can
     * be told apart from other activity results.
     */
    private static final int UPDATE_REQUEST_CODE = 107;

    /**
     * Ads load only when the REMOVE_ADS remote flag is false and the network is available.
     * Otherwise the banner area is hidden, so no empty space is left on screen.
     */
    private void refreshAds() {
        if (!RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (AppUtils.isNetworkAvailable(this)) {
                refreshAdsForStoreUsers();
            } else {
                hideAdLayout();
            }
        } else {
            hideAdLayout();


        }
    }

    /**
     * Loading also requires the GOOGLE_PLAY_STORE_USERS_ONLY flag. When that flag is false the
     * layout is hidden; when the stored value below is "5", nothing is loaded and the layout keeps
     * its current visibility.
     */
    private void refreshAdsForStoreUsers() {
        if (RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            // The empty default means a missing preference never matches "5", so ads load in that
            // case.
            if (!prefs.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
                loadAds();
            }
        } else {
            hideAdLayout();
        }
    }

    //show interstitial

    private void showInterstitialAd() {
        // "0" (also the default when unset) selects the AdManagerInterstitialAd path, and any
        // other value selects InterstitialAd. This must match the choice made in
        // loadInterstitialAd, or the field used here was never filled.
        if (prefs.getString("decide", "0").equalsIgnoreCase("0")) {
            if (adxInterstitialAd != null) {
                adxInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference once the ad is shown makes the next navigation
                        // skip the interstitial until loadInterstitialAd runs again in onResume.
                        adxInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }

            // performAction runs before show, so the target activity is started, or this one is
            // finishing, while the ad is presented over it.
            performAction();
            adxInterstitialAd.show(CityTemperatureActivity.this);
        } else {
            if (admobInterstitialAd != null) {
                admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admobInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }

            performAction();
            admobInterstitialAd.show(CityTemperatureActivity.this);
        }
        // Runs after performAction. On the back path this overwrites the true that performAction
        // just stored.
        AppState.showAd = false;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the banner area takes no space in the layout.
     */
    private void hideAdLayout() {
        adLayout = this.findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /**
     * The interstitial is requested every time, and the banner only when the stored value is not
     * "4". Any exception from either load is printed and swallowed, so ad setup cannot stop the
     * screen from resuming.
     */
    private void loadAds() {
        try {

            //initialize Interstitial
            loadInterstitialAd();

            // With the empty default, a missing preference never equals "4", so the banner still
            // loads.
            if (!prefs.getString("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {

                //initialize Banner

                loadBannerAd();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds either an AdManagerAdView or an AdView, chosen by the same "decide" preference as the
     * interstitial, sizes it to the screen width, and places it full width in ad_layout. The ad
     * unit id comes from preferences with an empty default.
     */
    private void loadBannerAd() {
        BaseAdView adView;
        RelativeLayout.LayoutParams layoutParams;

        //adx

        if (prefs.getString("decide", "0").equalsIgnoreCase("0")) {
            adxAdRequest = new AdManagerAdRequest.Builder().build();
            adLayout = this.findViewById(R.id.ad_layout);

            adLayout.setVisibility(View.VISIBLE);
            // Clearing old children matters because onResume calls this on every resume; without
            // it each return to the screen would stack one more banner.
            adLayout.removeAllViews();

            adView = new AdManagerAdView(this);
            adView.setAdSize(getAdaptiveBannerSize());

            adView.setAdUnitId(prefs.getString("ADX_banner", ""));
            ((AdManagerAdView) adView).loadAd(adxAdRequest);

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        }
        //admob
        else {
            bannerAdRequest = new AdRequest.Builder().build();
            adLayout = this.findViewById(R.id.ad_layout);

            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();

            adView = new AdView(this);
            adView.setAdSize(getAdaptiveBannerSize());

            adView.setAdUnitId(prefs.getString("ADMOB_banner", ""));

            adView.loadAd(bannerAdRequest);

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        }

        // Both branches leave adView and layoutParams assigned, so the single addView here serves
        // either path.
        adLayout = this.findViewById(R.id.ad_layout);
        adLayout.addView(adView, layoutParams);
    }

    /**
     * Loading is asynchronous: the method returns at once, and the field is filled later by
     * onAdLoaded. A navigation before that callback finds null and goes straight to performAction.
     */
    private void loadInterstitialAd() {
        try {

            if (prefs.getString("decide", "0").equalsIgnoreCase("0")) {
                adxInterstitialRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(this, prefs.getString("ADX_interstitial", ""), adxInterstitialRequest,
                        new AdManagerInterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                                adxInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Setting null on failure guarantees showInterstitialOrNavigate
                                // never tries to show a stale or missing ad.
                                adxInterstitialAd = null;
                            }
                        });

            } else


            //admob

            {
                admobInterstitialRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, prefs.getString("ADMOB_interstitial", ""), admobInterstitialRequest,
                        new InterstitialAdLoadCallback() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the interstitial field matching the "decide" preference and shows it only when an ad
     * is loaded and the app process is at least STARTED. In every other case it navigates
     * immediately.
     */
    private void showInterstitialOrNavigate() {
        if (prefs.getString("decide", "0").equalsIgnoreCase("0")) {
            // ProcessLifecycleOwner reports the whole app's state, so the check blocks showing an
            // ad while the app as a whole is in the background.
            if (adxInterstitialAd != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                showInterstitialAd();
            } else {
                performAction();
            }
        } else {
            if (admobInterstitialAd != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                showInterstitialAd();
            } else {
                performAction();
            }
        }
    }

    /**
     * The anchored adaptive banner API takes a width in density-independent pixels, so the pixel
     * width is divided by the screen density first.
     */
    private AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates. For example, 1080 px at density 2.75 gives 392.7, so 392 dp is
        // passed.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The argument is Unix seconds, multiplied by 1000 for Date's milliseconds. The output uses
     * the default locale and time zone and keeps the trailing space of the pattern; 0 seconds in
     * UTC gives "Thu, 01 Jan 1970 ".
     */
    private String formatDate(long date) {
        Date date1 = new Date(date * 1000L);

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy ");
        return sdf.format(date1);
    }


    /**
     * Callback for the location task. On success with a fix, it reverse-geocodes the point and
     * sends one request. A null fix only shows a toast asking to enable location, a failed task
     * shows a retry toast, and every path ends by logging the message.
     */
    private void onLocationResult(Task<Location> task) {
        String message = "";

        if (task.isSuccessful()) {
            Location result = task.getResult();

            if (result != null) {
                message = "Location (success): " + result.getLatitude() + ", " + result.getLongitude();
                Geocoder geocoder;
                List<Address> addresses = null;
                geocoder = new Geocoder(getApplicationContext());
                try {
                    // Asks for at most one address. An IOException is printed and leaves addresses
                    // null, so no request is sent and no toast is shown.
                    addresses = geocoder.getFromLocation(result.getLatitude(), result.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses != null && !addresses.isEmpty()) {
                    int index = addresses.get(0).getMaxAddressLineIndex();
                    for (int j = 0; j <= index; j++) {
                        addressBuilder.append(addresses.get(0).getAddressLine(j));
                        addressBuilder.append(" ");
                    }

                    // Any part the geocoder does not supply is null, and StringBuilder appends it
                    // as the text "null" in the query below.
                    city = addresses.get(0).getLocality();
                    postalCode = addresses.get(0).getPostalCode();
                    state = addresses.get(0).getAdminArea();
                    country = addresses.get(0).getCountryName();

                    // The query has the form "city, state, country, postal code" in that fixed
                    // order. It is the only text passed to the URL builders.
                    addressBuilder = new StringBuilder();
                    addressBuilder.append(city);
                    addressBuilder.append(", ");
                    addressBuilder.append(state);
                    addressBuilder.append(", ");
                    addressBuilder.append(country);
                    addressBuilder.append(", ");
                    addressBuilder.append(postalCode);

                    // The current-weather request goes out only when the cache was empty at start.
                    // Otherwise the forecast request is sent, and the cached current values stay
                    // on screen.
                    if (useCurrentWeather) {
                        RequestSender.send(getApplicationContext(), AppUtils.buildWeatherUrl(addressBuilder.toString()), this, RequestType.WEATHER, false);
                    } else {
                        RequestSender.send(getApplicationContext(), AppUtils.buildForecastUrl(addressBuilder.toString()), this, RequestType.FORECAST, false);
                    }
                }
            } else {
                // A successful task can still carry a null Location when no fix is available,
                // which is why this is a separate case from task failure.
                AppUtils.showToast(CityTemperatureActivity.this,"Please Enable Your Location..!!");
            }

        } else {
            // Only the log message carries the exception; the user sees a generic retry toast.
            Exception exception = task.getException();
            message = "Exception thrown: " + exception;
            AppUtils.showToast(CityTemperatureActivity.this,"Please Try After Sometime..!!");
        }

        Log.d("TAG", "getCurrentLocation() result: " + message);
    }

    private void requestLocation() {
        // The task is asynchronous, and onLocationResult runs on its completion whether the
        // request succeeded or failed.
        CancellationToken token = locationSource.getToken();
        // 100 = high accuracy priority
        Task<Location> locationTask = locationClient.getCurrentLocation(100, token);
        locationTask.addOnCompleteListener(this::onLocationResult);
    }


    public String formatTemperature(float kelvinTemp, int i) {
        // The input is in kelvin. 300 K is about 26.85 °C and 80.33 °F, shown as "26.9 °C" and
        // "80.3 °F". Callers pass the reply's kelvin with its fraction. Mode 0
        // gives Fahrenheit, 1 gives Celsius, and any other mode gives an empty string.
        double degreeFahrenheit = ((kelvinTemp - 273.15f) * 9.0 / 5.0) + 32.0;

        double degreeCelsius = kelvinTemp - 273.15f;
        switch (i) {
            case 0:
                // "##.#" keeps every integer digit and prints a decimal only when it is not zero.
                // For example, 273.15 K gives "0 °C", and 300 K rounds to "26.9 °C".
                return new DecimalFormat("##.#").format(degreeFahrenheit) + " °F";
            case 1:
                return new DecimalFormat("##.#").format(degreeCelsius) + " °C";
            default:
                return "";
        }
    }

    /**
     * The string must hold Unix seconds, or parseLong throws NumberFormatException. The result is
     * 12-hour time in the default time zone; 3600 in UTC gives "01:00 AM".
     */
    public String formatTime(String timestamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong(timestamp) * 1000L);

        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        return formatter.format(cal.getTime());
    }

    //goto activity on click to triggered...


    public void performAction() {
        // Comparison ignores case against the strings set in onCreate, and an unmatched value does
        // nothing. The back action marks AppState.showAd and closes this screen; the others start
        // a new activity on top of it.
        if (clickAction.equalsIgnoreCase(backAction)) {

            AppState.showAd = true;
            finish();
        } else if (clickAction.equalsIgnoreCase(forecastAction)) {
            openForecast();
        } else if (clickAction.equalsIgnoreCase(phoneAction)) {
            openPhoneTemperature();
        } else if (clickAction.equalsIgnoreCase(roomAction)) {
            openRoomTemperature();
        }
    }


    //check for app update

    public void checkForAppUpdate() {
        // Asks the Play update manager for update info and, on success, may start the update flow.
        // That flow reports back through onActivityResult with UPDATE_REQUEST_CODE.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The flow starts only when the availability code is 2 and update type 1 is
                // allowed. The same type 1 is passed to startUpdateFlowForResult, and a failure to
                // send the intent is printed.
                if (appUpdateInfo.updateAvailability() == 2 &&  appUpdateInfo.isUpdateTypeAllowed(1)) try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, CityTemperatureActivity.this, UPDATE_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast appears for any result code of the update request, and only a result other
        // than RESULT_OK is logged.
        if (requestCode == UPDATE_REQUEST_CODE) {
            Toast.makeText(this, "Start Download", Toast.LENGTH_SHORT).show();

            if (resultCode != RESULT_OK) {
                Log.d("mmm", "Update flow failed" + resultCode);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes back through the same ad gate as the other navigations. The interstitial is
        // considered only when GOOGLE_PLAY_STORE_USERS_ONLY is true and REMOVE_ADS is false;
        // otherwise the screen finishes at once.
        clickAction = backAction;
        if (RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false)) {
                //show Interstitial
                showInterstitialOrNavigate();
            } else {
                performAction();
            }
        } else {
            performAction();
        }


    }


    //onClicks

    @Override
    public void onClick(View v) {

        // Unlike onBackPressed, only GOOGLE_PLAY_STORE_USERS_ONLY is checked here. With REMOVE_ADS
        // set, refreshAds loads no ads, so if none was loaded earlier the interstitial fields stay
        // null and navigation is direct.
        boolean storeUsers = RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        switch (v.getId()) {
            case R.id.img_phone:
                clickAction = phoneAction;
                if (storeUsers) {
                    showInterstitialOrNavigate();
                    return;
                }

                break;
            case R.id.img_room:
                clickAction = roomAction;
                if (storeUsers) {
                    showInterstitialOrNavigate();
                    return;
                }

                break;
            case R.id.tv_more_info:
                clickAction = forecastAction;
                if (storeUsers) {
                    showInterstitialOrNavigate();
                    return;
                }

                break;
            default:

                // Clicks from any other view return without changing clickAction or navigating.
                return;
        }
        performAction();
    }


    //draw Activity...!!
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeSelector = new ActivityHelper(CityTemperatureActivity.this);
        setContentView(R.layout.activity_city_temperature);

        // These strings must be set before any click or back press, because performAction compares
        // clickAction against them. clickAction starts as back, so it is never null.
        backAction = "back";
        clickAction = backAction;
        forecastAction = "forecast";
        phoneAction = "phone";
        roomAction = "room";
        AppState.showAd = true;
        // Created here, before onResume, because refreshAds and the ad loaders read preferences
        // through this field.
        prefs = new PreferenceStore(this);

        //check for app update

        checkForAppUpdate();

        //initialize

        backButton = this.findViewById(R.id.iv_back);

        //backbutton click
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });


        tempCelsiusText = this.findViewById(R.id.weather_txt_temp_celsius);
        windText = this.findViewById(R.id.txt_wind);
        cityText = this.findViewById(R.id.tv_city);
        stateText = this.findViewById(R.id.tv_state);
        descriptionText = this.findViewById(R.id.tv_sunset);
        humidityText = this.findViewById(R.id.txt_humidity);

        pressureText = this.findViewById(R.id.txt_pressure);
        sunRiseSetText = this.findViewById(R.id.txt_sun_riseset);
        sunriseText = this.findViewById(R.id.txtsunrise);
        sunsetText = this.findViewById(R.id.txtsunset);

        moreInfoText = this.findViewById(R.id.tv_more_info);
        moreInfoText.setOnClickListener(this);


        roomCard = this.findViewById(R.id.img_room);
        phoneCard = this.findViewById(R.id.img_phone);

        roomCard.setOnClickListener(this);
        phoneCard.setOnClickListener(this);

        //location

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        forecastList = new ArrayList<>();

        // Shows the values saved by the last WEATHER reply right away, so the screen is filled
        // before any network request returns. Each key defaults to an empty string.
        tempCelsiusText.setText(prefs.getString("temperature_celsius", ""));
        windText.setText(prefs.getString("pressure", ""));
        humidityText.setText(prefs.getString("humidity", ""));
        pressureText.setText(prefs.getString("windSpeed", ""));
        cityText.setText(prefs.getString("current_city", ""));
        stateText.setText(prefs.getString("current_state", "") + ", " + prefs.getString("current_country", ""));
        String dtn = prefs.getString("forcastDateTime", "");
        // The stored timestamp is parsed only when present, because parseLong of an empty string
        // would throw.
        if (!dtn.isEmpty()) {
            sunRiseSetText.setText(formatDate(Long.parseLong(prefs.getString("forcastDateTime", ""))));
        }

        sunriseText.setText("Sunrise : " + prefs.getString("sunRise", ""));
        sunsetText.setText("Sunset : " + prefs.getString("sunSet", ""));
        descriptionText.setText(prefs.getString("weatherSubDescription", ""));

        //current Location

        if (prefs.getString("temperature_celsius", "").isEmpty() || prefs.getString("temperature_celsius", "").equalsIgnoreCase("")) {
            useCurrentWeather = true;
            requestLocation();
        }

        requestLocation();

    }

    @Override
    protected void onResume() {
        // Both the superclass call and the ad refresh are inside the try, so any exception from
        // either is discarded without a log entry.
        try {
            super.onResume();
            refreshAds();
        } catch (Exception e) {
        }
    }


    //open Forecast

    public void openForecast() {
        Intent intent = new Intent(CityTemperatureActivity.this, ForecastActivity.class);

        startActivity(intent);
    }

    //Open Phone Temperature

    public void openPhoneTemperature() {
        Intent intent = new Intent(getApplicationContext(), PhoneTempractureActivity.class);
        startActivity(intent);
    }

    public void openRoomTemperature() {
        Intent intent = new Intent(getApplicationContext(), RoomTemperatureActivity.class);
        startActivity(intent);
    }


    @Override
    public void onError(String error) {
        Log.d("ERROR", error);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(Object response, RequestType type) {
        // Dispatches on the request type passed to RequestSender. Each branch parses the reply as
        // JSON, catches only JSONException, and returns.
        Log.d(" ", response.toString());
        switch (type) {
            case WEATHER: {
                // New objects for each reply, so values from an earlier reply never mix into this
                // one.
                weatherList = new ArrayList<>();
                currentWeather = new WeatherData();

                Bitmap icon = null;
                Log.d("Data", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String dateTime = jsonObject.getString("dt");
                    String main = null;
                    String description = null;
                    String weatherIcon = null;
                    String speed = null;
                    String sunRise = null;
                    String sunset = null;
                    String windDeg = null;
                    // These defaults stay in place when a section is missing from the reply, for
                    // example temperature 0 and humidity 0.
                    long lon = 0, lat = 0;
                    float temp = 0;
                    long pressure = 0;
                    int humidity = 0;
                    if (jsonObject.has("coord")) {
                        JSONObject coord = jsonObject.getJSONObject("coord");
                        lon = coord.getLong("lon");
                        lat = coord.getLong("lat");
                    }

                    if (jsonObject.has("weather")) {
                        JSONArray weatherArray = jsonObject.getJSONArray("weather");
                        JSONObject weatherObject = weatherArray.getJSONObject(0);
                        main = weatherObject.getString("main");
                        description = weatherObject.getString("description");
                        weatherIcon = weatherObject.getString("icon");
                    }


                    if (jsonObject.has("main")) {
                        JSONObject mainObject = jsonObject.getJSONObject("main");
                        // The reply's temperature is kept as kelvin with its fraction, and
                        // formatTemperature converts it to both scales below.
                        temp = (float) mainObject.getDouble("temp");
                        pressure = mainObject.getLong("pressure");
                        humidity = mainObject.getInt("humidity");
                    }

                    if (jsonObject.has("sys")) {
                        JSONObject sysObject = jsonObject.getJSONObject("sys");
                        // Sunrise and sunset are kept as strings of Unix seconds, which is the
                        // form formatTime parses.
                        sunRise = sysObject.get("sunrise").toString();
                        sunset = sysObject.get("sunset").toString();
                    }


                    if (jsonObject.has("wind")) {
                        JSONObject wind = jsonObject.getJSONObject("wind");
                        windDeg = wind.getString("deg");
                        speed = wind.getString("speed");
                    }

                    // Maps the icon code to a bundled drawable; any code not listed falls to the
                    // default drawable.
                    switch (weatherIcon) {
                        case "01d":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.one_d);
                            break;
                        case "01n":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.one_n);
                            break;
                        case "03d":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.three_d);
                            break;
                        case "03n":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.three_n);
                            break;
                        case "02d":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.two_d);
                            break;
                        case "02n":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.two_n);
                            break;
                        case "04d":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.four_d);
                            break;
                        case "04n":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.four_n);
                            break;
                        case "09d":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.nine_d);
                            break;
                        case "09n":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.nine_n);
                            break;
                        case "10d":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ten_d);
                            break;
                        case "10n":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ten_n);
                            break;
                        case "11d":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.leven_d);
                            break;
                        case "11n":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.leven_n);
                            break;
                        case "13d":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_d);
                            break;
                        case "13n":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_n);
                            break;
                        case "50d":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_d);
                            break;
                        case "50n":
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_n);
                            break;
                        default:
                            icon = BitmapFactory.decodeResource(getResources(), R.drawable.weather_default);
                            break;
                    }


                    currentWeather.dateTime = dateTime;
                    currentWeather.humidity = humidity + " %";
                    currentWeather.pressure = pressure + " hPa";

                    // Mode 1 yields the Celsius text and mode 0 the Fahrenheit text, from the same
                    // kelvin value.
                    currentWeather.temperatureCelsius = formatTemperature(temp, 1);
                    currentWeather.temperatureFahrenheit = formatTemperature(temp, 0);
                    currentWeather.sunRise = formatTime(sunRise);
                    currentWeather.sunSet = formatTime(sunset);
                    currentWeather.weatherMain = main;
                    currentWeather.weatherDescription = description;

                    currentWeather.windDirection = getWindDirection(windDeg);
                    //getting icon id
                    currentWeather.icon = weatherIcon.trim();
                    // Mode 0 of formatWindSpeed multiplies by 1.60934 and adds " Kph". For
                    // example, a speed of "10" becomes "16.09 Kph".
                    currentWeather.windSpeed = formatWindSpeed(Float.valueOf(speed), 0);
                    currentWeather.iconBitmap = icon;
                    currentWeather.city = city;
                    currentWeather.state = state;
                    currentWeather.country = country;

                    weatherList.add(currentWeather);

                    // These keys are the ones onCreate reads at the next start. Sunrise and sunset
                    // are stored already formatted, so the cache holds display text, not raw
                    // seconds.
                    prefs.putString("temperature_celsius", currentWeather.temperatureCelsius);
                    prefs.putString("windSpeed", currentWeather.windSpeed);
                    prefs.putString("humidity", currentWeather.humidity);
                    prefs.putString("pressure", currentWeather.pressure);
                    prefs.putString("current_city", currentWeather.city);
                    prefs.putString("current_state", currentWeather.state);
                    prefs.putString("current_country", currentWeather.country);

                    prefs.putString("forcastDateTime", currentWeather.dateTime);
                    prefs.putString("sunRise", currentWeather.sunRise);
                    prefs.putString("sunSet", currentWeather.sunSet);
                    prefs.putString("weatherSubDescription", currentWeather.weatherDescription);

                    tempCelsiusText.setText(currentWeather.temperatureCelsius);
                    windText.setText(currentWeather.pressure);
                    humidityText.setText(currentWeather.humidity);
                    pressureText.setText(currentWeather.windSpeed);
                    cityText.setText(city);
                    stateText.setText(state + ", " + country);
                    // dt holds Unix seconds as a string, parsed and formatted the same way as the
                    // cached value in onCreate.
                    sunRiseSetText.setText(formatDate(Long.parseLong(currentWeather.dateTime)));
                    sunriseText.setText("Sunrise : " + currentWeather.sunRise);
                    sunsetText.setText("Sunset : " + currentWeather.sunSet);
                    descriptionText.setText(currentWeather.weatherDescription);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return;
            }


            case FORECAST: {

                try {
                    // The reply's "list" holds timed entries. The loop reads them in reply order
                    // and turns each into a WeatherItem.
                    JSONObject forecastJsonObj = new JSONObject(response.toString());
                    JSONArray forecastArray = forecastJsonObj.getJSONArray("list");
                    String lastDate = "";
                    int index = 0;
                    for (int j = 0; j < forecastArray.length(); j++) {
                        JSONObject jsonObject = forecastArray.getJSONObject(j);

                        JSONObject mainObject = jsonObject.getJSONObject("main");

                        SimpleDateFormat f, f1, f3;
                        String formattedDate = null;

                        Date d1 = null;
                        // dt_txt is parsed in the device's default time zone, and every date
                        // string below is derived from that parsed Date.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        try {

                            d1 = format.parse(jsonObject.getString("dt_txt"));

                            SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aaa");
                            formattedDate = format2.format(d1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        // This "dd-MMM-yyyy" text is the grouping key: entries with equal text
                        // belong to the same calendar day.
                        f = new SimpleDateFormat("dd-MMM-yyyy");
                        String currentDate = f.format(d1);

                        f1 = new SimpleDateFormat("hh:mm:ss aaa");
                        String currentTime = f1.format(d1);

                        f3 = new SimpleDateFormat("EEE");
                        String day = f3.format(d1);

                        // The display form joins the day, the full month name and the short
                        // weekday, such as "05 March,Tue".
                        f3 = new SimpleDateFormat("dd MMMM,EEE");
                        String displayDate = f3.format(d1);
                        String dt = jsonObject.getString("dt");
                        float temperature = (float) mainObject.getDouble("temp");
                        long pressure = mainObject.getLong("pressure");
                        int humidity = mainObject.getInt("humidity");

                        JSONObject weatherJsonObject = jsonObject.getJSONArray("weather").getJSONObject(0);

                        String main = weatherJsonObject.getString("main");
                        String description = weatherJsonObject.getString("description");
                        String weather = weatherJsonObject.getString("icon");
                        JSONObject windJsonObj = jsonObject.getJSONObject("wind");

                        // Both fields get the same raw speed text from the reply, and no unit
                        // conversion is applied.
                        String windSpeed = windJsonObj.getString("speed");
                        String windSpeed1 = windJsonObj.getString("speed");


                        Bitmap icon = null;
                        switch (weather) {
                            case "01d":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.one_d);
                                break;

                            case "01n":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.one_n);
                                break;

                            case "02d":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.two_d);
                                break;

                            case "02n":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.two_n);
                                break;

                            case "03d":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.three_d);
                                break;

                            case "03n":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.three_n);
                                break;

                            case "04d":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.four_d);
                                break;

                            case "04n":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.four_n);
                                break;

                            case "09d":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.nine_d);
                                break;

                            case "09n":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.nine_n);
                                break;

                            case "10d":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.ten_d);
                                break;

                            case "10n":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.ten_n);
                                break;

                            case "11d":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.leven_d);
                                break;

                            case "11n":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.leven_n);
                                break;

                            case "13d":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_d);
                                break;

                            case "13n":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_n);
                                break;

                            case "50d":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_d);
                                break;

                            case "50n":
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_n);
                                break;

                            default:
                                icon = BitmapFactory.decodeResource(getResources(), R.drawable.weather_default);
                                break;
                        }


                        forecastItem = new WeatherItem();
                        forecastItem.date = currentDate.trim();
                        forecastItem.time = currentTime.trim();
                        forecastItem.unix = dt.trim();

                        forecastItem.weatherMain = main.trim();
                        forecastItem.weatherDescription = description.trim();
                        forecastItem.iconCode = weather.trim();

                        forecastItem.temperatureCelsius = formatTemperature(temperature, 1);
                        forecastItem.temperatureFahrenheit = formatTemperature(temperature, 0);

                        forecastItem.humidity = humidity + " %";
                        forecastItem.pressure = pressure + " hPa";


                        forecastItem.windSpeedingM = windSpeed.trim();
                        forecastItem.windSpeedingKmh = windSpeed1.trim();
                        forecastItem.windGust = "";
                        forecastItem.windGustKmh = "";


                        forecastItem.weatherIcon = icon;

                        // Only the first entry of each new date is saved, so a day's stored
                        // temperature comes from that day's first timed entry, not from a daily
                        // summary. index counts distinct dates: entries dated 10, 10, 11, 12 give
                        // indexes 0, 1, 2.
                        if (!forecastItem.date.equals(lastDate)) {
                            lastDate = forecastItem.date;

                            //all days
                            switch (index) {
                                // The first date seen is skipped, so slots 1 to 5 hold the
                                // following dates.
                                case 0:

                                    break;

                                case 1:
                                    prefs.putString("date1", displayDate);
                                    prefs.putString("celsius1", forecastItem.temperatureCelsius);
                                    AppState.icon1 = forecastItem.weatherIcon;
                                    prefs.putString("day_description1", description);
                                    break;
                                case 2:

                                    prefs.putString("date2", displayDate);
                                    prefs.putString("celsius2", forecastItem.temperatureCelsius);
                                    AppState.icon2 = forecastItem.weatherIcon;
                                    prefs.putString("day_description2", description);
                                    break;
                                case 3:

                                    prefs.putString("date3", displayDate);
                                    prefs.putString("celsius3", forecastItem.temperatureCelsius);
                                    AppState.icon3 = forecastItem.weatherIcon;
                                    prefs.putString("day_description3", description);
                                    break;
                                case 4:
                                    prefs.putString("date4", displayDate);
                                    prefs.putString("celsius4", forecastItem.temperatureCelsius);
                                    AppState.icon4 = forecastItem.weatherIcon;
                                    prefs.putString("day_description4", description);
                                    break;

                                case 5:

                                    prefs.putString("date5", displayDate);
                                    prefs.putString("celsius5", forecastItem.temperatureCelsius);
                                    AppState.icon5 = forecastItem.weatherIcon;
                                    prefs.putString("day_description5", description);
                                    break;

                                // Dates after the fifth slot still advance index but store
                                // nothing.
                                default:
                                    break;
                            }
                            index++;
                        }



                    }
                    Log.d("", "onResponse: "+forecastList.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return;
            }
        }
    }

    /**
     * Splits the compass into 45-degree sectors, each closed at its upper bound; for example, 200
     * falls in 180 to 225 and gives "S". Null or empty input returns "N", and text that is not a
     * number makes Float.valueOf throw NumberFormatException.
     */
    public String getWindDirection(String deg) {
        if (deg != null && deg.length() > 0) {
            Float floatDeg = Float.valueOf(deg);
            if (floatDeg >= 0.0f && floatDeg <= 45.0f) {
                return "N";
            }
            if (floatDeg > 45.0f && floatDeg <= 90.0f) {
                return "NE";
            }
            if (floatDeg > 90.0f && floatDeg <= 135.0f) {
                return "E";
            }
            if (floatDeg > 135.0f && floatDeg <= 180.0f) {
                return "SE";
            }
            if (floatDeg > 180.0f && floatDeg <= 225.0f) {
                return "S";
            }
            if (floatDeg > 225.0f && floatDeg <= 270.0f) {
                return "SW";
            }
            if (floatDeg > 270.0f && floatDeg <= 315.0f) {
                return "W";
            }
            // The last sector ends at 359, so a value such as 359.5, or any negative value,
            // matches no sector and falls through to "N".
            if (floatDeg > 315.0f && floatDeg <= 359.0f) {
                return "NW";
            }
        }
        return "N";
    }


    /**
     * Treats the input as miles per hour. Mode 0 converts with 1.60934 to "Kph", mode 1 prints the
     * input as "Mph", mode 2 converts with 0.868976 to "Knot", and other modes give "". For a
     * speed of 10: "16.09 Kph", "10 Mph" and "8.69 Knot".
     */
    public String formatWindSpeed(float speed, int i) {
        float windSpeedKph = (float) (speed * 1.60934d);
        switch (i) {
            case 0:
                return new DecimalFormat("##.##").format(windSpeedKph) + " Kph";
            case 1:
                return new DecimalFormat("##.##").format(speed) + " Mph";
            case 2:
                return new DecimalFormat("##.##").format(speed * 0.868976f) + " Knot";
            default:
                return "";
        }
    }
}
