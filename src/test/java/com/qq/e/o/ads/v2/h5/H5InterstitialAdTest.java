/*
 * Tests the interstitial ad: load checks the page's load request carries the ad code, screen width
 * and app id, and the tests then cover a full show with countdown, click and close; destroy while
 * showing; an unfilled code and a failed page load; and configs rejected before any page loads.
 */
package com.qq.e.o.ads.v2.h5;

import static com.qq.e.o.ads.v2.h5.Recorder.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.e.o.h.H5WebViewManager;
import com.qq.e.o.web.BridgeWebView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class H5InterstitialAdTest extends AdTest {

    private H5InterstitialAd ad;

    /**
     * Builds the ad, ends the page load and answers its load request, leaving the loaded ad in the
     * ad field.
     */
    private BridgeWebView load(String adCode) throws Exception {
        ad = new H5InterstitialAd(config(2, adCode), activity, listener);
        BridgeWebView webView = H5WebViewManager.getInstance().getWebView();
        page.finishLoad(webView);
        JsonObject request = page.answer(webView);
        assertEquals(adCode, request.get("adCode").getAsString());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, request.get("sw").getAsInt());
        // The ad must fill in appid, since DeviceInfoProvider leaves it unset.
        assertEquals("app-1", request.getAsJsonObject("device").get("appid").getAsString());
        return webView;
    }

    private PopupWindow popup() {
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsCountsDownAndClosesOnTap() throws Exception {
        BridgeWebView webView = load("code-1");
        // The popup is already showing after load, before showAd is called.
        assertTrue(popup().isShowing());
        ad.showAd();
        page.answer(webView);
        TextView countdown = (TextView) ((ViewGroup) popup().getContentView()).getChildAt(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the text matches the countdown pattern with a single digit of seconds.
        assertTrue(countdown.getText().toString().matches("还剩 \\d s"));
        countdown.performClick();
        // A tap during the countdown is ignored and the popup stays open.
        assertTrue(popup().isShowing());

        page.raise(webView, "action_ad_click", null);
        // Five more seconds, seven in all, take the countdown to its end, where the text becomes
        // the close label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("点击关闭", countdown.getText().toString());
        countdown.performClick();
        // After the countdown a tap closes the popup.
        assertFalse(popup().isShowing());
        assertEquals(Arrays.asList("onADReceive", "onADExposure", "onADClicked", "onADClosed"), listener.events);
        assertReported(2);
    }

    @Test
    public void destroyWhileShowingTellsClosed() throws Exception {
        load("code-1");
        // Destroying a shown ad dismisses the popup, releases the shared web view and still tells
        // the listener onADClosed.
        ad.destroy();
        assertFalse(popup().isShowing());
        assertNull(H5WebViewManager.getInstance().getWebView());
        assertEquals(Arrays.asList("onADReceive", "onADClosed"), listener.events);
    }

    @Test
    public void failuresGiveNoAd() throws Exception {
        // The page answers the unknown code with no fill, which arrives as onNoAD 5 with an empty
        // message and shows no popup.
        load("unknown");
        assertNull(popup());
        new H5InterstitialAd(config(2, "code-1"), activity, listener);
        // A page load error of -2 passes straight through as the onNoAD code.
        page.failLoad(H5WebViewManager.getInstance().getWebView(), -2);
        assertEquals(Arrays.asList("onNoAD 5 ", "onNoAD -2 "), listener.events);
    }

    @Test
    public void wrongTypeOrEmptyCodeLoadsNoPage() {
        BridgeWebView before = H5WebViewManager.getInstance().getWebView();
        // Type 4 is wrong for an interstitial and 2 for a native ad, and an empty code is rejected
        // too, so none of these touch the shared web view and each gets onNoAD 1.
        new H5InterstitialAd(config(4, "code-1"), activity, listener);
        new H5InterstitialAd(config(2, ""), activity, listener);
        new H5NativeAd(config(2, "code-1"), activity, new FrameLayout(activity), listener, true);
        new H5NativeAd(config(4, ""), activity, new FrameLayout(activity), listener, true);
        assertSame(before, H5WebViewManager.getInstance().getWebView());
        assertEquals(Arrays.asList("onNoAD 1 ad config error", "onNoAD 1 ad config error",
                "onNoAD 1 ad config error", "onNoAD 1 ad config error"), listener.events);
    }
}
