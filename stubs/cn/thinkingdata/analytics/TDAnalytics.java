// Replacement for the ShuShu analytics SDK (not served by any registry): sends each tracked event,
// with its properties, the super properties and the login id, as JSON to the configured server.
package cn.thinkingdata.analytics;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TDAnalytics {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    private static String sAppId;
    private static String sServerUrl;
    private static final String DISTINCT_ID = UUID.randomUUID().toString();
    private static String sAccountId;
    private static int sAutoTrack;
    private static JSONObject sSuperProperties = new JSONObject();

    public static void init(Context context, String appId, String serverUrl) {
        sAppId = appId;
        sServerUrl = serverUrl;
    }

    public static void enableAutoTrack(int autoTrackTypes) {
        // Only stores the flags, which are sent in each event's autoTrack field; unlike the real
        // SDK, which records app start and end events itself, this stub tracks nothing
        // automatically.
        sAutoTrack = autoTrackTypes;
    }

    public static void setSuperProperties(JSONObject properties) {
        sSuperProperties = properties;
    }

    public static void login(String accountId) {
        sAccountId = accountId;
    }

    public static void track(String eventName, JSONObject properties) {
        if (sServerUrl == null) {
            return;
        }
        try {
            JSONObject merged = new JSONObject(sSuperProperties.toString());
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, properties.get(key));
            }
            JSONObject event = new JSONObject()
                    .put("appId", sAppId)
                    .put("event", eventName)
                    .put("distinctId", DISTINCT_ID)
                    .put("accountId", sAccountId == null ? JSONObject.NULL : sAccountId)
                    .put("time", System.currentTimeMillis())
                    .put("autoTrack", sAutoTrack)
                    .put("properties", merged);
            String url = sServerUrl + "/sync";
            SENDER.execute(() -> post(url, event.toString()));
        } catch (Exception e) {
            System.out.println("[TDAnalytics] track " + eventName + " failed: " + e);
        }
    }

    private static void post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            System.out.println("[TDAnalytics] send failed: " + e);
        }
    }
}
