/*
 * Tests call server() before launching anything, so every URL the app builds targets the local
 * server. They call startProcess() before an activity should move ProcessLifecycleOwner, and use
 * waitUntil, nextStarted and launchNext to drive and check what the app does next. Two statics
 * hold the harness state, so it carries from test to test within the JVM.
 */
package com.valnetor.temperature.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import utils.AppState;

/**
 * Runs the app as the device would, against the stand-in server of stubs/: the server is started
 * once per JVM on 127.0.0.1 and the app's server settings point at it; activities are launched
 * from the intents the app itself starts.
 */
public final class AppHarness {
    /**
     * The authority handed to setupContentProvider when the androidx startup provider is created.
     */
    public static final String STARTUP_AUTHORITY = "com.valnetor.temperature.checker.androidx-startup";

    private static StubServer server;
    private static boolean processStarted;

    private AppHarness() {
    }

    /** The stand-in server with its own config line; AppState's server settings point at it. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Resetting the line on each call keeps a line set by an earlier test from leaking into
        // the next one.
        server.setConfigLine(null);
        // The settings are rewritten on every call because baseUrl comes from the running server.
        AppState.configUrl = server.baseUrl() + "config.txt";
        AppState.weatherBaseUrl = server.baseUrl() + "data/2.5/";
        AppState.weatherApiKey = "test-key";
        AppState.privacyPolicyUrl = server.baseUrl() + "privacy.html";
        return server;
    }

    /**
     * Creates the startup provider, as the device does when the process starts, so that
     * ProcessLifecycleOwner follows the activities. Robolectric keeps that singleton for the whole
     * JVM, so only the first call creates it.
     */
    public static void startProcess() {
        if (!processStarted) {
            Robolectric.setupContentProvider(InitializationProvider.class, STARTUP_AUTHORITY);
            processStarted = true;
        }
    }

    /** Runs the main looper, letting background threads post to it, until condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 15 s budget is wall-clock time, since the awaited work runs on real background
        // threads.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Idling runs whatever those threads have posted to the main looper, such as
            // RequestSender callbacks, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives background threads real time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 15 s");
    }

    /** The next intent the app started, or null. */
    public static Intent nextStarted() {
        // Robolectric removes the intent it returns, so a second call gives the next one, or null
        // once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asserts that the next intent the app started opens expected, and launches it. */
    public static <T extends Activity> T launchNext(Class<T> expected) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        // The started intent must name its component explicitly; otherwise getComponent returns
        // null here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
