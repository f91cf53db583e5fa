/*
 * Runs the three formats end to end and prints what an app would see: the interstitial's countdown
 * text each second, then a native ad in a container, then the reward video in its own activity,
 * and last the reports the server received.
 */
package com.qq.e.o.ads.v2.h5;

import static com.qq.e.o.ads.v2.h5.Recorder.config;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.o.h.H5WebViewManager;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.x.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The app's part for each format, the stand-ins playing the ad network. Run it: mvn -q test -Dtest=AdsExample */
public class AdsExample extends AdTest {

    @Test
    public void run() throws Exception {
        System.out.println("== interstitial");
        H5InterstitialAd interstitial = new H5InterstitialAd(config(2, "code-1"), activity, listener);
        BridgeWebView webView = H5WebViewManager.getInstance().getWebView();
        // Each format shares one handshake: finishLoad ends the page load, and each answer
        // responds to the ad's pending call to the page.
        page.finishLoad(webView);
        page.answer(webView);
        interstitial.showAd();
        page.answer(webView);
        ViewGroup popup = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // Child 1 of the popup content is the countdown text view, which also closes the ad once
        // the countdown is over.
        TextView countdown = (TextView) popup.getChildAt(1);
        // Six one-second steps of the main looper run the countdown past its end, printing the
        // text at each step.
        for (int second = 0; second < 6; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println(countdown.getText());
        }
        // Raising the page's click event before closing gives the listener onADClicked and sends
        // the click report.
        page.raise(webView, "action_ad_click", null);
        countdown.performClick();

        System.out.println("== native");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new H5NativeAd(config(4, "code-1"), activity, container, listener, true);
        webView = H5WebViewManager.getInstance().getWebView();
        page.finishLoad(webView);
        page.answer(webView);
        // Two answers: the first to the load request, the second to the next call, after which the
        // ad is present.
        page.answer(webView);
        page.raise(webView, "action_ad_click", null);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();

        System.out.println("== reward video");
        H5RewardVideoAd video = new H5RewardVideoAd(activity, "cp-1", "ch-1", listener);
        // Robolectric records a started intent instead of launching it, so the example builds
        // VideoActivity from that intent.
        VideoActivity videoActivity = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The activity's content view is the bridge web view itself, so it is child 0 of the
        // content frame.
        webView = (BridgeWebView) ((ViewGroup) videoActivity.findViewById(android.R.id.content)).getChildAt(0);
        page.finishLoad(webView);
        page.answer(webView);
        video.showAD();
        page.answer(webView);
        // Closing finishes VideoActivity before the reports are printed.
        page.raise(webView, "action_ad_close", null);

        System.out.println("== reports");
        // Waits for six reports: request, exposure and click from each of the interstitial and
        // native ads.
        for (String report : server.await(6)) {
            System.out.println(report);
        }
    }
}
