/*
 * Robolectric end-to-end tests of start-up. Each test points the app at the local server through
 * AppHarness, launches real activities, and checks what lands in PreferenceStore, the log, the
 * view tree and the queue of started intents. Progress is tracked through the log: each entry
 * under the "debugis" tag counts as one applied config fetch, and launchSplash clears ShadowLog
 * first so counts start from zero. The config line is one '@'-separated string built by line().
 */
package com.valnetor.temperature.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.valnetor.temperature.checker.Activitys.CityTemperatureActivity;
import com.valnetor.temperature.checker.Activitys.ForecastActivity;
import com.valnetor.temperature.checker.Activitys.RateExitActivity;
import com.valnetor.temperature.checker.Activitys.SettingActivity;
import com.valnetor.temperature.checker.Activitys.SplashActivity_NativeAd_New;
import com.valnetor.temperature.checker.Activitys.StartActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import config.RemoteConfig;
import stubserver.StubServer;
import utils.AppState;
import utils.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Two groups of seven unit ids, ADX first and AdMob second, joined by '::' within a group and
     * '@' between groups. The tests show positions 1, 5 and 7 of the first group stored as
     * ADX_banner, ADX_appopen and ADX_banner_splash. Positions 2 and 6 of the second are stored as
     * ADMOB_interstitial and ADMOB_rectangle_banner.
     */
    private static final String UNITS = "adx-banner-placeholder::adx-inter-placeholder::adx-native-placeholder"
            + "::adx-rewarded-placeholder::adx-appopen-placeholder::adx-rect-placeholder::adx-splash-placeholder"
            + "@admob-banner-placeholder::admob-inter-placeholder::admob-native-placeholder"
            + "::admob-rewarded-placeholder::admob-appopen-placeholder::admob-rect-placeholder::admob-splash-placeholder";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opens the app's own preferences file, so values the app writes can be read back directly.
     */
    private final PreferenceStore store = new PreferenceStore(app);

    @Test
    public void applicationStartsAnalyticsAdsConfigCodesAndAppOpenManager() {
        AppHarness.server();
        assertTrue(app instanceof FireBaseInitializeApp);
        // FireBaseInitializeApp's onCreate has already run, so its analytics event is logged. The
        // Mobile Ads completion arrives through the main looper, hence the idle first.
        assertTrue(logged("FirebaseAnalytics", "logEvent app_open"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Mobile Ads :", "Mobile Ads initialize complete!"));
        // The application has already set this flag and both AppState codes by the time a test
        // body runs.
        assertTrue(RemoteConfig.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false));
        assertEquals("stub-admob-code-1", AppState.firstAdmobCode);
        assertEquals("stub-admob-code-2", AppState.secondAdmobCode);
        AppOpenManager manager = null;
        // AppOpenManager is looked up among the callbacks registered on the Application, whose
        // private list is read by reflection.
        for (Object callbacks : ReflectionHelpers.<List<?>>getField(app, "mActivityLifecycleCallbacks")) {
            if (callbacks instanceof AppOpenManager) {
                manager = (AppOpenManager) callbacks;
            }
        }
        assertNotNull("AppOpenManager not registered", manager);
        // No activity has started yet, so no app-open load is pending.
        assertNull(ReflectionHelpers.getField(manager, "loadCallback"));

        // The startup provider lets ProcessLifecycleOwner see the splash start; without it the
        // state would not reach STARTED.
        AppHarness.startProcess();
        ActivityController<SplashActivity_NativeAd_New> splash =
                Robolectric.buildActivity(SplashActivity_NativeAd_New.class, launchIntent()).setup();
        try {
            assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.STARTED));
            assertNotNull("foreground handler asked for no app-open ad",
                    ReflectionHelpers.getField(manager, "loadCallback"));
            awaitConfigFetches(2);
        } finally {
            // The process lifecycle must fall back below STARTED, or the AppOpenManager of a later
            // test's Application would get ON_START before any activity exists.
            splash.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void splashStoresConfigLineThenHandsOverThroughConsentAndEachAdPath() {
        StubServer server = AppHarness.server();
        // Uses the server's default line, whose stored values match line("0", "0", "0", "1").
        SplashActivity_NativeAd_New splash = launchSplash(2);
        assertEquals("adx-banner-placeholder", store.getString("ADX_banner", null));
        assertEquals("adx-appopen-placeholder", store.getString("ADX_appopen", null));
        assertEquals("adx-splash-placeholder", store.getString("ADX_banner_splash", null));
        assertEquals("admob-inter-placeholder", store.getString("ADMOB_interstitial", null));
        assertEquals("admob-rect-placeholder", store.getString("ADMOB_rectangle_banner", null));
        assertEquals("0", store.getString("decide", null));
        assertEquals("0", store.getString("INTER_APPOPEN", null));
        assertEquals("0", store.getString("Splash_Exit_Ads", null));
        assertEquals("1", store.getString("Check_R0_N1_RN2_NR3", null));
        assertEquals("0", store.getString("SPLASH_BANNER", null));
        assertEquals("n", store.getString("SettingActivity", null));
        assertHandsOverToStart(splash);
        // The consent step must have written EEA_USER. Left unset, it would read as the default
        // true and this assert would fail.
        assertFalse("consent not requested", RemoteConfig.getInstance().getBoolean("EEA_USER", true));
        // With decide 0 the app-open failure is logged under "error", starting with the ADX
        // app-open unit.
        assertTrue(logged("error", "adx-appopen-placeholder"));

        // Each row holds decide, INTER_APPOPEN and the unit expected in the single "error" entry,
        // or null for none. Only decide 1 with INTER_APPOPEN 0 logs, naming the AdMob app-open
        // unit. INTER_APPOPEN 1 logs nothing whichever network decide picks.
        String[][] cases = {{"1", "0", "admob-appopen-placeholder"}, {"0", "1", null}, {"1", "1", null}};
        for (String[] c : cases) {
            server.setConfigLine(line(c[0], c[1], "0", "1"));
            splash = launchSplash(2);
            assertEquals(c[0], store.getString("decide", null));
            assertEquals(c[1], store.getString("INTER_APPOPEN", null));
            assertHandsOverToStart(splash);
            // The count must match exactly, so a second failed load or a stray error entry also
            // fails the case.
            assertEquals(c[2] == null ? 0 : 1, ShadowLog.getLogsForTag("error").size());
            assertTrue(c[2] == null || logged("error", c[2]));
        }
    }

    @Test
    public void splashWithCheckFiveSkipsTheAdFlowAndStillHandsOver() {
        // With check 5 nothing is logged under "error" or "LOG_TAG", yet the splash still hands
        // over.
        AppHarness.server().setConfigLine(line("0", "0", "0", "5"));
        SplashActivity_NativeAd_New splash = launchSplash(2);
        assertEquals("5", store.getString("Check_R0_N1_RN2_NR3", null));
        assertHandsOverToStart(splash);
        assertTrue(ShadowLog.getLogsForTag("error").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("LOG_TAG").isEmpty());
    }

    @Test
    public void shortConfigLinesKeepStoredValuesAndAnEmptyLastFieldIsStored() {
        StubServer server = AppHarness.server();
        // Values put before the launch show whether a short line overwrites them.
        store.putString("decide", "kept");
        store.putString("ADX_banner", "kept-unit");
        // With only three fields, decide stays "kept" even though the third field is 1.
        server.setConfigLine("a::b@c::d@1");
        launchSplash(2);
        assertEquals("kept", store.getString("decide", null));

        // Seven fields with an empty last one are applied: decide becomes 1, SPLASH_BANNER is
        // stored as the empty string rather than skipped, and SettingActivity comes out "r". A
        // unit group of two ids leaves ADX_banner untouched.
        server.setConfigLine("a::b@c::d@1@0@0@2@");
        launchSplash(2);
        assertEquals("1", store.getString("decide", null));
        assertEquals("", store.getString("SPLASH_BANNER", null));
        assertEquals("r", store.getString("SettingActivity", null));
        assertEquals("kept-unit", store.getString("ADX_banner", null));
    }

    @Test
    public void splashWithoutNetworkShowsNoInternetDialogWhoseButtonsCloseTheApp() {
        AppHarness.server();
        // With no active network the splash shows its dialog instead of fetching, so launchSplash
        // waits for zero fetches.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Both buttons, yes and no, must finish the splash; each pass launches a fresh one.
        for (int button : new int[] {R.id.dialog_conform_btn_yes, R.id.dialog_conform_btn_no}) {
            SplashActivity_NativeAd_New splash = launchSplash(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ArrayList<View> found = new ArrayList<>();
            // The text must appear exactly once in the dialog's view tree.
            dialog.getWindow().getDecorView().findViewsWithText(found, "No internet connection",
                    View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            dialog.findViewById(button).performClick();
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void screensWithAdsAllowedResumeInEveryModeAndNavigateAtOnceWithoutFill() {
        // No config line (404): the screens' fetches store nothing, so the modes set here stay.
        AppState.configUrl = AppHarness.server().baseUrl() + "no-config.txt";
        // Marks the app as installed from the Play Store before any screen is built.
        allowAdsFromPlayStore();
        for (String decide : new String[] {"0", "1"}) {
            store.putString("decide", decide);
            // decide 0 puts banners in AdManagerAdView and decide 1 in AdView; this is the class
            // each container is expected to hold.
            Class<?> banner = decide.equals("0") ? AdManagerAdView.class : AdView.class;
            // Mode "r" adds the rectangle banner to its container. Mode "n" tries a native ad,
            // which fails without fill and logs that. Mode "" does neither.
            for (String mode : new String[] {"n", "r", ""}) {
                store.putString("SettingActivity", mode);
                // Cleared on each pass so any native failure log belongs to this screen alone.
                ShadowLog.clear();
                SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                        new Intent(app, SettingActivity.class).putExtra("from_start", false)).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                ViewGroup rectangle = settings.findViewById(R.id.ad_layout_rectangle_banner);
                assertEquals(mode.equals("r") ? 1 : 0, rectangle.getChildCount());
                if (mode.equals("r")) {
                    assertEquals(banner, rectangle.getChildAt(0).getClass());
                }
                assertEquals(mode.equals("n"), logged("Unified Native:", "Failed to load native ad!"));
                // Back must close the screen at once even though no ad ever loaded.
                settings.findViewById(R.id.iv_back).performClick();
                assertTrue(settings.isFinishing());
            }
            CityTemperatureActivity city = Robolectric.buildActivity(CityTemperatureActivity.class,
                    new Intent(app, CityTemperatureActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup adLayout = city.findViewById(R.id.ad_layout);
            assertEquals(View.VISIBLE, adLayout.getVisibility());
            assertEquals(banner, adLayout.getChildAt(0).getClass());
            // More info must start the forecast screen right away, though no ad loaded.
            city.findViewById(R.id.tv_more_info).performClick();
            assertEquals(ForecastActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void removeAdsHidesTheAdContainers() {
        AppHarness.server();
        allowAdsFromPlayStore();
        // Set before the screens are built, so the flag is already stored when they set up.
        RemoteConfig.getInstance().setBoolean("REMOVE_ADS", true);
        CityTemperatureActivity city = Robolectric.buildActivity(CityTemperatureActivity.class,
                new Intent(app, CityTemperatureActivity.class)).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("from_start", false)).setup().get();
        // Checked only after both screens' config fetches are applied, so the containers must stay
        // hidden after the fetched config too.
        awaitConfigFetches(2);
        assertEquals(View.GONE, city.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout_rectangle_banner).getVisibility());
    }

    @Test
    public void startBackOpensRateExitWhenSplashExitAdsIsOneElseClosesTheApp() {
        StubServer server = AppHarness.server();
        for (String exitAds : new String[] {"1", "0"}) {
            // Splash_Exit_Ads is the third value of line(). StartActivity's own fetch stores it,
            // so the test waits for the stored value before pressing back.
            server.setConfigLine(line("0", "0", exitAds, "1"));
            StartActivity start = Robolectric.buildActivity(StartActivity.class,
                    new Intent(app, StartActivity.class)).setup().get();
            AppHarness.waitUntil(() -> exitAds.equals(store.getString("Splash_Exit_Ads", null)));
            start.onBackPressed();
            // With 1, back opens RateExitActivity and leaves StartActivity open; with 0 it starts
            // nothing and finishes.
            if (exitAds.equals("1")) {
                assertEquals(RateExitActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
                assertFalse(start.isFinishing());
            } else {
                assertNull(AppHarness.nextStarted());
                assertTrue(start.isFinishing());
            }
        }
    }

    private static String line(String decide, String interAppOpen, String splashExitAds, String check) {
        return UNITS + "@" + decide + "@" + interAppOpen + "@" + splashExitAds + "@" + check + "@0";
    }

    private Intent launchIntent() {
        // Resolves the manifest's launcher entry, so the test fails if the splash is no longer the
        // launch activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity_NativeAd_New.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Launches the launcher activity; waits until the splash's and BaseActivity's fetches are applied. */
    private SplashActivity_NativeAd_New launchSplash(int configFetches) {
        ShadowLog.clear();
        SplashActivity_NativeAd_New splash =
                Robolectric.buildActivity(SplashActivity_NativeAd_New.class, launchIntent()).setup().get();
        awaitConfigFetches(configFetches);
        return splash;
    }

    private static void awaitConfigFetches(int count) {
        // Counts include every entry since the last ShadowLog.clear, so callers should clear
        // first, as launchSplash does.
        AppHarness.waitUntil(() -> ShadowLog.getLogsForTag("debugis").size() >= count);
    }

    private static void assertHandsOverToStart(SplashActivity_NativeAd_New splash) {
        // The handover is delayed, so right after launch nothing has been started yet.
        assertNull(AppHarness.nextStarted());
        // Reset so the later assert proves that this splash set it.
        AppState.splashFinished = false;
        // Advances the main looper's clock by 10 s, running the delayed handover without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = AppHarness.nextStarted();
        assertNotNull("splash did not hand over", next);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(AppState.splashFinished);
        // A second intent would mean two paths both handed over.
        assertNull("handed over twice", AppHarness.nextStarted());
    }

    private void allowAdsFromPlayStore() {
        // Records the Play Store package as both installer and initiator of the app.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(),
                "com.android.vending", "com.android.vending");
    }

    /**
     * Prefix match, so a logged message only has to start with the given text.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }
}
