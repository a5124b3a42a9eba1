/*
 * STAND-IN, not the real thing: a small local HTTP server that replaces two outside servers the
 * app talks to, neither of which can be reached here:
 *   - the weather service (OpenWeatherMap-style current weather and 5-day/3-hour forecast JSON),
 *   - the ad-config server (the one "@"-separated config line the app reads at start).
 * It also serves two tiny HTML pages for the privacy-policy WebView.
 *
 * Plain Java 17, com.sun.net.httpserver only. Binds 127.0.0.1 only.
 *
 *   GET /config.txt                          the config line (stubs/data/ad-config.txt, or the
 *                                            line set with setConfigLine), text/plain UTF-8
 *   GET /privacy.html, /privacy-more.html    stubs/data/privacy.html (links to the second page)
 *   GET /data/2.5/weather?q=PLACE&appid=KEY  current weather JSON
 *   GET /data/2.5/forecast?q=PLACE&appid=KEY forecast JSON (3-hourly, six UTC calendar dates)
 *   missing/empty appid -> 401 {"cod":401,"message":"Invalid API key"}
 *   unknown place       -> 404 {"cod":"404","message":"city not found"}
 *   any other path      -> 404
 *
 * PLACE is the app's "city, state, country, postal" text; the city is the text before the first
 * comma, matched case-insensitively against the "name" column of stubs/data/cities.csv.
 *
 * Values (all from the city's row; the row is re-read on every request):
 *   current:  main.temp = temp_kelvin exactly, pressure/humidity/wind/weather/icon as in the row,
 *             dt = now (epoch seconds), sys.sunrise/sunset = today's 00:00 UTC + the row's offsets.
 *   forecast: entries every 3 h from the next 3-hour UTC slot after now up to 21:00 UTC of the
 *             fifth date after the first entry's date (so six distinct dt_txt dates, 41..48
 *             entries). main.temp = temp_kelvin + TEMP_DELTA[utcHour / 3]; pressure, humidity,
 *             wind, main and description as in the row; the icon's last letter is 'd' when the
 *             slot lies between the row's sunrise and sunset offsets, else 'n'. dt_txt is
 *             "yyyy-MM-dd HH:mm:ss" in UTC.
 *
 * Data directory: System property "stubs.dir" if set, else "stubs" under the working directory;
 * the files are read from its "data" subfolder.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

    /** Kelvin added to the base temperature for the 3-hour UTC slots 00, 03, 06, ... 21. */
    private static final int[] TEMP_DELTA = {-2, -3, -1, 1, 3, 2, 0, -1};

    private static final long SLOT = 3 * 3600L;
    private static final long DAY = 86400L;
    private static final DateTimeFormatter DT_TXT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT).withZone(ZoneOffset.UTC);

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private volatile String configLine;

    private StubServer(HttpServer server, ExecutorService executor, Path dataDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        String dir = System.getProperty("stubs.dir");
        Path base = (dir != null && !dir.isEmpty())
                ? Paths.get(dir)
                : Paths.get(System.getProperty("user.dir"), "stubs");
        final HttpServer http;
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot bind 127.0.0.1:" + port, e);
        }
        AtomicInteger n = new AtomicInteger();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        StubServer stub = new StubServer(http, pool, base.resolve("data"));
        http.createContext("/", stub::handle);
        http.setExecutor(pool);
        // HttpServer's dispatcher thread inherits the daemon flag of the thread that calls
        // start(); starting from a daemon thread keeps a forgotten server from holding the JVM.
        Thread starter = new Thread(http::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return stub;
    }

    /** For example "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Serve this line at /config.txt instead of the file's; null goes back to the file. */
    public void setConfigLine(String line) {
        this.configLine = line;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port);
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            stub.stop();
            done.countDown();
        }));
        System.out.println(stub.baseUrl());
        System.out.flush();
        done.await();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        try {
            String path = ex.getRequestURI().getRawPath();
            switch (path) {
                case "/config.txt":
                    send(ex, 200, "text/plain; charset=utf-8", configText());
                    return;
                case "/privacy.html":
                case "/privacy-more.html":
                    send(ex, 200, "text/html; charset=utf-8",
                            Files.readString(dataDir.resolve(path.substring(1)), StandardCharsets.UTF_8));
                    return;
                case "/data/2.5/weather":
                case "/data/2.5/forecast":
                    weather(ex, path.endsWith("/forecast"));
                    return;
                default:
                    send(ex, 404, "text/plain; charset=utf-8", "Not Found\n");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", "stub server error: " + e + "\n");
        } finally {
            ex.close();
        }
    }

    private String configText() throws IOException {
        String line = configLine;
        if (line == null) {
            List<String> lines = Files.readAllLines(dataDir.resolve("ad-config.txt"), StandardCharsets.UTF_8);
            line = lines.isEmpty() ? "" : lines.get(0).trim();
        }
        return line + "\n";
    }

    private void weather(HttpExchange ex, boolean forecast) throws IOException {
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String key = query.get("appid");
        // Any non-blank appid is accepted; the real weather service also answers 401 for a key it
        // does not recognise.
        if (key == null || key.trim().isEmpty()) {
            send(ex, 401, "application/json; charset=utf-8", "{\"cod\":401,\"message\":\"Invalid API key\"}");
            return;
        }
        String place = query.getOrDefault("q", "");
        int comma = place.indexOf(',');
        // Only the text before the first comma is matched, and the first matching row wins, so
        // same-named cities in different countries cannot be told apart the way a country code
        // separates them on the real service.
        String cityName = (comma >= 0 ? place.substring(0, comma) : place).trim();
        City city = findCity(cityName);
        if (city == null) {
            send(ex, 404, "application/json; charset=utf-8", "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000L;
        String body = forecast ? forecastJson(city, now) : currentJson(city, now);
        send(ex, 200, "application/json; charset=utf-8", body);
    }

    // ---------------------------------------------------------------- JSON

    private static String currentJson(City c, long now) {
        // Sunrise and sunset are today's UTC midnight plus fixed row offsets, so they are the same
        // clock times every day instead of computed for the date and place.
        long midnight = Math.floorDiv(now, DAY) * DAY;
        StringBuilder sb = new StringBuilder(512);
        sb.append("{\"coord\":{\"lon\":").append(c.lon).append(",\"lat\":").append(c.lat).append('}');
        sb.append(",\"weather\":[");
        weatherObject(sb, c, c.icon);
        sb.append(']');
        sb.append(",\"main\":{\"temp\":").append(num(c.tempK))
                .append(",\"pressure\":").append(c.pressure)
                .append(",\"humidity\":").append(c.humidity).append('}');
        sb.append(",\"wind\":{\"speed\":").append(c.windSpeed).append(",\"deg\":").append(c.windDeg).append('}');
        sb.append(",\"sys\":{\"sunrise\":").append(midnight + c.sunrise)
                .append(",\"sunset\":").append(midnight + c.sunset).append('}');
        sb.append(",\"dt\":").append(now);
        sb.append(",\"name\":").append(str(c.name));
        sb.append(",\"cod\":200}");
        return sb.toString();
    }

    private static String forecastJson(City c, long now) {
        // The real forecast has 40 entries; this one runs to 21:00 UTC five dates after the first
        // slot, e.g. now 10:30 UTC gives a first slot at 12:00, so 4 slots that day plus 5 × 8
        // later = 44 entries.
        long first = (Math.floorDiv(now, SLOT) + 1) * SLOT;
        LocalDate firstDate = Instant.ofEpochSecond(first).atZone(ZoneOffset.UTC).toLocalDate();
        long last = firstDate.plusDays(5).atStartOfDay(ZoneOffset.UTC).toEpochSecond() + 21 * 3600L;
        StringBuilder list = new StringBuilder(16384);
        int count = 0;
        for (long t = first; t <= last; t += SLOT) {
            long secOfDay = Math.floorMod(t, DAY);
            int slot = (int) (secOfDay / SLOT);
            boolean day = Math.floorMod(secOfDay - c.sunrise, DAY) < Math.floorMod(c.sunset - c.sunrise, DAY);
            String icon = c.icon.substring(0, c.icon.length() - 1) + (day ? 'd' : 'n');
            if (count > 0) {
                list.append(',');
            }
            list.append("{\"dt\":").append(t);
            // Temperatures repeat the same eight-step pattern every date instead of varying, e.g.
            // a 290 K row gives 288 at 00:00 UTC and 293 at 12:00 UTC.
            list.append(",\"main\":{\"temp\":").append(num(c.tempK.add(BigDecimal.valueOf(TEMP_DELTA[slot]))))
                    .append(",\"pressure\":").append(c.pressure)
                    .append(",\"humidity\":").append(c.humidity).append('}');
            list.append(",\"weather\":[");
            weatherObject(list, c, icon);
            list.append(']');
            list.append(",\"wind\":{\"speed\":").append(c.windSpeed).append(",\"deg\":").append(c.windDeg).append('}');
            list.append(",\"dt_txt\":").append(str(DT_TXT.format(Instant.ofEpochSecond(t))));
            list.append('}');
            count++;
        }
        return "{\"cod\":\"200\",\"cnt\":" + count + ",\"list\":[" + list
                + "],\"city\":{\"name\":" + str(c.name) + "}}";
    }

    private static void weatherObject(StringBuilder sb, City c, String icon) {
        sb.append("{\"main\":").append(str(c.main))
                .append(",\"description\":").append(str(c.description))
                .append(",\"icon\":").append(str(icon)).append('}');
    }

    private static String num(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    private static String str(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    // ---------------------------------------------------------------- data

    private static final class City {
        String name, main, description, icon;
        String lat, lon, windSpeed, windDeg; // numeric text, written to the JSON as numbers
        BigDecimal tempK;
        long pressure, humidity, sunrise, sunset;
    }

    private City findCity(String name) throws IOException {
        if (name.isEmpty()) {
            return null;
        }
        List<String> lines = Files.readAllLines(dataDir.resolve("cities.csv"), StandardCharsets.UTF_8);
        for (int i = 1; i < lines.size(); i++) { // line 0 is the header
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", -1);
            if (f.length < 13 || !f[0].trim().equalsIgnoreCase(name)) {
                continue;
            }
            City c = new City();
            c.name = f[0].trim();
            c.lat = number(f[1]);
            c.lon = number(f[2]);
            c.tempK = new BigDecimal(f[3].trim());
            c.pressure = Long.parseLong(f[4].trim());
            c.humidity = Long.parseLong(f[5].trim());
            c.windSpeed = number(f[6]);
            c.windDeg = number(f[7]);
            c.main = f[8].trim();
            c.description = f[9].trim();
            c.icon = f[10].trim();
            c.sunrise = Long.parseLong(f[11].trim());
            c.sunset = Long.parseLong(f[12].trim());
            return c;
        }
        return null;
    }

    /** Validates a numeric CSV cell and returns it in plain JSON number form. */
    private static String number(String cell) {
        return num(new BigDecimal(cell.trim()));
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, StandardCharsets.UTF_8);
            String v = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "";
            out.putIfAbsent(k, v);
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
