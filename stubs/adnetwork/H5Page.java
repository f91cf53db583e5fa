package adnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad network's H5 pages (the ad page and the reward video page) and the browser engine that runs them:
 * Robolectric's WebView loads nothing and runs no JavaScript. On the library's web view it ends the page load through the
 * view's own WebViewClient, reads the message the native side last evaluated and answers it, and raises page events through
 * the JS interface, speaking only the library's bridge protocol.
 */
public class H5Page {

    private final Set<String> fillable;
    private String lastMessage;
    private boolean loaded;

    /** The ad codes (or reward video cp ids) this page can fill. */
    public H5Page(String... fillable) {
        this.fillable = new HashSet<>(Arrays.asList(fillable));
    }

    public void finishLoad(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
    }

    public void failLoad(WebView view, int errorCode) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onReceivedError(view, errorCode, "page load failed", view.getUrl());
        client.onPageFinished(view, view.getUrl());
    }

    /** Waits for the next message the native side evaluates, answers it as the page would, and returns its data. */
    public JsonObject answer(WebView view) throws Exception {
        String js = null;
        for (int i = 0; i < 500 && (js == null || js == lastMessage); i++) { // a new call is a new string
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(view).getLastEvaluatedJavascript();
            Thread.sleep(10);
        }
        if (js == null || js == lastMessage) {
            throw new AssertionError("the native side called nothing");
        }
        lastMessage = js;
        JsonObject message = JsonParser.parseString(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getAsJsonObject();
        String data = message.get("data").getAsString();
        JsonObject request = data.isEmpty() ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
        switch (message.get("handlerName").getAsString()) {
            case "loadAd":
                loaded = fillable.contains(request.get("adCode").getAsString());
                break;
            case "loadVideo":
                loaded = fillable.contains(request.get("cpId").getAsString());
                raise(view, loaded ? "action_video_cached" : "action_ad_error", loaded ? null : "{\"code\":404,\"msg\":\"no video\"}");
                break;
            case "showAd":
                if (loaded && view.getUrl().endsWith("video.html")) {
                    for (String event : new String[]{"action_ad_show", "action_ad_expose", "action_reward", "action_ad_complete"}) {
                        raise(view, event, null);
                    }
                }
                break;
        }
        if (message.has("callbackId")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("responseId", message.get("callbackId").getAsString());
            reply.addProperty("responseData", loaded ? "{\"code\":0}" : "{\"code\":1,\"msg\":\"no fill\"}");
            post(view, reply);
        }
        return request;
    }

    /** Raises a page event, such as the user's click ("action_ad_click") or close ("action_ad_close"). */
    public void raise(WebView view, String event, String data) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", event);
        message.addProperty("data", data);
        post(view, message);
    }

    private static void post(WebView view, JsonObject message) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("AdBridgeNative");
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, message.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
