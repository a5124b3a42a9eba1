/*
 * Robolectric tests that drive the app's start, city and forecast screens on a simulated device
 * and check both what the app stores through PreferenceStore and what its views show. Each test
 * uses deviceAt to set the location providers, the last known fix and the geocoder's address. It
 * then launches a screen or clicks a tile and uses AppHarness.waitUntil to wait for the app's
 * background work. Expected values are rebuilt from the stored timestamp with sunTime and
 * forecastDays rather than hard-coded. AppState icons and DeviceGeocoder.addresses are static, so
 * setUp resets them before every test. tearDown calls settle so no request thread of one test is
 * still running in the next.
 */
package com.valnetor.temperature.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.valnetor.temperature.checker.Activitys.CityTemperatureActivity;
import com.valnetor.temperature.checker.Activitys.ForecastActivity;
import com.valnetor.temperature.checker.Activitys.PhoneTempractureActivity;
import com.valnetor.temperature.checker.Activitys.RoomTemperatureActivity;
import com.valnetor.temperature.checker.Activitys.StartActivity;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import utils.AppState;
import utils.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * The five ids in each array are ordered day 1 to day 5, so texts() returns lists that line up
     * with the five expected values.
     */
    private static final int[] DATES = {R.id.date_1, R.id.date_2, R.id.date_3, R.id.date_4, R.id.date_5};
    private static final int[] TEMPS = {R.id.txt_temp1, R.id.txt_temp2, R.id.txt_temp3, R.id.txt_temp4, R.id.txt_temp5};
    private static final int[] DESCS = {R.id.txt_desc1, R.id.txt_desc2, R.id.txt_desc3, R.id.txt_desc4, R.id.txt_desc5};
    private static final int[] ICONS = {R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4, R.id.icon_5};
    /**
     * Toast text the tests expect whenever the app looks for a location and finds no fix.
     */
    private static final String NO_FIX = "Please Enable Your Location..!!";

    private Application app;
    /**
     * Reads what the app stored and seeds values through store(); stored() gives "" for any key
     * never written.
     */
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        AppHarness.server();
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(app);
        // Nulling the icons makes the later waitUntil on AppState.icon5 pass only once this test's
        // own fetch has set it.
        setIcons(null);
        // Starting from an empty list means deviceAt(null) leaves the geocoder with no address to
        // return.
        DeviceGeocoder.addresses = new ArrayList<>();
    }

    @After
    public void tearDown() {
        // Waits for leftover request threads and posted replies, so they cannot write prefs or
        // statics after the next setUp.
        settle();
    }

    @Test
    public void startTileAsksPermissionsThenStoresTheWeatherOfTheDevicePlaceAndOpensCity() {
        deviceAt("Pune");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.rl_start).performClick();
        // Location permissions are not granted yet, so the click must first start Dexter's
        // permission screen.
        Intent ask = AppHarness.nextStarted();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Running the permission activity after the grant lets Dexter report success, which makes
        // the app open the city screen.
        Robolectric.buildActivity(DexterActivity.class, ask).setup();
        assertEquals(CityTemperatureActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
        // A stored description is taken as the sign that the whole weather reply has been saved.
        AppHarness.waitUntil(() -> !stored("weatherSubDescription").isEmpty());

        // Sunrise and sunset are derived from the app's own stored timestamp, so the expectation
        // uses the same UTC day the reply used. For example, sunTime(dt, 3600) is that day's
        // midnight plus one hour.
        long dt = Long.parseLong(stored("forcastDateTime"));
        assertEquals(Arrays.asList("27 °C", "6.44 Kph", "40 %", "1012 hPa", "Pune", "Maharashtra", "India", "411001",
                        sunTime(dt, 3600), sunTime(dt, 46800), "clear sky"),
                storedAll("temperature_celsius", "windSpeed", "humidity", "pressure", "current_city", "current_state",
                        "current_country", "current_postalCode", "sunRise", "sunSet", "weatherSubDescription"));
    }

    @Test
    public void startTileWithOnlyGpsOnAsksForPermissions() {
        deviceAt("Pune");
        // Network location is off and only GPS is on, yet the click still has to ask for
        // permissions.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.rl_start).performClick();
        assertEquals(DexterActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void cityScreenWithNothingStoredFetchesAndShowsTheWeather() {
        deviceAt("Pune");
        CityTemperatureActivity city = launch(CityTemperatureActivity.class);
        // The city label is filled only after the fetch, so the test waits for it before reading
        // any text.
        AppHarness.waitUntil(() -> "Pune".equals(text(city, R.id.tv_city)));

        long dt = Long.parseLong(stored("forcastDateTime"));
        // The date pattern keeps its trailing space so it matches the label exactly.
        assertEquals(Arrays.asList("27 °C", "1012 hPa", "40 %", "6.44 Kph", "Pune", "Maharashtra, India",
                        new SimpleDateFormat("EEE, dd MMM yyyy ").format(new Date(dt * 1000)),
                        "Sunrise : " + sunTime(dt, 3600), "Sunset : " + sunTime(dt, 46800), "clear sky"),
                cityTexts(city));
        assertEquals("27 °C", stored("temperature_celsius"));
    }

    @Test
    public void cityScreenShowsStoredWeatherAtOnceThenStoresTheForecastAndOpensItsScreens() {
        deviceAt("Pune");
        store("temperature_celsius", "21.9 °C", "windSpeed", "3.2 Kph", "humidity", "70 %", "pressure", "1009 hPa",
                "current_city", "Pune", "current_state", "Maharashtra", "current_country", "India",
                "forcastDateTime", "1700000000", "sunRise", "06:10 AM", "sunSet", "06:20 PM",
                "weatherSubDescription", "haze");
        // These are the seeded values in cityTexts order. The launch must show them at once,
        // before any fetch completes.
        List<String> shown = Arrays.asList("21.9 °C", "1009 hPa", "70 %", "3.2 Kph", "Pune", "Maharashtra, India",
                new SimpleDateFormat("EEE, dd MMM yyyy ").format(new Date(1700000000L * 1000)),
                "Sunrise : 06:10 AM", "Sunset : 06:20 PM", "haze");
        // Taken before launch so assertForecastDays can accept either the start time or the end
        // time.
        long before = System.currentTimeMillis();
        CityTemperatureActivity city = launch(CityTemperatureActivity.class);
        assertEquals(shown, cityTexts(city));

        AppHarness.waitUntil(() -> AppState.icon5 != null);
        assertForecastDays(before, storedAll("date1", "date2", "date3", "date4", "date5"));
        for (int day = 1; day <= 5; day++) {
            assertEquals("25 °C", stored("celsius" + day));
            assertEquals("clear sky", stored("day_description" + day));
        }
        assertIcons(Arrays.asList(AppState.icon1, AppState.icon2, AppState.icon3, AppState.icon4, AppState.icon5));
        // Still the seeded values after the forecast was stored, so the forecast fetch must not
        // redraw the current-weather views.
        assertEquals(shown, cityTexts(city));

        // Parallel to opens: a click on buttons[i] must start opens[i].
        int[] buttons = {R.id.tv_more_info, R.id.img_phone, R.id.img_room};
        Class<?>[] opens = {ForecastActivity.class, PhoneTempractureActivity.class, RoomTemperatureActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            city.findViewById(buttons[i]).performClick();
            assertEquals(opens[i].getName(), AppHarness.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void cityScreenForAPlaceTheWeatherServiceDoesNotKnowKeepsItsValues() {
        deviceAt("Atlantis");
        CityTemperatureActivity city = launch(CityTemperatureActivity.class);
        List<String> before = cityTexts(city);
        // Waits until the 404 for the unknown place has been logged under the ERROR tag.
        AppHarness.waitUntil(() -> ShadowLog.getLogsForTag("ERROR").stream().anyMatch(log -> log.msg.contains("404")));
        // Lets any late reply run before the comparison, so an overwrite would be caught.
        settle();

        assertEquals(before, cityTexts(city));
        assertEquals("", stored("temperature_celsius"));
    }

    @Test
    public void forecastScreenWithAnEmptyCacheFetchesTheFiveDays() {
        deviceAt("Pune");
        long before = System.currentTimeMillis();
        ForecastActivity forecast = launch(ForecastActivity.class);
        // Waits until the fifth date label is filled before reading the screen.
        AppHarness.waitUntil(() -> !text(forecast, R.id.date_5).isEmpty());

        assertForecastDays(before, texts(forecast, DATES));
        assertEquals(List.of("25 °C", "25 °C", "25 °C", "25 °C", "25 °C"), texts(forecast, TEMPS));
        assertEquals(List.of("clear sky", "clear sky", "clear sky", "clear sky", "clear sky"), texts(forecast, DESCS));
        List<Bitmap> icons = new ArrayList<>();
        for (int id : ICONS) {
            // Reads each bitmap back from the view, so assertIcons checks what is actually
            // displayed.
            icons.add(((BitmapDrawable) ((ImageView) forecast.findViewById(id)).getDrawable()).getBitmap());
        }
        assertIcons(icons);
        assertEquals(View.VISIBLE, forecast.findViewById(R.id.ll_forcast).getVisibility());
    }

    @Test
    public void forecastScreenWithAFullCacheShowsItWithoutAFetch() {
        deviceAt(null);
        for (int day = 1; day <= 5; day++) {
            // Day 1, for example, is stored as "01 May,Day1", "21 °C" and "rain 1", so each slot
            // can be told apart on screen.
            store("date" + day, "0" + day + " May,Day" + day, "celsius" + day, (20 + day) + " °C",
                    "day_description" + day, "rain " + day);
        }
        Bitmap rain = BitmapFactory.decodeResource(app.getResources(), R.drawable.ten_d);
        setIcons(rain);
        ForecastActivity forecast = launch(ForecastActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // Without a fix, a location request shows the NO_FIX toast. No toast at all therefore
        // means the cache was used without asking for a location.
        assertNull("a location request was made", ShadowToast.getLatestToast());
        assertEquals(List.of("01 May,Day1", "02 May,Day2", "03 May,Day3", "04 May,Day4", "05 May,Day5"), texts(forecast, DATES));
        assertEquals(List.of("21 °C", "22 °C", "23 °C", "24 °C", "25 °C"), texts(forecast, TEMPS));
        assertEquals(List.of("rain 1", "rain 2", "rain 3", "rain 4", "rain 5"), texts(forecast, DESCS));
        for (int id : ICONS) {
            // assertSame, not equals: the views must hold the very bitmap placed in AppState.
            assertSame(rain, ((BitmapDrawable) ((ImageView) forecast.findViewById(id)).getDrawable()).getBitmap());
        }
        assertEquals(View.VISIBLE, forecast.findViewById(R.id.ll_forcast).getVisibility());
    }

    @Test
    public void startTileWithoutALocationFixShowsTheToastAndSendsNoRequest() throws InterruptedException {
        deviceAt(null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.rl_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NO_FIX, ShadowToast.getTextOfLatestToast());

        // The click is expected to have queued the city screen, which is launched here to check
        // its own start-up.
        CityTemperatureActivity city = AppHarness.launchNext(CityTemperatureActivity.class);
        assertEquals(NO_FIX, ShadowToast.getTextOfLatestToast());
        // Idles the main looper for about a second in all (50 × 20 ms), giving a stray request
        // time to start before settle waits for it.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        settle();
        assertEquals("", stored("temperature_celsius"));
        assertEquals("", text(city, R.id.tv_city));
    }

    @Test
    public void windDirectionFollowsTheCompassDegrees() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The cases pin the expected results: 45 still gives N, 60 gives NE, and an empty or null
        // value gives N, as 0 does.
        String[][] cases = {{"0", "N"}, {"45", "N"}, {"60", "NE"}, {"100", "E"}, {"150", "SE"}, {"200", "S"},
                {"270", "SW"}, {"300", "W"}, {"350", "NW"}, {"", "N"}, {null, "N"}};
        for (String[] c : cases) {
            assertEquals("degrees " + c[0], c[1], start.getWindDirection(c[0]));
        }
    }

    /** Location providers on; a fix (or none) that the device's geocoder resolves to city, Maharashtra, India. */
    private void deviceAt(String city) {
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Both providers are enabled even when city is null, so a no-fix test differs from the
        // others only in having no fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A null city means no last known location and, after setUp, no geocoder address.
        if (city == null) {
            return;
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.86);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, city + ", Maharashtra 411001, India");
        address.setLocality(city);
        address.setAdminArea("Maharashtra");
        address.setCountryName("India");
        address.setPostalCode("411001");
        DeviceGeocoder.addresses = List.of(address);
    }

    private <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    /** Waits until the app's request and config threads have ended and their replies have run. */
    private static void settle() {
        // Checks every other thread's stack and is done only when no frame belongs to a class
        // starting with network.RequestSender or containing BaseActivity. The test thread is
        // excluded, because this method itself runs there.
        AppHarness.waitUntil(() -> Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey() != Thread.currentThread())
                .flatMap(e -> Arrays.stream(e.getValue()))
                .noneMatch(frame -> frame.getClassName().startsWith("network.RequestSender")
                        || frame.getClassName().contains("BaseActivity")));
        // Runs any replies those threads posted to the main looper before they ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setIcons(Bitmap icon) {
        AppState.icon1 = icon;
        AppState.icon2 = icon;
        AppState.icon3 = icon;
        AppState.icon4 = icon;
        AppState.icon5 = icon;
    }

    /** Each day slot is the 00:00 UTC entry, night for Pune. */
    private static void assertIcons(List<Bitmap> icons) {
        for (Bitmap icon : icons) {
            // getCreatedFromResId is set only for bitmaps decoded from a resource, so the icon
            // must come from R.drawable.one_n.
            assertEquals(R.drawable.one_n, shadowOf(icon).getCreatedFromResId());
        }
    }

    /** The five UTC dates after the forecast's first one, as the screens label them. */
    private static void assertForecastDays(long startedMillis, List<String> shown) {
        // A test can cross a three-hour slot or a midnight while it runs, so the screen may match
        // the day list for either its start time or its end time.
        assertTrue(shown.toString(), shown.equals(forecastDays(startedMillis))
                || shown.equals(forecastDays(System.currentTimeMillis())));
    }

    private static List<String> forecastDays(long millis) {
        // Gives the next multiple of 10800 s strictly after the time. For example, 1700000000 s
        // gives floorDiv 157407, and adding 1 gives 157408 × 10800 = 1700006400. A time exactly on
        // a boundary still moves to the following slot.
        long firstSlot = (Math.floorDiv(millis / 1000, 10800) + 1) * 10800;
        LocalDate first = LocalDate.ofInstant(Instant.ofEpochSecond(firstSlot), ZoneOffset.UTC);
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            // The UTC date of the first slot plus 1 to 5 days, each taken at midnight in the
            // default zone so the formatter prints that calendar day.
            Date day = Date.from(first.plusDays(i).atStartOfDay(ZoneId.systemDefault()).toInstant());
            days.add(new SimpleDateFormat("dd MMMM,EEE").format(day));
        }
        return days;
    }

    /** The stand-in's sunrise or sunset: that UTC day's midnight plus the city's offset. */
    private static String sunTime(long dt, long offset) {
        // floorDiv(dt, 86400) × 86400 is dt's UTC midnight. For example, dt = 1700000000 gives
        // 1699920000, and with offset 3600 that becomes 1699923600. It is formatted in the default
        // time zone.
        return new SimpleDateFormat("hh:mm a").format(new Date((Math.floorDiv(dt, 86400) * 86400 + offset) * 1000));
    }

    private void store(String... keysAndValues) {
        // Arguments are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            prefs.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    private String stored(String key) {
        return prefs.getString(key, "");
    }

    private List<String> storedAll(String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(stored(key));
        }
        return values;
    }

    private static List<String> cityTexts(Activity city) {
        // Order matters: the expected lists in the tests follow this id order exactly.
        return texts(city, new int[] {R.id.weather_txt_temp_celsius, R.id.txt_wind, R.id.txt_humidity,
                R.id.txt_pressure, R.id.tv_city, R.id.tv_state, R.id.txt_sun_riseset, R.id.txtsunrise,
                R.id.txtsunset, R.id.tv_sunset});
    }

    private static List<String> texts(Activity screen, int[] ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(screen, id));
        }
        return texts;
    }

    private static String text(Activity screen, int id) {
        // Every id passed must be a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
