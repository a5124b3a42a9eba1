/*
 * Sets up the application process. When the class loads, it loads a native library. At startup,
 * onCreate logs an app_open analytics event, starts Mobile Ads and initializes RemoteConfig. It
 * then splits a native string into two ad codes kept in AppState and sets
 * GOOGLE_PLAY_STORE_USERS_ONLY. It creates the AppOpenManager last, so the manager sees
 * initialized configuration. Static helpers compare the installer package name with a fixed list.
 */
package com.valnetor.temperature.checker;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import config.RemoteConfig;
import utils.AppState;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class FireBaseInitializeApp extends MultiDexApplication {

    FirebaseAnalytics firebaseAnalytics;
    /**
     * Installer package names are matched case-insensitively in isFromKnownStore.
     */
    private static String playStorePackage = "com.android.vending";
    private static String samsungStorePackage = "com.sec.android.app.samsungapps";
    private static String amazonStorePackage = "com.amazon.venezia";
    private static String xiaomiStorePackage = "com.xiaomi.market";
    private static String oppoStorePackage = "com.oppo.market";
    private static String vivoStorePackage = "com.vivo.appstore";

    /**
     * On API 30 and above, this uses getInstallSourceInfo. A null result, or an older API level,
     * falls back to getInstallerPackageName, which may return null. An unknown package returns an
     * empty string.
     */
    private static String getInstallerPackage(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo source = packageManager.getInstallSourceInfo(packageName);
                if (source != null) return source.getInstallingPackageName();
            }
            return packageManager.getInstallerPackageName(packageName);

        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // Method to check if the app was installed from a known store
    public static boolean isFromKnownStore(Context context) {
        // A null installer returns false. An empty string also gives false, since it matches no
        // listed name.
        String installerPackage = getInstallerPackage(context);
        if (installerPackage == null) return false;

        return installerPackage.equalsIgnoreCase(playStorePackage) ||
                installerPackage.equalsIgnoreCase(samsungStorePackage) ||
                installerPackage.equalsIgnoreCase(amazonStorePackage) ||
                installerPackage.equalsIgnoreCase(xiaomiStorePackage) ||
                installerPackage.equalsIgnoreCase(oppoStorePackage) ||
                installerPackage.equalsIgnoreCase(vivoStorePackage);
    }

    public static boolean isStoreInstalled(Context context) {
        return isFromKnownStore(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate, so secondary dex classes
        // are available from then on.
        androidx.multidex.MultiDex.install(this);
    }

    static {
        // Runs at class initialization, so the native StringAdmobCode can be called in onCreate.
        System.loadLibrary("native-lib");
    }

    public native String StringAdmobCode();

    @Override
    public void onCreate() {
        super.onCreate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params1 = new Bundle();
        params1.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "OpenApp");
        params1.putString(FirebaseAnalytics.Param.SCREEN_NAME, "App Open");
        firebaseAnalytics.logEvent("app_open", params1);
        // Initialization is asynchronous, and the listener only logs that it finished.
        MobileAds.initialize(FireBaseInitializeApp.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("Mobile Ads :", "Mobile Ads initialize complete!");
            }
        });
        // This must come before the RemoteConfig.getInstance calls below and before AppOpenManager
        // reads remote flags.
        RemoteConfig.init(getApplicationContext());
        // For example, "a::b" gives "a" and "b". A string with no "::" yields one element, and
        // reading index 1 then throws.
        String[] admobCodes=StringAdmobCode().split("::");
        AppState.firstAdmobCode=admobCodes[0];
        AppState.secondAdmobCode=admobCodes[1];

        try {
            // Each branch, including the catch, sets the flag to true, so the flag check in
            // AppOpenManager.showAdIfAvailable passes.
            boolean isInstalled = isStoreInstalled(getApplicationContext());
            if (isInstalled) {
                RemoteConfig.getInstance().setBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
            } else {
                RemoteConfig.getInstance().setBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            RemoteConfig.getInstance().setBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        }
        // The instance is not stored here. It stays reachable through the callback and observer
        // registrations made in its constructor.
        new AppOpenManager(this);
    }

}
