/*
 * Runs each GET on a fresh background thread and hands the outcome back through a Handler on the
 * main looper, so listener callbacks may touch views. A completed request posts onResponse or
 * onError, and an IOException also ends in onError. Both carry the RequestType the caller passed,
 * so one listener can serve weather and forecast replies alike.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends an HTTP GET off the main thread. The body of a 2xx reply reaches onResponse on the main
 * thread; any other status, or a failure to connect or read, reaches onError with its reason.
 */
public final class RequestSender {
    private static final int TIMEOUT_MS = 15000;

    private RequestSender() {
    }

    /** showProgress: every caller passes false, and no progress is shown. */
    public static void send(Context context, final String url, final ResponseListener listener,
                            final RequestType type, boolean showProgress) {
        // The Handler is bound to the main looper whatever thread calls send.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both limits are 15 s. A stalled server therefore ends in a
                    // SocketTimeoutException, reported through onError, instead of a thread that
                    // waits forever.
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // getResponseCode connects and blocks until the status line arrives. Only
                    // 200–299 count as success, so a 304 or 404 goes to onError.
                    final int status = connection.getResponseCode();
                    if (status >= 200 && status < 300) {
                        // The whole body is read before posting, so the listener gets the full
                        // text as a String, typed Object in the listener.
                        final String body = read(connection.getInputStream());
                        mainHandler.post(() -> listener.onResponse(body, type));
                    } else {
                        InputStream error = connection.getErrorStream();
                        // getErrorStream can be null when the server sent no body. The reason is
                        // then just "HTTP 404"; otherwise the body follows after a colon.
                        final String reason = "HTTP " + status + (error == null ? "" : ": " + read(error));
                        mainHandler.post(() -> listener.onError(reason));
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // toString gives the exception's class and message, for example for a timeout
                    // or a refused connection.
                    final String reason = e.toString();
                    mainHandler.post(() -> listener.onError(reason));
                }
            }
        }).start();
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and decodes it as UTF-8 whatever charset the
     * server declares. try-with-resources closes the stream even when a read fails.
     */
    private static String read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
