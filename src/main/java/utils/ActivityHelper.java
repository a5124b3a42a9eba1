/*
 * Wraps a private preferences file with one boolean per theme, each getter and setter pair using
 * its own key through isSet and set. The flags are independent of each other, and nothing here
 * enforces that only one is true. On a fresh install every getter returns false.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored theme choice: one flag for each of the seven themes, persisted so every screen
 * (BaseActivity) applies the same theme after a restart. The screens that change the theme set
 * one flag true and the other six false.
 */
public class ActivityHelper {
    private static final String PREFERENCES_NAME = "theme_preferences";

    private final SharedPreferences preferences;

    /**
     * Whatever context is passed, the application context is used, so helpers created on different
     * screens read and write the same file.
     */
    public ActivityHelper(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private boolean isSet(String key) {
        // An absent key reads as false, so before any theme is chosen all seven report false.
        return preferences.getBoolean(key, false);
    }

    private void set(String key, boolean value) {
        // apply persists in the background, and a getter called right after already sees the new
        // value. Switching themes through seven setters makes seven separate commits.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean isDefaultTheme() {
        return isSet("DefaultTheme");
    }

    public void setDefaultTheme(boolean value) {
        set("DefaultTheme", value);
    }

    public boolean isLapisLazuliTheme() {
        return isSet("LapisLazuliTheme");
    }

    public void setLapisLazuliTheme(boolean value) {
        set("LapisLazuliTheme", value);
    }

    public boolean isGrulloTheme() {
        return isSet("GrulloTheme");
    }

    public void setGrulloTheme(boolean value) {
        set("GrulloTheme", value);
    }

    public boolean isEnglishVioletTheme() {
        return isSet("EnglishVioletTheme");
    }

    public void setEnglishVioletTheme(boolean value) {
        set("EnglishVioletTheme", value);
    }

    public boolean isGunmetalTheme() {
        return isSet("GunmetalTheme");
    }

    public void setGunmetalTheme(boolean value) {
        set("GunmetalTheme", value);
    }

    public boolean isOceanTheme() {
        return isSet("OceanTheme");
    }

    public void setOceanTheme(boolean value) {
        set("OceanTheme", value);
    }

    public boolean isWineTheme() {
        return isSet("WineTheme");
    }

    public void setWineTheme(boolean value) {
        set("WineTheme", value);
    }
}
