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

    // POSTs paramBody as JSON to paramUrl off the main thread and hands the answer's text, or the
    // exception of a failed request, to paramCallback on the main thread.
    public static void OooO00o(Activity paramActivity, String paramUrl, OooO00o_2 paramCallback, String paramBody) {
        new Thread(() -> {
            try {
                String answer = post(paramUrl, paramBody);
                paramActivity.runOnUiThread(() -> paramCallback.OooO00o(answer));
            } catch (Exception exception) {
                paramActivity.runOnUiThread(() -> paramCallback.OooO00o(exception));
            }
        }).start();
    }

    private static String post(String paramUrl, String paramBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(paramUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(paramBody.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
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
            connection.disconnect();
        }
    }
}
