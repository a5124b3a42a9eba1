/*
 * Shows a five-day forecast screen, first from values cached in preferences and static AppState
 * bitmaps, then refreshed from the network when that cache is incomplete. A refresh runs through a
 * chain of callbacks: onCreate asks the fused location client for one position, onLocationResult
 * reverse-geocodes it into a place string and sends a FORECAST request, and onResponse parses the
 * returned JSON list, fills the five day rows and writes them back to the cache. Text values
 * persist in PreferenceStore while icon bitmaps live only in AppState, so the two caches can be
 * incomplete independently. Separately, each onResume decides from remote config, network state
 * and stored preferences whether to show an adaptive banner.
 */
package com.valnetor.temperature.checker.Activitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.valnetor.temperature.checker.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.RemoteConfig;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import model.WeatherItem;
import utils.ActivityHelper;
import utils.AppState;
import utils.AppUtils;
import utils.PreferenceStore;
import network.RequestSender;
import network.RequestType;
import network.ResponseListener;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;

/**
 * Acts as its own ResponseListener for RequestSender and its own click listener for the back
 * arrow; most fields are view references bound once in onCreate and written again later by
 * onResponse.
 */
public class ForecastActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    ArrayList<WeatherItem> items;
    ImageView icon1View, icon2View, icon3View, icon4View, icon5View, backButton;
    TextView date1Text, date2Text, date3Text, date4Text, date5Text;
    TextView temp1Text, temp2Text, temp3Text, temp4Text, temp5Text;
    TextView desc1Text, desc2Text, desc3Text, desc4Text, desc5Text;
    AdManagerAdRequest bannerAdRequest;
    AdRequest adRequest;
    PreferenceStore prefs;
    LinearLayout forecastLayout;
    RelativeLayout adLayout;
    /**
     * Holds the entry built on the current pass of the onResponse loop; each pass replaces it, and
     * the slot switch reads it.
     */
    WeatherItem currentItem;
    private FusedLocationProviderClient locationClient;
    String city, postalCode, state, country;
    /**
     * One token source for the activity; its token accompanies each location request made by
     * requestLocation.
     */
    private final CancellationTokenSource cancellationToken = new CancellationTokenSource();
    /**
     * Scratch buffer for the geocoding query; onLocationResult replaces it with a fresh builder
     * before composing the text it actually sends.
     */
    StringBuilder addressBuilder = new StringBuilder();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // themeSelector is inherited from BaseActivity and must be set before
        // applyGradientBackground, which queries it for the current theme.
        themeSelector = new ActivityHelper(this);
        // The layout must be inflated before any findViewById, including the one inside
        // applyGradientBackground a few lines below.
        setContentView(R.layout.activity_forecast);
        AppState.forecastLoaded = true;
        prefs = new PreferenceStore (this);
        // The client has to exist before requestLocation runs, since either check below may call
        // it during onCreate.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        applyGradientBackground();

        items = new ArrayList<>();

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        try {
            // A missing first date means no forecast text has been cached yet, so a location
            // lookup starts; it completes asynchronously, after the cached values below are
            // already on screen.
            if (prefs.getString("date1", "").isEmpty() || prefs.getString("date1", "").equalsIgnoreCase("")){
                requestLocation();
            }

           // Icons are cached only in memory in AppState, not in preferences, so they can be null
           // even when the text cache is full; any missing icon also triggers a refresh.
           if (AppState.icon1 == null || AppState.icon2 == null || AppState.icon3 == null || AppState.icon4 == null || AppState.icon5 == null){
               requestLocation();
           }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Init views and load saved data
        date1Text = findViewById(R.id.date_1);
        // Cached values come from the last successful onResponse; when a key is absent getString
        // falls back to "", leaving that row blank until a response arrives.
        date1Text.setText(prefs.getString("date1",""));

        date2Text = findViewById(R.id.date_2);
        date2Text.setText(prefs.getString("date2",""));

        date3Text = findViewById(R.id.date_3);
        date3Text.setText(prefs.getString("date3",""));

        date4Text = findViewById(R.id.date_4);
        date4Text.setText(prefs.getString("date4",""));

        date5Text = findViewById(R.id.date_5);
        date5Text.setText(prefs.getString("date5",""));

        temp1Text = findViewById(R.id.txt_temp1);
        // Only the Celsius string is cached and shown; the Fahrenheit text built in onResponse
        // stays on the item alone.
        temp1Text.setText(prefs.getString("celsius1", ""));

        temp2Text = findViewById(R.id.txt_temp2);
        temp2Text.setText(prefs.getString("celsius2", ""));

        temp3Text = findViewById(R.id.txt_temp3);
        temp3Text.setText(prefs.getString("celsius3", ""));

        temp4Text = findViewById(R.id.txt_temp4);
        temp4Text.setText(prefs.getString("celsius4", ""));

        temp5Text = findViewById(R.id.txt_temp5);
        temp5Text.setText(prefs.getString("celsius5", ""));

        icon1View = findViewById(R.id.icon_1);
        // A null bitmap leaves the image view empty until onResponse supplies an icon.
        icon1View.setImageBitmap(AppState.icon1);

        icon2View = findViewById(R.id.icon_2);
        icon2View.setImageBitmap(AppState.icon2);

        icon3View = findViewById(R.id.icon_3);
        icon3View.setImageBitmap(AppState.icon3);

        icon4View = findViewById(R.id.icon_4);
        icon4View.setImageBitmap(AppState.icon4);

        icon5View = findViewById(R.id.icon_5);
        icon5View.setImageBitmap(AppState.icon5);

        desc1Text = findViewById(R.id.txt_desc1);
        desc1Text.setText(prefs.getString("day_description1",""));

        desc2Text = findViewById(R.id.txt_desc2);
        desc2Text.setText(prefs.getString("day_description2", ""));

        desc3Text = findViewById(R.id.txt_desc3);
        desc3Text.setText(prefs.getString("day_description3", ""));

         desc4Text = findViewById(R.id.txt_desc4);
        desc4Text.setText(prefs.getString("day_description4", ""));

         desc5Text = findViewById(R.id.txt_desc5);
        desc5Text.setText(prefs.getString("day_description5", ""));

        // Bound last; onResponse makes it visible once the whole forecast list has parsed without
        // a JSONException.
        forecastLayout = findViewById(R.id.ll_forcast);
    }
    /**
     * No permission check happens here and the annotation only silences the lint warning, so
     * location permission must already be granted when onCreate calls this.
     */
    @android.annotation.SuppressLint("MissingPermission")
    private void requestLocation() {
        // Requests one current fix rather than continuous updates; the completion listener is
        // registered without an executor, so it runs on the main thread after onCreate has bound
        // the views that onResponse later writes to.
        locationClient.getCurrentLocation(100, cancellationToken.getToken())

                .addOnCompleteListener((Task<Location> l) -> onLocationResult(l));
    }
    /**
     * Turns the finished location task into a forecast request; every path ends by logging result,
     * which stays "" only when the task succeeded with a null location.
     */
    private void onLocationResult(Task<Location> task) {
        String result = "";

        if (task.isSuccessful()) {
            Location l = task.getResult();
            if (l != null) {
                result = "Location (success): " + l.getLatitude() + ", " + l.getLongitude();
                // This Geocoder uses the default locale, so the place names placed in the query
                // follow the device language.
                Geocoder geocoder = new Geocoder(getApplicationContext());

                List<Address> addresses = null;
                try {
                    // Asks for at most one address; an IOException leaves addresses null, and the
                    // check below then skips the request without any toast.
                    addresses = geocoder.getFromLocation(
                            l.getLatitude(),
                            l.getLongitude(),
                            // Only a single address is needed.
                            1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                  // An empty list, which the geocoder returns when nothing matches, also ends here
                  // with no request and no message to the user.
                  if (addresses != null && !addresses.isEmpty()) {
                      for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++)
                          addressBuilder.append(addresses.get(0).getAddressLine(i)).append(" ");
                      city = addresses.get(0).getLocality();
                      postalCode = addresses.get(0).getPostalCode();
                      state = addresses.get(0).getAdminArea();
                      country = addresses.get(0).getCountryName();
                      // The address lines appended just above are dropped by this reset; the query
                      // holds only locality, admin area, country name and postal code joined by ",
                      // ", so parts A, B, C and 123 give "A, B, C, 123".
                      addressBuilder = new StringBuilder();
                      addressBuilder.append(city);
                      addressBuilder.append(", ");
                      addressBuilder.append(state);
                      addressBuilder.append(", ");
                      addressBuilder.append(country);
                      addressBuilder.append(", ");
                      addressBuilder.append(postalCode);

                      // The place string goes through AppUtils.buildForecastUrl, and the reply
                      // comes back to this activity's onResponse or onError tagged
                      // RequestType.FORECAST.
                      RequestSender.send(getApplicationContext(), AppUtils.buildForecastUrl(addressBuilder.toString()),
                              this, RequestType.FORECAST, false);
                  }
            }else {
                // A successful task with a null location means no fix could be obtained, commonly
                // because location is switched off, hence this hint.
                AppUtils.showToast(this, "Please Enable Your Location..!!");
            }
        } else {
            // The failure exception reaches only the log through result; the user sees a generic
            // retry toast.
            Exception e = task.getException();
            result = "Exception thrown: " + e;
            AppUtils.showToast(this, "Please Try After Sometime..!!");
        }
        Log.d("TAG", "getCurrentLocation() result: " + result);
    }

    // Background gradient depends on the selected theme
    private void applyGradientBackground() {
        View mainLayout = findViewById(R.id.mainlayout);
        GradientDrawable gd;

        // Theme checks run in order and the first match wins; every branch builds a two-stop
        // gradient from a theme colour to white.
        if (themeSelector.isDefaultTheme()) {
            int[] colors = {Color.parseColor("#7888A2"), Color.parseColor("#FFFFFF")};
            // BOTTOM_TOP puts the first colour at the bottom, fading to white at the top.
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        } else if (themeSelector.isLapisLazuliTheme()) {
            int[] colors = {Color.parseColor("#7FACD2"), Color.parseColor("#FFFFFF")};
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        } else if (themeSelector.isGrulloTheme()) {
            int[] colors = {Color.parseColor("#DCCCB7"), Color.parseColor("#FFFFFF")};
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        } else if (themeSelector.isEnglishVioletTheme()) {
            int[] colors = {Color.parseColor("#C7AABC"), Color.parseColor("#FFFFFF")};
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        } else if (themeSelector.isGunmetalTheme()) {
            int[] colors = {Color.parseColor("#909194"), Color.parseColor("#FFFFFF")};
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        } else if (themeSelector.isOceanTheme()) {
            int[] colors = {Color.parseColor("#66A5AD"), Color.parseColor("#FFFFFF")};
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        } else if (themeSelector.isWineTheme()) {
            int[] colors = {Color.parseColor("#BC6D4F"), Color.parseColor("#FFFFFF")};
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        } else {
            // Default Gradient
            int[] colors = {Color.parseColor("#7888A2"), Color.parseColor("#FFFFFF")};
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        }

        // Square corners, so the gradient fills the root view edge to edge.
        gd.setCornerRadius(0f);
        mainLayout.setBackgroundDrawable(gd);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow registers this listener in onCreate; the id check ignores any other
        // view.
        if (view.getId() == R.id.iv_back){
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Ad state is re-evaluated on every resume, so a changed remote config or regained network
        // takes effect when the user returns; any exception, including one from super.onResume, is
        // swallowed here.
        try {
            super.onResume();
            loadAdsIfAllowed();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void loadAdsIfAllowed() {
        // Ads need both REMOVE_ADS false in remote config and AppUtils.isNetworkAvailable. Otherwise the
        // ad layout is hidden.
        if (!RemoteConfig.getInstance().getBoolean("REMOVE_ADS", false)
                && AppUtils.isNetworkAvailable(this)) {
            loadAdsForPlayUsers();
        } else {
            hideAdLayout();
        }
    }

    private void loadAdsForPlayUsers() {
        // With GOOGLE_PLAY_STORE_USERS_ONLY false the banner is hidden; with it true the stored
        // mode preference decides, and mode "5" returns without touching the ad layout, which
        // keeps whatever visibility it already had.
        if (RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            String adLayoutMode = prefs.getString("Check_R0_N1_RN2_NR3", "");
            if (!adLayoutMode.equalsIgnoreCase("5")) {
                tryLoadAd();
            }
        } else {
            hideAdLayout();
        }
    }

    private void hideAdLayout() {
        // Looked up again here because adLayout is assigned only inside these ad methods, so it
        // may still be null.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void tryLoadAd() {
        try {
            // Reads the same preference a second time; "4" skips the banner and leaves the layout
            // untouched, while an empty value, the default, matches neither "4" nor "5" and loads
            // a banner.
            String adLayoutMode = prefs.getString("Check_R0_N1_RN2_NR3", "");
            if (!adLayoutMode.equalsIgnoreCase("4")) {
                loadBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        // "decide" equal to "0" (also the default) uses AdManagerAdView with the ADX_banner unit id.
        // Any other value uses an AdMob AdView with ADMOB_banner.
        String decide = prefs.getString("decide", "0");
        // Typed as BaseAdView so both branches share the single addView at the end; the layout
        // params make the banner span the container width and wrap its height.
        BaseAdView adView;
        RelativeLayout.LayoutParams layoutParams;

        if (decide.equalsIgnoreCase("0")) {
            bannerAdRequest = new AdManagerAdRequest.Builder().build();
            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            // Clearing old children first keeps repeated onResume calls from stacking several
            // banners in the same container.
            adLayout.removeAllViews();

            AdManagerAdView bannerAdView = new AdManagerAdView(this);
            adView = bannerAdView;
            adView.setAdSize(getAdSize());
            // Size and unit id are set before loadAd, as the ads SDK requires; a missing
            // preference gives an empty unit id.
            adView.setAdUnitId(prefs.getString("ADX_banner", ""));
            bannerAdView.loadAd(bannerAdRequest);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            adRequest = new AdRequest.Builder().build();
            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();

            adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(prefs.getString("ADMOB_banner", ""));
            adView.loadAd(adRequest);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Both branches already assigned adLayout; the new banner is appended to the container
        // they cleared.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.addView(adView, layoutParams);
    }

    /**
     * Converts the screen width from pixels to density-independent pixels and asks for an anchored
     * adaptive banner of that width in the current orientation: 1080 px at density 3.0 gives 360,
     * and the int cast truncates, so 1080 px at 2.625 gives 411 rather than 411.43.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Converts a Kelvin reading: Celsius is t minus 273.15, computed in float before widening, and
     * Fahrenheit is 9C/5 + 32; t_unit 1 gives Celsius, 0 Fahrenheit, anything else "". The "##.#"
     * pattern keeps at most one decimal, drops a zero fraction and still prints every integer
     * digit, so 283.15 K gives "10 °C" or "50 °F" and 263.15 K gives "-10 °C" or "14 °F".
     */
    public String formatTemperature(float t, int t_unit) {
        double celcius = t - 273.15F;
        double fahrenheit = 9d * celcius / 5d + 32d;
        DecimalFormat f;
        switch (t_unit) {
            case 0: // Fahrenheit
                f = new DecimalFormat("##.#");
                return f.format(fahrenheit) + " °F";
            case 1: // Celsius
                f = new DecimalFormat("##.#");
                return f.format(celcius) + " °C";
            default:
                return "";
        }
    }

    @Override
    public void onError(String error) {
        // Request failures only reach the log; the cached rows stay on screen and forecastLayout
        // keeps its current visibility.
        Log.d("ffdf", "onResponse: " + error);
    }

    @Override
    public void onResponse(Object response, RequestType type) {
        // Only FORECAST responses are handled; any other type returns without effect.
        if (type == RequestType.FORECAST) {
            try {
                // The body is read through toString; a missing key or wrong type anywhere throws
                // JSONException, caught at the end, which stops the loop, keeps slots already
                // filled and skips making forecastLayout visible.
                JSONObject jsonObject = new JSONObject(response.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // Holds the last distinct date seen; starting at "" makes the first entry always
                // count as a new day.
                String date = "";
                JSONObject dataObj;
                // Counts distinct dates met so far and selects the slot in the switch further
                // down.
                int day = 0;
                // Entries are walked in list order, so each slot shows the first entry of its
                // date, not an average or extreme for that day.
                for (int i = 0; i < jsonArray.length(); i++) {
                    dataObj = jsonArray.getJSONObject(i);
                    JSONObject mainObj = dataObj.getJSONObject("main");
                    String format = null;
                    Date d = null;
                    try {
                        // Parsing and formatting both use the default time zone, so the dt_txt
                        // wall-clock text is carried over unshifted; month and weekday names
                        // follow the default locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        d = formatter.parse(dataObj.getString("dt_txt"));
                        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aaa");
                        format = newFormat.format(d);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The date-only text is the key that detects a new day; the time-only text
                    // just goes onto the item.
                    SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy");
                    String ddMMyyyy = newFormat.format(d);
                    newFormat = new SimpleDateFormat("hh:mm:ss aaa");
                    String hhmmss = newFormat.format(d);



                    // dayLabel, made of day, full month name and short weekday, is the text shown
                    // and cached for each slot.
                    newFormat = new SimpleDateFormat("dd MMMM,EEE");
                    String dayLabel = newFormat.format(d);
                    // dt is stored on the item as text only; day grouping relies on dt_txt
                    // instead.
                    String dt = dataObj.getString("dt");
                    // The Kelvin value keeps its fraction. For example, 300.75 shows as "27.6 °C".
                    float temperature = (float) mainObj.getDouble("temp");
                    long pressure = mainObj.getLong("pressure");
                    int humidity = mainObj.getInt("humidity");
                    // Only the first element of the weather array supplies condition, description
                    // and icon code.
                    JSONObject weatherObj = dataObj.getJSONArray("weather").getJSONObject(0);
                    String weather_main = weatherObj.getString("main");
                    String weather_description = weatherObj.getString("description");
                    String weather_icon = weatherObj.getString("icon");
                    JSONObject wind = dataObj.getJSONObject("wind");
                    String windSpeed = wind.getString("speed");
                    // Both wind fields receive the same raw speed text, unconverted.
                    String windSpeed2 = wind.getString("speed");
                    Bitmap bmp;


                            // Maps each icon code to a bundled drawable, with separate day and
                            // night variants; unknown codes fall to weather_default, so bmp is
                            // assigned on every path. A bitmap is decoded for every list entry,
                            // including those that fill no slot.
                            switch (weather_icon) {

                            case "01d": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.one_d);
                                break;

                            }

                            case "01n": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.one_n);
                                break;

                            }

                            case "02d": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.two_d);
                                break;

                            }

                            case "02n": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.two_n);
                                break;

                            }

                            case "03d": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.three_d);
                                break;

                            }

                            case "03n": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.three_n);
                                break;

                            }

                            case "04d": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.four_d);
                                break;

                            }

                            case "04n": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.four_n);
                                break;

                            }

                            case "09d": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.nine_d);
                                break;

                            }

                            case "09n": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.nine_n);
                                break;

                            }

                            case "10d": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ten_d);
                                break;

                            }

                            case "10n": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ten_n);
                                break;

                            }

                            case "11d": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.leven_d);
                                break;

                            }

                            case "11n": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.leven_n);
                                break;

                            }

                            case "13d": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_d);
                                break;

                            }

                            case "13n": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.thirteen_n);
                                break;

                            }

                            case "50d": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_d);
                                break;

                            }

                            case "50n": {

                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fifty_n);
                                break;

                            }

                            default: {
                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.weather_default);
                            }
                        }

                    // A fresh item is built for every entry, and trim removes surrounding
                    // whitespace from each parsed string.
                    currentItem = new WeatherItem();
                    currentItem.date = ddMMyyyy.trim();//date only
                    currentItem.time = hhmmss.trim();//time only
                    currentItem.unix = dt.trim();//unix time
                    currentItem.weatherMain = weather_main.trim();//weather
                    currentItem.weatherDescription = weather_description.trim();//weather description
                    currentItem.iconCode = weather_icon.trim();//weather icon code
                    currentItem.temperatureCelsius = formatTemperature(temperature, 1);//celsius
                    // Both strings derive from the same Kelvin float; for 300.75 K the Fahrenheit
                    // text is "81.7 °F".
                    currentItem.temperatureFahrenheit = formatTemperature(temperature, 0);//fahrenheit
                    currentItem.humidity = humidity + " %";//humidity
                    currentItem.pressure = pressure + " hPa";//pressure
                    currentItem.windSpeedingM = windSpeed.trim();
                    currentItem.windSpeedingKmh = windSpeed2.trim();
                    currentItem.windGust = "";
                    currentItem.windGustKmh = "";
                    currentItem.weatherIcon = bmp;//bitmap of weather icon
                    // Only the first entry of each new date reaches the slot switch; later entries
                    // with the same date are passed over.
                    if (!currentItem.date.equals(date)) {
                        date = currentItem.date;
                        // The first date gets no slot; the following five fill slots 1 to 5
                        switch (day) {
                            // Each slot updates its four views, persists its three text values
                            // under the numbered keys onCreate reads back, and stores the icon in
                            // AppState.
                            case 1:
                                date1Text.setText(dayLabel);
                                temp1Text.setText(currentItem.temperatureCelsius);
                                icon1View.setImageBitmap(currentItem.weatherIcon);
                                desc1Text.setText(weather_description);
                                prefs.putString( "date1", dayLabel);
                                prefs.putString( "celsius1", currentItem.temperatureCelsius);
                                // The icon goes to static AppState rather than preferences; this
                                // is what onCreate's null check inspects on the next creation.
                                AppState.icon1 = currentItem.weatherIcon;
                                prefs.putString( "day_description1", weather_description);

                                break;
                            case 2:
                                date2Text.setText(dayLabel);
                                temp2Text.setText(currentItem.temperatureCelsius);
                                icon2View.setImageBitmap(currentItem.weatherIcon);
                                desc2Text.setText(weather_description);

                                prefs.putString( "date2", dayLabel);
                                prefs.putString( "celsius2", currentItem.temperatureCelsius);
                                AppState.icon2 = currentItem.weatherIcon;
                                prefs.putString( "day_description2", weather_description);
                                break;
                            case 3:
                                date3Text.setText(dayLabel);
                                temp3Text.setText(currentItem.temperatureCelsius);
                                icon3View.setImageBitmap(currentItem.weatherIcon);
                                desc3Text.setText(weather_description);

                                prefs.putString( "date3", dayLabel);
                                prefs.putString( "celsius3", currentItem.temperatureCelsius);
                                AppState.icon3 = currentItem.weatherIcon;
                                prefs.putString( "day_description3", weather_description);
                                break;
                            case 4:
                                date4Text.setText(dayLabel);
                                temp4Text.setText(currentItem.temperatureCelsius);
                                icon4View.setImageBitmap(currentItem.weatherIcon);
                                desc4Text.setText(weather_description);

                                prefs.putString( "date4", dayLabel);
                                prefs.putString( "celsius4", currentItem.temperatureCelsius);
                                AppState.icon4 = currentItem.weatherIcon;
                                prefs.putString( "day_description4", weather_description);
                                break;
                            case 5:
                                date5Text.setText(dayLabel);
                                temp5Text.setText(currentItem.temperatureCelsius);
                                icon5View.setImageBitmap(currentItem.weatherIcon);
                                desc5Text.setText(weather_description);

                                prefs.putString( "date5", dayLabel);
                                prefs.putString( "celsius5", currentItem.temperatureCelsius);
                                AppState.icon5 = currentItem.weatherIcon;

                                prefs.putString( "day_description5", weather_description);
                                break;
                            // Dates after the fifth slot are ignored, though the counter keeps
                            // rising.
                            default:
                                break;
                        }
                        // Rises only on a new date: with dates A, A, B, C it is 1 after A, 2 after
                        // B and 3 after C, so A fills nothing, B fills slot 1 and C slot 2.
                        ++day;

                    }
                }

                // Print data for debugging purposes
                Log.d("", "onResponse: " + items.toString());
                // Reached only when the whole list parsed, so a JSONException anywhere leaves the
                // container's visibility unchanged.
                forecastLayout.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
