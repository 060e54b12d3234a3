package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fires a tracking URL: a GET on a background thread whose answer is read and dropped.
 */
public final class UrlPinger {
    private UrlPinger() {}

    public static void ping(final String url) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                pingNow(url.trim());
            }
        }, "url-pinger").start();
    }

    /**
     * Fires the URL on the calling thread; returns the HTTP status, or -1 when it can't be reached.
     */
    public static int pingNow(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (body != null) {
                body.close();
            }
            return code;
        } catch (Exception e) {
            Logger.error("UrlPinger", "ping " + url, e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
