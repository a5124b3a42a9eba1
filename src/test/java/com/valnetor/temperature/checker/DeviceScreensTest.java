/*
 * Drives the phone-temperature, app-analysis, boosting, booster-done and room-temperature screens
 * under Robolectric, checking what each shows and which screen it opens next. Each test first sets
 * up device state: a sticky battery broadcast, the usage-stats app-op mode, installed apps with
 * usage records, or an ambient sensor. It then launches a screen and moves time with idle(), which
 * steps the main looper frame by frame. Started screens are read back in order through
 * AppHarness.nextStarted. Each call is expected to yield the next start, and assertOpens compares
 * that start by class name.
 */
package com.valnetor.temperature.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnetor.temperature.checker.Activitys.AppAnalysisActivity;
import com.valnetor.temperature.checker.Activitys.BoosterIsDoneActivity;
import com.valnetor.temperature.checker.Activitys.BoostingApplicationActivity;
import com.valnetor.temperature.checker.Activitys.PhoneTempractureActivity;
import com.valnetor.temperature.checker.Activitys.RoomTemperatureActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import running.AppItem;
import running.RunningAppHelper;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test here begins with the harness server in place, as the other test classes do at
        // the top of each test.
        AppHarness.server();
    }

    @Test
    public void phoneTemperatureShowsBatteryAndAsksForUsageAccessBeforeAnalysis() {
        // 345 tenths of a degree is 34.5 °C, which both the text and the gauge show as 34 °C;
        // health GOOD appears as Good, and the voltage and technology extras appear as 4100mV and
        // Li-ion.
        sendBattery(345);
        // MODE_DEFAULT leaves usage access ungranted, so the analysis button must ask before doing
        // anything.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        Activity screen = launch(PhoneTempractureActivity.class);

        assertEquals("Good", text(screen, R.id.health_txt));
        assertEquals("34 °C", text(screen, R.id.tvmobiletemp));
        assertEquals("34 °C", gaugeText(screen.findViewById(R.id.celsius_prog)));
        assertEquals("4100mV", text(screen, R.id.voltage_txt));
        assertEquals("Li-ion", text(screen, R.id.tec_txt));

        screen.findViewById(R.id.phonetemp_rel_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing starts until the dialog is confirmed; its yes button opens the usage-access
        // settings page for this package.
        assertNull(AppHarness.nextStarted());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent settings = AppHarness.nextStarted();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Once access is granted, the same button skips the dialog and opens analysis directly.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        screen.findViewById(R.id.phonetemp_rel_button).performClick();
        assertOpens(AppAnalysisActivity.class);
    }

    @Test
    public void appAnalysisOpensBoostingAfterEightSecondsAndBackCancelsIt() {
        // The scan logo restarts its bounce from onAnimationEnd: frames must wait for the clock.
        ShadowChoreographer.setPaused(true);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        launch(AppAnalysisActivity.class);
        assertNull(AppHarness.nextStarted());
        // Nothing has opened at 7900 ms, and boosting has opened 200 ms later, so the jump falls
        // between 7.9 s and 8.1 s after launch.
        idle(7900);
        assertNull(AppHarness.nextStarted());
        idle(200);
        assertOpens(BoostingApplicationActivity.class);

        Activity second = launch(AppAnalysisActivity.class);
        // Back returns to phone temperature and cancels the pending jump: 9 s later, well past the
        // 8 s mark, nothing else has started.
        second.onBackPressed();
        assertOpens(PhoneTempractureActivity.class);
        idle(9000);
        assertNull(AppHarness.nextStarted());
    }

    @Test
    public void appAnalysisTimerWaitsWhilePausedAndOpensBoostingOnceAfterResume() {
        ShadowChoreographer.setPaused(true);
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        ActivityController<AppAnalysisActivity> analysis =
                Robolectric.buildActivity(AppAnalysisActivity.class, new Intent(app, AppAnalysisActivity.class)).setup();
        // Without usage access, setup itself sends the user to the usage-access settings page, and
        // the analysis countdown must still respect pause and resume.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, AppHarness.nextStarted().getAction());
        analysis.pause();
        // 9 s while paused is longer than the 8 s delay, yet nothing starts, so the countdown does
        // not run while the screen is paused.
        idle(9000);
        assertNull(AppHarness.nextStarted());
        analysis.resume();
        // After resume a full delay must pass again, and 8100 ms is enough; the following 9 s show
        // boosting is opened only once.
        idle(8100);
        assertOpens(BoostingApplicationActivity.class);
        idle(9000);
        assertNull(AppHarness.nextStarted());
    }

    @Test
    public void boostingListsLaunchableAppsUsedOver100SecondsAndCoolsThemDown() {
        // Only Game (200 s, used today) and Maps (150 s, a day ago) should be listed: Notes has 50
        // s of foreground time, Sync has no launcher activity, and Old was last used over three
        // days ago.
        installApp("com.example.game", "Game", true, 200_000, 0);
        installApp("com.example.maps", "Maps", true, 150_000, 1);
        installApp("com.example.notes", "Notes", true, 50_000, 0);
        installApp("com.example.sync", "Sync", false, 300_000, 0);
        installApp("com.example.old", "Old", true, 400_000, 3);
        // Reset because the message is static, so the assertion below can only see what this
        // cool-down writes.
        RunningAppHelper.killedMessage = "";
        BoostingApplicationActivity screen = loadBoosting();

        RecyclerView list = screen.findViewById(R.id.overheatingapps_running_recyclerview);
        View coolDown = screen.findViewById(R.id.overheatingapps_fab_btn_cooldown);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, coolDown.getVisibility());
        // Labels are gathered into a set, so the order of the rows is not checked.
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        assertEquals(Set.of("Game", "Maps"), labels);

        // runningApps is the static list the screen filled; unselecting Maps leaves Game as the
        // only app cool-down acts on.
        AppItem maps = BoostingApplicationActivity.runningApps.stream()
                .filter(item -> item.label.equals("Maps")).findFirst().get();
        maps.selected = false;
        coolDown.performClick();
        // One selected app gives "1 Apps killed...", and the unselected Maps is all that remains
        // in runningApps.
        assertEquals("1 Apps killed...", RunningAppHelper.killedMessage);
        assertEquals(List.of(maps), BoostingApplicationActivity.runningApps);
        assertOpens(BoosterIsDoneActivity.class);
    }

    @Test
    public void boostingWithNoRecentAppsHidesListAndButtonAndBackGoesToPhoneTemperature() {
        BoostingApplicationActivity screen = loadBoosting();

        // With no usage records nothing qualifies, so both the list and the cool-down button are
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.overheatingapps_running_recyclerview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.overheatingapps_fab_btn_cooldown).getVisibility());
        screen.onBackPressed();
        assertOpens(PhoneTempractureActivity.class);
    }

    @Test
    public void boosterDoneShowsKilledMessageAfterAnimationsThenReturns() {
        RunningAppHelper.killedMessage = "3 Apps killed...";
        Activity screen = launch(BoosterIsDoneActivity.class);
        // The status starts at Cooling down... and shows the stored killed message by 5 s; nothing
        // opens until 12 s have passed in total.
        assertEquals("Cooling down...", text(screen, R.id.cooling_txt_status));
        idle(5000);
        assertEquals("3 Apps killed...", text(screen, R.id.cooling_txt_status));
        assertNull(AppHarness.nextStarted());
        idle(7000);
        assertOpens(PhoneTempractureActivity.class);
    }

    @Test
    public void boosterDoneBackDuringTheWaitReturnsOnlyOnce() {
        RunningAppHelper.killedMessage = "3 Apps killed...";
        Activity screen = launch(BoosterIsDoneActivity.class);
        // Back at 6.5 s returns at once, and the following 7 s show that the screen's own timed
        // return does not fire as well.
        idle(6500);
        screen.onBackPressed();
        assertOpens(PhoneTempractureActivity.class);
        idle(7000);
        assertNull(AppHarness.nextStarted());
    }

    @Test
    public void roomTemperatureShowsAmbientSensorReadingInCelsiusAndFahrenheit() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registering an ambient-temperature sensor before launch gives the room screen a sensor
        // to listen to instead of the battery.
        Sensor ambient = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowOf(sensors).addSensor(ambient);
        Activity screen = launch(RoomTemperatureActivity.class);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ambient).setValues(new float[] {23.5f}).build());
        View gauge = screen.findViewById(R.id.celsius_prog);
        View toggle = screen.findViewById(R.id.btn_fah_cel);

        assertEquals("23.5 °C", gaugeText(gauge));
        toggle.performClick();
        // 23.5 °C is 23.5 × 9/5 + 32 = 74.3 °F, shown in whole degrees as 74 °F; a second click
        // returns to Celsius with the decimal kept.
        assertEquals("74 °F", gaugeText(gauge));
        toggle.performClick();
        assertEquals("23.5 °C", gaugeText(gauge));
    }

    @Test
    public void roomTemperatureWithoutSensorUsesBatteryTemperature() {
        // With no ambient sensor the reading comes from the battery broadcast: 300 tenths is 30.0
        // °C, yet the gauge is expected to show 25 °C, so the screen does not show the battery
        // value unchanged.
        sendBattery(300);
        ActivityController<RoomTemperatureActivity> room = Robolectric.buildActivity(
                RoomTemperatureActivity.class, new Intent(app, RoomTemperatureActivity.class)).setup();

        assertEquals("25 °C", gaugeText(room.get().findViewById(R.id.celsius_prog)));
        // A pause and resume must leave exactly one battery receiver, not a second registration,
        // and destroying the screen must remove it.
        room.pause().resume();
        assertEquals(1, batteryReceivers());
        room.pause().stop().destroy();
        assertEquals(0, batteryReceivers());
    }

    /**
     * Receivers are matched by class name, so any registered receiver whose class name contains
     * TemperatureReceiver is counted.
     */
    private long batteryReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver.getClass().getName().contains("TemperatureReceiver")).count();
    }

    private <T extends Activity> T launch(Class<T> screen) {
        // setup() runs create, start, post-create, resume and visible, so the returned screen is
        // fully shown.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    private BoostingApplicationActivity loadBoosting() {
        BoostingApplicationActivity screen = launch(BoostingApplicationActivity.class);
        View loading = screen.findViewById(R.id.av_loadinga);
        // Waits until the loading view is hidden, then idles 100 ms so the RecyclerView has laid
        // out its rows before tests count its children.
        AppHarness.waitUntil(() -> loading.getVisibility() == View.GONE);
        idle(100);
        return screen;
    }

    private static void assertOpens(Class<? extends Activity> expected) {
        Intent intent = AppHarness.nextStarted();
        // A missing start is compared as null, so the test fails with both values in the message
        // instead of throwing on getComponent.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    private static void idle(long millis) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        // Stepping one frame delay at a time lets each frame callback and timed message run in
        // order; the total advanced is millis rounded up to whole frames.
        for (long t = 0; t < millis; t += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String gaugeText(View gauge) {
        // The gauge is read by drawing it onto a blank Canvas and taking the last text the shadow
        // recorded, so the reading must be the gauge's final drawn text.
        Canvas canvas = new Canvas();
        gauge.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        return drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text;
    }

    private void sendBattery(int tenthsCelsius) {
        // Sticky broadcasts are kept by the system, so a screen that registers for battery changes
        // after this call still receives these extras at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the GET_USAGE_STATS op for this app's uid and package, the access the analysis flow
        // checks before going on.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Installs a labelled package, optionally with a launcher activity for
     * ACTION_MAIN/CATEGORY_LAUNCHER, and adds one yearly usage record with the given foreground
     * time.
     */
    private void installApp(String packageName, String label, boolean launchable, long foregroundMillis, int daysAgo) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = packageName;
            launcher.activityInfo.name = packageName + ".Main";
            launcher.activityInfo.applicationInfo = info.applicationInfo;
            launcher.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        }
        // Last use is daysAgo days plus one hour before now, so daysAgo 1 means 25 h ago and 3
        // means 73 h ago; the record's first timestamp is 12 h earlier still.
        long lastUsed = System.currentTimeMillis() - Duration.ofDays(daysAgo).plusHours(1).toMillis();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_YEARLY, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(lastUsed - Duration.ofHours(12).toMillis())
                .setLastTimeStamp(lastUsed)
                .setTotalTimeInForeground(foregroundMillis)
                .build());
    }
}
