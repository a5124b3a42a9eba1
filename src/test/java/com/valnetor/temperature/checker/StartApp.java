/*
 * Walks the app's screens in one test run and prints each one's name. After the server and
 * startProcess, it launches the manifest's launcher intent. It then repeatedly builds the activity
 * named by the latest started intent and waits for the next one. The walk ends when a screen
 * starts nothing within its wait.
 */
package com.valnetor.temperature.checker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app (README: mvn test -Dtest=StartApp): the stand-in server, the manifest's
 * Application and launcher activity, then follows the screens the app opens and prints them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + AppHarness.server().baseUrl());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        AppHarness.startProcess();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Screen: " + screen.getSimpleName());
            Robolectric.buildActivity(screen, intent).setup();
            // Up to 30 rounds each sleep 100 ms of real time and advance the main looper 1 s, so
            // each screen gets 30 s of looper time to open another; if none does, intent stays
            // null and the outer loop ends.
            for (int second = 0; second < 30 && (intent = AppHarness.nextStarted()) == null; second++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        System.out.println("The app waits for a tap on its start screen.");
    }
}
