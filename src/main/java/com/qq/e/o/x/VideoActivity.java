/*
 * Hosts the reward video page as its whole content and relays each page event as a broadcast of
 * the same action, scoped to this app. It registers itself in H5RewardVideoAd.activeActivities,
 * and once the page loads without error asks it to loadVideo with the intent's cpId and chId. The
 * static handler lets other code request showAd; action_ad_close also finishes the activity, and
 * onDestroy undoes the registration and handler.
 */
package com.qq.e.o.x;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.o.JsonUtils;
import com.qq.e.o.ads.v2.AdSettings;
import com.qq.e.o.ads.v2.h5.H5RewardVideoAd;
import com.qq.e.o.h.H5Response;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

/** Runs the ad network's reward video page and sends each of its events as the broadcast that H5RewardVideoAd listens for. */
public class VideoActivity extends Activity {

    private static final String[] ACTIONS = {"action_video_cached", "action_ad_show", "action_ad_expose", "action_reward",
            "action_ad_click", "action_ad_complete", "action_ad_close", "action_ad_error"};

    /** Message 1024 asks the page to show the video. */
    public static Handler handler;

    private BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once from the intent extras and serialized later as cpId and chId, which the reward
        // test checks reach the page.
        final Map<String, String> ids = new HashMap<>();
        ids.put("cpId", getIntent().getStringExtra("video_cp_id"));
        ids.put("chId", getIntent().getStringExtra("video_ch_id"));
        H5RewardVideoAd.activeActivities.put("VideoActivity", this);
        webView = new BridgeWebView(this);
        setContentView(webView);
        for (final String action : ACTIONS) {
            webView.registerHandler(action, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Intent intent = new Intent(action);
                    // Parsing is tried for every action, not only action_ad_error, so any event
                    // whose data is JSON of that shape gets error_code and error_msg extras; other
                    // data leaves them off.
                    H5Response error = JsonUtils.fromJson(data, H5Response.class);
                    if (error != null) {
                        intent.putExtra("error_code", error.getCode()).putExtra("error_msg", error.getMsg());
                    }
                    send(intent);
                }
            });
        }
        webView.setWebViewClient(new WebViewClient() {
            // Set on a load error so a later onPageFinished skips loadVideo; listeners hear of the
            // failure through action_ad_error instead.
            private boolean failed;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
                send(new Intent("action_ad_error").putExtra("error_code", errorCode).putExtra("error_msg", description));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!failed) {
                    webView.callHandler("loadVideo", JsonUtils.toJson(ids), null);
                }
            }
        });
        // Bound to the main looper, so showAd runs on the main thread whichever thread sends
        // message 1024; other messages do nothing.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1024) {
                    webView.callHandler("showAd", "", null);
                }
            }
        };
        webView.loadUrl(AdSettings.getServerUrl() + "/h5/video.html");
    }

    private void send(Intent intent) {
        // setPackage delivers the broadcast only to receivers in this app; the reward test checks
        // every broadcast carries the package.
        sendBroadcast(intent.setPackage(getPackageName()));
        if ("action_ad_close".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler = null;
        // The two-argument remove drops the entry only while it still maps to this activity, so a
        // newer VideoActivity's entry survives.
        H5RewardVideoAd.activeActivities.remove("VideoActivity", this);
        webView.destroy();
        super.onDestroy();
    }
}
