/*
 * Holds one process-wide instance over a private preferences file. init builds it and getInstance
 * hands it out. Each boolean is read with the caller's default when absent and written back in the
 * background.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's remote flags (REMOVE_ADS, GOOGLE_PLAY_STORE_USERS_ONLY, EEA_USER, ADS_CONSENT_SET).
 * No remote service is involved: the values are set by the app itself and kept in their own
 * SharedPreferences, so a flag set at start is read on every screen and after a restart. init must
 * run first; FireBaseInitializeApp calls it in onCreate.
 */
public class RemoteConfig {
    private static final String PREFERENCES_NAME = "remote_config";
    private static RemoteConfig instance;

    private final SharedPreferences preferences;

    private RemoteConfig(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context keeps the singleton from holding the calling activity alive. A
        // second init swaps in a new instance over the same file.
        instance = new RemoteConfig(context.getApplicationContext());
    }

    public static RemoteConfig getInstance() {
        // Returns null until init has run.
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
