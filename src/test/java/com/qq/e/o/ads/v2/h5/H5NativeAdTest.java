/*
 * Tests the native ad placed in a container set as the activity's content: a full present, click
 * and close, and a code the page does not fill.
 */
package com.qq.e.o.ads.v2.h5;

import static com.qq.e.o.ads.v2.h5.Recorder.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.o.h.H5WebViewManager;
import com.qq.e.o.web.BridgeWebView;

import org.junit.Test;

import java.util.Arrays;

public class H5NativeAdTest extends AdTest {

    /**
     * Can use activity here because AdTest's field initializers run before this subclass's.
     */
    private final FrameLayout container = new FrameLayout(activity);

    private BridgeWebView load(String adCode) throws Exception {
        activity.setContentView(container);
        new H5NativeAd(config(4, adCode), activity, container, listener, true);
        BridgeWebView webView = H5WebViewManager.getInstance().getWebView();
        page.finishLoad(webView);
        page.answer(webView);
        return webView;
    }

    @Test
    public void presentsInContainerAndCloses() throws Exception {
        BridgeWebView webView = load("code-1");
        // After the load answer alone the container stays hidden.
        assertEquals(View.INVISIBLE, container.getVisibility());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Height is 9/16 of the screen width with integer division first: a width of 480 gives 480
        // / 16 * 9 = 270.
        assertEquals(width / 16 * 9, webView.getLayoutParams().height);

        // The second answer presents the ad: the container shows, with the close view as child 1
        // of the ad's layout.
        page.answer(webView);
        assertEquals(View.VISIBLE, container.getVisibility());
        View close = ((ViewGroup) container.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        page.raise(webView, "action_ad_click", null);
        close.performClick();
        // Closing removes the ad's view from the container and releases the shared web view.
        assertEquals(0, container.getChildCount());
        assertNull(H5WebViewManager.getInstance().getWebView());
        assertEquals(Arrays.asList("onADPresent", "onADClicked", "onADClose"), listener.events);
        assertReported(4);
    }

    @Test
    public void unfilledCodeGivesNoAd() throws Exception {
        load("unknown");
        // An unfilled code leaves the container hidden and gives onNoAD 5 with an empty message.
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(Arrays.asList("onNoAD 5 "), listener.events);
    }
}
