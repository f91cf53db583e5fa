/*
 * Sends the ad network one JSON report per ad event: request, exposure or click, each with the sdt
 * number, the ad type and the device's screen size. The body is built and encoded on the caller's
 * thread, then posted on a background thread, so callers never wait on the network; a failed post
 * is only logged.
 */
package com.qq.e.o.ads.v2.a;

import android.app.Activity;
import android.content.Context;

import com.qq.e.o.JsonUtils;
import com.qq.e.o.Logger;
import com.qq.e.o.ThreadManager;
import com.qq.e.o.ads.v2.AdSettings;
import com.qq.e.o.s.i.u.DeviceInfoProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the ads that report share: their activity, and the request, exposure and click reports to the ad network. */
abstract class BaseAd {

    protected Activity activity;

    BaseAd(Activity activity) {
        this.activity = activity;
    }

    protected void reportRequest(Context context, int sdt, int adType) {
        report(context, "request", sdt, adType);
    }

    protected void reportExposure(Context context, int sdt, int adType) {
        report(context, "exposure", sdt, adType);
    }

    protected void reportClick(Context context, int sdt, int adType) {
        report(context, "click", sdt, adType);
    }

    private static void report(Context context, String event, int sdt, int adType) {
        // LinkedHashMap keeps insertion order, so the JSON reads event, sdt, adType, device, e.g.
        // "event":"click","sdt":1,"adType":2, which is the exact fragment the tests match.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("event", event);
        body.put("sdt", sdt);
        body.put("adType", adType);
        body.put("device", DeviceInfoProvider.get(context));
        final byte[] data = JsonUtils.toJson(body).getBytes(StandardCharsets.UTF_8);
        ThreadManager.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The address is read when the task runs, not when the report is queued, so it
                    // follows the setting at send time.
                    HttpURLConnection connection = (HttpURLConnection) new URL(AdSettings.getServerUrl() + "/report").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(data);
                    }
                    // Reading the response code makes the request complete; the code itself is not
                    // checked.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        });
    }
}
