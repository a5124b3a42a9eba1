/*
 * A string-only wrapper over one private preferences file. getString returns the caller's default
 * for a missing key, and putString stores in the background. Android hands out the same
 * SharedPreferences object for a name within a process, so separate instances, like the one the
 * tests create, see each other's writes at once.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored key/values (ad config keys, per-screen ad modes, the last weather and the
 * forecast cache), persisted in one SharedPreferences file so a value put on one screen is read
 * on the next and after a restart.
 */
public class PreferenceStore {
    private static final String PREFERENCES_NAME = "app_preferences";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // An empty string is stored as itself, which is distinct from a missing key.
        preferences.edit().putString(key, value).apply();
    }
}
