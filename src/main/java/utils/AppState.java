/*
 * Static fields only, with a private constructor so no instance is made. Every screen reads and
 * writes the same values, which last only as long as the process. The URL settings are plain
 * mutable strings, so a change takes effect on the next URL built from them.
 */
package utils;

import android.graphics.Bitmap;

/**
 * The app's shared state and settings. The server settings point the app at the ad-config line,
 * the weather service and the privacy policy; they default to the stand-in server of stubs/ on
 * this machine (stubserver.StubServer.main, port 8080), and runs and tests set them to the address
 * the stand-in was started on.
 */
public final class AppState {

    private AppState() {
    }

    // Server settings.
    public static String configUrl = "http://127.0.0.1:8080/config.txt";
    /**
     * Must end in a slash, because AppUtils appends "weather?q=…" or "forecast?q=…" directly.
     */
    public static String weatherBaseUrl = "http://127.0.0.1:8080/data/2.5/";
    /**
     * Sent as the appid query value by AppUtils, without URL encoding.
     */
    public static String weatherApiKey = "stub-key";
    public static String privacyPolicyUrl = "http://127.0.0.1:8080/privacy.html";

    /** Store page of a package: the package name is appended. */
    public static String marketUrl = "market://details?id=";
    /** Font asset used by the settings screen. */
    public static String fontPath = "fonts/calibri_regular.ttf";

    /** The two codes read from the native library at start. */
    public static String firstAdmobCode;
    public static String secondAdmobCode;

    /** Forecast icons of the five day slots; kept in memory only. */
    public static Bitmap icon1;
    public static Bitmap icon2;
    public static Bitmap icon3;
    public static Bitmap icon4;
    public static Bitmap icon5;

    /** Whether AppOpenManager may show a loaded app-open ad. */
    public static boolean canShowAppOpen = true;

    // Screen and ad-flow flags set by the screens.
    public static boolean splashFinished;
    /**
     * These flags, like splashFinished, start false and change only through the screens that set
     * them. Being static, their values carry from one screen to the next.
     */
    public static boolean adFlowActive;
    public static boolean adsAllowed;
    public static boolean adsPaused;
    public static boolean appActive;
    public static boolean boostingScreenOpened;
    public static boolean exitFromStart;
    public static boolean exitRequested;
    public static boolean forecastLoaded;
    public static boolean isScreenActive;
    public static boolean shouldRefresh;
    public static boolean showAd;
}
