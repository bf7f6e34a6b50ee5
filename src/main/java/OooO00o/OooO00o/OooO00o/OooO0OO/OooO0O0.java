/*
 * Sends a JSON POST on a new thread, reads the whole reply as UTF-8 and delivers the outcome
 * through the Activity's UI thread to a two-method callback. Only 2xx statuses count as an answer.
 * Any other status, like a connection or I/O failure, arrives as an exception instead.
 */
package OooO00o.OooO00o.OooO00o.OooO0OO;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class OooO0O0 {
    private OooO0O0() {}

    // POSTs body as JSON to url off the main thread and hands the answer's text, or the
    // exception of a failed request, to callback on the main thread.
    public static void OooO00o(Activity activity, String url, OooO00o_2 callback, String body) {
        // Each call starts its own thread, and nothing limits or cancels these threads.
        new Thread(() -> {
            try {
                String answer = post(url, body);
                activity.runOnUiThread(() -> callback.OooO00o(answer));
            } catch (Exception exception) {
                activity.runOnUiThread(() -> callback.OooO00o(exception));
            }
        }).start();
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the status class: 200 and 204 give 2 and pass, while 404
            // gives 4 and throws, so an error status's body is never read.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
                return new String(answer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs after success and after every throw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
