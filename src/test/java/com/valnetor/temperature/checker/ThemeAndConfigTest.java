/*
 * Checks how themes are chosen and stored, and how the remote configuration line is split into
 * preferences. Theme tests set flags through ActivityHelper, drive the settings theme dialog, the
 * theme screen or the splash screen, then read the flags back. assertThemed then checks the theme
 * and status-bar colour of the screen opened next. The config test gives the harness server one
 * '@'-separated line per ad mode and resumes the theme screen to have it fetched. It then compares
 * each stored preference with the matching part of that line.
 */
package com.valnetor.temperature.checker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.widget.RadioButton;

import com.valnetor.temperature.checker.Activitys.ForecastActivity;
import com.valnetor.temperature.checker.Activitys.SettingActivity;
import com.valnetor.temperature.checker.Activitys.SplashActivity_NativeAd_New;
import com.valnetor.temperature.checker.Activitys.StartActivity;
import com.valnetor.temperature.checker.Activitys.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import utils.ActivityHelper;
import utils.AppState;
import utils.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndConfigTest {
    /**
     * Preference keys that each hold one letter per screen; their order matches the columns of the
     * mode table in resumeStoresConfigLineForEachAdMode.
     */
    private static final String[] SCREENS = {"SplashActivity_NativeAd_New", "RateExitActivity",
            "RoomTemperatureActivity", "AppAnalysisActivity", "SettingActivity", "StartActivity",
            "BoosterIsDoneActivity", "ExitDialog"};
    /**
     * Suffixes of the ADX_ and ADMOB_ keys, in the same order as the '::'-separated unit ids in
     * the first two fields of the config line.
     */
    private static final String[] UNIT_KEYS = {"banner", "interstitial", "native", "rewarded",
            "appopen", "rectangle_banner", "banner_splash"};

    private final Application app = RuntimeEnvironment.getApplication();

    private static void assertThemed(Activity activity, int style, int colour) {
        // Compares the theme resource the activity applied, and its window's status-bar colour,
        // with the expected style and colour resource.
        assertEquals(Integer.valueOf(style), shadowOf(activity).callGetThemeResId());
        assertEquals(activity.getColor(colour), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void settingsThemeDialogChangeStoresOceanAndCancelKeepsTheme() {
        AppHarness.server();
        ActivityHelper themes = new ActivityHelper(app);
        // Starting from the default theme makes a stored change visible as the default flag
        // turning off.
        themes.setDefaultTheme(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("from_start", false)).setup().get();

        settings.findViewById(R.id.rl_theme).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cv_ocean_theme).performClick();
        // Picking ocean and then cancelling stores nothing: the dialog closes, settings stays open
        // and nothing starts.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(settings.isFinishing());
        assertFalse(themes.isOceanTheme());
        assertTrue(themes.isDefaultTheme());
        assertNull(AppHarness.nextStarted());

        settings.findViewById(R.id.rl_theme).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cv_ocean_theme).performClick();
        // Change stores ocean in place of default, finishes settings and opens the start screen
        // under the new theme.
        dialog.findViewById(R.id.btn_change).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(themes.isOceanTheme());
        assertFalse(themes.isDefaultTheme());
        StartActivity start = AppHarness.launchNext(StartActivity.class);
        assertThemed(start, R.style.OceanTheme, R.color.colorPrimaryOcean);
    }

    @Test
    public void themeScreenAppliesPurpleAsEnglishViolet() {
        AppHarness.server();
        ActivityHelper themes = new ActivityHelper(app);
        themes.setDefaultTheme(true);
        ThemeActivity screen = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(app, ThemeActivity.class)).setup().get();

        screen.findViewById(R.id.rbBlue).performClick();
        screen.findViewById(R.id.rbPurple).performClick();
        // Choosing purple after blue leaves blue unchecked; applying sets the English violet flag
        // alone, with default and lapis lazuli off.
        assertFalse(((RadioButton) screen.findViewById(R.id.rbBlue)).isChecked());
        screen.findViewById(R.id.theme).performClick();

        assertTrue(themes.isEnglishVioletTheme());
        assertFalse(themes.isDefaultTheme());
        assertFalse(themes.isLapisLazuliTheme());
        assertTrue(screen.isFinishing());
        StartActivity start = AppHarness.launchNext(StartActivity.class);
        assertThemed(start, R.style.EnglishVioletTheme, R.color.colorPrimaryEnglishViolet);
    }

    @Test
    public void splashSetsDefaultThemeOnlyWhenNoneIsStored() {
        AppHarness.server();
        ActivityHelper themes = new ActivityHelper(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity_NativeAd_New.class.getName(), launch.getComponent().getClassName());
        Class<SplashActivity_NativeAd_New> splash = SplashActivity_NativeAd_New.class;

        // A fresh run has no theme stored, so the splash screen stores default.
        Robolectric.buildActivity(splash, launch).setup();
        assertTrue(themes.isDefaultTheme());

        // With ocean stored and default cleared, the splash leaves default off and itself runs in
        // the ocean theme.
        themes.setDefaultTheme(false);
        themes.setOceanTheme(true);
        Activity again = Robolectric.buildActivity(splash, launch).setup().get();
        assertFalse(themes.isDefaultTheme());
        assertThemed(again, R.style.OceanTheme, R.color.colorPrimaryOcean);
    }

    @Test
    public void forecastGradientFollowsStoredTheme() {
        AppHarness.server();
        new ActivityHelper(app).setOceanTheme(true);
        PreferenceStore prefs = new PreferenceStore(app);
        // Fills the five dates and icons the forecast screen reads when it opens; all five icons
        // share one 1×1 bitmap.
        for (int day = 1; day <= 5; day++) {
            prefs.putString("date" + day, "2024-01-0" + day);
        }
        Bitmap icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        AppState.icon1 = AppState.icon2 = AppState.icon3 = AppState.icon4 = AppState.icon5 = icon;

        ForecastActivity forecast = Robolectric.buildActivity(ForecastActivity.class,
                new Intent(app, ForecastActivity.class)).setup().get();

        GradientDrawable background =
                (GradientDrawable) forecast.findViewById(R.id.mainlayout).getBackground();
        // With ocean stored, the background is a gradient from the ocean colour to white, running
        // bottom to top.
        assertArrayEquals(new int[] {Color.parseColor("#66A5AD"), Color.WHITE}, background.getColors());
        assertEquals(GradientDrawable.Orientation.BOTTOM_TOP, background.getOrientation());
    }

    @Test
    public void resumeStoresConfigLineForEachAdMode() {
        // One row per round and one column per SCREENS entry: all r, all n, r for the first five
        // screens and n for the last three, the reverse of that, and all empty when the mode field
        // is 4.
        String[][] modes = {
                {"r", "r", "r", "r", "r", "r", "r", "r"},
                {"n", "n", "n", "n", "n", "n", "n", "n"},
                {"r", "r", "r", "r", "r", "n", "n", "n"},
                {"n", "n", "n", "n", "n", "r", "r", "r"},
                {"", "", "", "", "", "", "", ""}};
        stubserver.StubServer server = AppHarness.server();
        PreferenceStore prefs = new PreferenceStore(app);
        ActivityController<ThemeActivity> screen =
                Robolectric.buildActivity(ThemeActivity.class, new Intent(app, ThemeActivity.class));

        for (int mode = 0; mode < modes.length; mode++) {
            StringBuilder adx = new StringBuilder();
            StringBuilder admob = new StringBuilder();
            for (int i = 0; i < UNIT_KEYS.length; i++) {
                // Each unit id encodes round and position (round 2 gives adx20::adx21::…::adx26),
                // so a value stored under the wrong key or left from an earlier round fails.
                adx.append(i == 0 ? "" : "::").append("adx").append(mode).append(i);
                admob.append(i == 0 ? "" : "::").append("admob").append(mode).append(i);
            }
            // The seven '@'-separated fields are ADX ids, AdMob ids, decide, INTER_APPOPEN,
            // Splash_Exit_Ads, the mode that picks the per-screen letters, and SPLASH_BANNER;
            // round 2 ends in @d2@o2@e2@2@s2.
            server.setConfigLine(adx + "@" + admob + "@d" + mode + "@o" + mode + "@e" + mode
                    + "@" + mode + "@s" + mode);
            // Only the first round creates the screen; later rounds pause and resume it, so each
            // resume must fetch and store the new line.
            if (mode == 0) {
                screen.setup();
            } else {
                screen.pause().resume();
            }
            String check = String.valueOf(mode);
            // The check key holds the mode field, so waiting until it equals this round's mode
            // means this round's line was stored before the other keys are read.
            AppHarness.waitUntil(() -> check.equals(prefs.getString("Check_R0_N1_RN2_NR3", null)));

            for (int i = 0; i < UNIT_KEYS.length; i++) {
                assertEquals("adx" + mode + i, prefs.getString("ADX_" + UNIT_KEYS[i], null));
                assertEquals("admob" + mode + i, prefs.getString("ADMOB_" + UNIT_KEYS[i], null));
            }
            assertEquals("d" + mode, prefs.getString("decide", null));
            assertEquals("o" + mode, prefs.getString("INTER_APPOPEN", null));
            assertEquals("e" + mode, prefs.getString("Splash_Exit_Ads", null));
            assertEquals("s" + mode, prefs.getString("SPLASH_BANNER", null));
            for (int s = 0; s < SCREENS.length; s++) {
                assertEquals("mode " + mode + " " + SCREENS[s], modes[mode][s],
                        prefs.getString(SCREENS[s], null));
            }
        }
    }

    @Test
    public void noNetworkShowsNoInternetDialogThatClosesTheApp() {
        AppHarness.server();
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen is expected to show a dialog that cannot be
        // cancelled; its yes button closes it and finishes the screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ThemeActivity screen = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(app, ThemeActivity.class)).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }
}
