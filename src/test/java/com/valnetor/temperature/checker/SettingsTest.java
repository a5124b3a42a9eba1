/*
 * Checks the settings screen reached from the start screen, its rows and dialogs, the
 * privacy-policy page and the rate-and-exit screen. Each test clicks views under Robolectric and
 * reads back the intents the app starts and the dialogs it shows. openSettingsFromStart clicks a
 * start-screen tile and takes the settings activity that the click opens. clickAndNext clicks a
 * settings row and requires that something was started. Every test calls AppHarness.server()
 * first, and the privacy test also uses the returned server's base URL to build an in-page link.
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
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.valnetor.temperature.checker.Activitys.PrivacyPolicyActivity;
import com.valnetor.temperature.checker.Activitys.RateExitActivity;
import com.valnetor.temperature.checker.Activitys.SettingActivity;
import com.valnetor.temperature.checker.Activitys.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import utils.AppState;
import utils.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The store page that the settings rate row, the start screen's rate tile and the rate-exit
     * button are all expected to open.
     */
    private static final String STORE_PAGE = "market://details?id=com.valnetor.temperature.checker";

    private final Application app = RuntimeEnvironment.getApplication();

    private SettingActivity openSettingsFromStart(int tile) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(tile).performClick();
        // The settings screen is built from the intent the tile started, so which tile was clicked
        // decides whether the theme dialog is already showing.
        return AppHarness.launchNext(SettingActivity.class);
    }

    private static Intent clickAndNext(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        Intent started = AppHarness.nextStarted();
        // The failure message names the row id, so a row that starts nothing is easy to find.
        assertNotNull("nothing started by row " + row, started);
        return started;
    }

    /**
     * Depth-first walk of a view tree that returns the first WebView found, or null if there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsRowsStartShareStoreAndPrivacy() {
        AppHarness.server();
        SettingActivity settings = openSettingsFromStart(R.id.rl_setting);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Opened through the settings tile, no theme dialog appears: either no dialog at all or
        // one without the ocean theme card.
        assertTrue(shown == null || shown.findViewById(R.id.cv_ocean_theme) == null);

        Intent share = clickAndNext(settings, R.id.rl_share_app);
        // Sharing goes through a chooser wrapping an ACTION_SEND whose text contains the package
        // name.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        Intent rate = clickAndNext(settings, R.id.rl_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE_PAGE), rate.getData());

        Intent more = clickAndNext(settings, R.id.rl_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More apps opens a store search rather than a single app page.
        assertTrue(more.getDataString().startsWith("market://search?"));

        Intent privacy = clickAndNext(settings, R.id.rl_privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // Privacy policy opens inside the app and leaves settings running.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void settingsDialogsAndBack() {
        AppHarness.server();
        // Cleared first, so the true value read after back can only come from the back button.
        AppState.shouldRefresh = false;
        SettingActivity settings = openSettingsFromStart(R.id.rl_setting);

        settings.findViewById(R.id.rl_licenses).performClick();
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences instanceof AlertDialog);
        assertTrue(licences.isShowing());
        WebView notices = findWebView(licences.getWindow().getDecorView());
        // The licences dialog loads its notices with loadDataWithBaseURL; one library name is
        // looked for in the loaded data.
        assertTrue(shadowOf(notices).getLastLoadDataWithBaseURL().data.contains("AndroidX AppCompat"));
        licences.dismiss();

        settings.findViewById(R.id.rl_theme).performClick();
        Dialog themes = ShadowDialog.getLatestDialog();
        assertTrue(themes.isShowing());
        assertNotNull(themes.findViewById(R.id.cv_ocean_theme));
        // Cancel closes the theme dialog without leaving settings, so the back click below is
        // still handled by settings.
        themes.findViewById(R.id.btn_cancel).performClick();

        settings.findViewById(R.id.iv_back).performClick();
        // Back marks the app state for refresh, finishes settings and starts no other screen.
        assertTrue(AppState.shouldRefresh);
        assertTrue(settings.isFinishing());
        assertNull(AppHarness.nextStarted());
    }

    @Test
    public void startRateTileOpensTheStorePage() {
        AppHarness.server();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.rate).performClick();
        Intent rate = AppHarness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE_PAGE), rate.getData());
    }

    @Test
    public void startThemeTileOpensSettingsWithThemeDialog() {
        AppHarness.server();
        // Unlike the settings tile, the theme tile opens settings with the theme dialog already
        // showing.
        openSettingsFromStart(R.id.theme);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.cv_ocean_theme));
    }

    @Test
    public void privacyPolicyLoadsPageKeepsLinksInsideAndCloses() {
        StubServer server = AppHarness.server();
        SettingActivity settings = openSettingsFromStart(R.id.rl_setting);
        settings.findViewById(R.id.rl_privacy_policy).performClick();
        PrivacyPolicyActivity policy = AppHarness.launchNext(PrivacyPolicyActivity.class);

        WebView webView = policy.findViewById(R.id.webView);
        // The page loaded is AppState.privacyPolicyUrl; a link under the server base URL is
        // handled in the same WebView: shouldOverrideUrlLoading returns true, the WebView loads
        // the link itself, and no other app is started.
        assertEquals(AppState.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
        String link = server.baseUrl() + "privacy-more.html";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertNull(AppHarness.nextStarted());

        policy.findViewById(R.id.iv_back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void rateExitRatesAndExitDialogGoesBackOrClosesApp() {
        AppHarness.server();
        Intent intent = new Intent(app, RateExitActivity.class);
        // The same intent is reused below to build a fresh screen, so each dialog button is
        // checked against an activity that has not finished yet.
        RateExitActivity rateExit = Robolectric.buildActivity(RateExitActivity.class, intent).setup().get();

        rateExit.findViewById(R.id.btn_rate_now).performClick();
        Intent store = AppHarness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(STORE_PAGE), store.getData());

        rateExit.findViewById(R.id.btn_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This click looks up the id inside the dialog: there it dismisses the dialog and finishes
        // the screen without starting the store, unlike the screen's own rate button above.
        dialog.findViewById(R.id.btn_rate_now).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(rateExit.isFinishing());
        assertNull(AppHarness.nextStarted());

        RateExitActivity again = Robolectric.buildActivity(RateExitActivity.class, intent).setup().get();
        again.findViewById(R.id.btn_exit).performClick();
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        assertTrue(exitDialog.isShowing());
        assertFalse(again.isFinishing());
        // The dialog's exit button likewise dismisses it and finishes the screen.
        exitDialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(exitDialog.isShowing());
        assertTrue(again.isFinishing());
    }
}
