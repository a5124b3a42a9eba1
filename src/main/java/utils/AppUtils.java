/*
 * Static helpers that activities call with their own context: a connectivity check, a short toast,
 * three store or share intents, and the two weather URLs built from AppState's base URL and key.
 */
package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Helpers shared by the screens: network state, toasts, store links and weather queries. */
public final class AppUtils {
    private static final String STORE_PAGE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String PUBLISHER_PAGE_URL = "market://search?q=pub:Valnetor";

    private static Context appContext;

    private AppUtils() {
    }

    /** Keeps the application context. */
    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity passed here
        // is not kept alive.
        appContext = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false rather than failing when the service is unavailable. An active network
        // that is not yet connected also counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Opens this app's page in the store. */
    public static void rateApp(Context context) {
        // marketUrl ends in "id=", so the package name completes the store link. If no app handles
        // the market scheme, openUrl swallows the failure.
        openUrl(context, AppState.marketUrl + context.getPackageName());
    }

    /** Opens the publisher's page in the store. */
    public static void openMoreApps(Context context) {
        openUrl(context, PUBLISHER_PAGE_URL);
    }

    /** Offers the app's store link through the share sheet. */
    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Check the temperature with this app: "
                + STORE_PAGE_URL + context.getPackageName());
        // The chooser makes the user pick the target app each time.
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * When no installed app handles the link, for example a market: link on a device without a
     * store, the ActivityNotFoundException is only printed and the tap does nothing.
     */
    private static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Current weather for a place written as "city, state, country, postal". */
    public static String buildWeatherUrl(String place) {
        // The place is URL-encoded, so "a b, c" is sent as q=a+b%2C+c; the key is appended as it
        // is.
        return AppState.weatherBaseUrl + "weather?q=" + encode(place) + "&appid=" + AppState.weatherApiKey;
    }

    /** 5-day/3-hour forecast for a place written as "city, state, country, postal". */
    public static String buildForecastUrl(String place) {
        // Same form as buildWeatherUrl with only the path changed, so it also needs weatherBaseUrl
        // to end in a slash.
        return AppState.weatherBaseUrl + "forecast?q=" + encode(place) + "&appid=" + AppState.weatherApiKey;
    }

    /**
     * Java always supports UTF-8, so the checked exception cannot occur. It is rethrown unchecked
     * only because the API declares it.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
