/*
 * Tests the reward video ad, which runs in VideoActivity: start builds the activity from the
 * intent the ad launched, checks it registered itself, and checks the page's load request carries
 * cpId and chId. The tests cover a full show through close and a page error, each then sending a
 * stray event so an ended ad's listener must not record it.
 */
package com.qq.e.o.ads.v2.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.x.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class H5RewardVideoAdTest extends AdTest {

    private H5RewardVideoAd ad;
    private BridgeWebView webView;

    private ActivityController<VideoActivity> start(String cpId) throws Exception {
        ad = new H5RewardVideoAd(activity, cpId, "ch-1", listener);
        // Robolectric records the started intent rather than launching it, so the activity is
        // built from it here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        assertSame(controller.get(), H5RewardVideoAd.activeActivities.get("VideoActivity"));
        // The web view is the activity's whole content view.
        webView = (BridgeWebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        page.finishLoad(webView);
        JsonObject request = page.answer(webView);
        assertEquals(cpId, request.get("cpId").getAsString());
        assertEquals("ch-1", request.get("chId").getAsString());
        return controller;
    }

    /** A later ad's event must not reach a listener whose ad has ended. */
    private void sendLaterAdEvent() {
        // Scoped to this package like VideoActivity's own events; idling the main looper then
        // delivers it to any receiver still registered.
        activity.sendBroadcast(new Intent("action_reward").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsRewardsAndCloses() throws Exception {
        ActivityController<VideoActivity> controller = start("cp-1");
        ad.showAD();
        page.answer(webView);
        page.raise(webView, "action_ad_click", null);
        page.raise(webView, "action_ad_close", null);
        sendLaterAdEvent();
        // The sequence ends at onADClose, so the later action_reward added nothing.
        assertEquals(Arrays.asList("onVideoCached", "onADShow", "onADExpose", "onReward", "onVideoComplete",
                "onADClick", "onADClose"), listener.events);
        // Every broadcast sent during the test was scoped to this app's package.
        for (Intent broadcast : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            assertEquals(activity.getPackageName(), broadcast.getPackage());
        }
        assertTrue(controller.get().isFinishing());
        // Destroying the activity removes its entry from the registry.
        controller.destroy();
        assertFalse(H5RewardVideoAd.activeActivities.containsKey("VideoActivity"));
    }

    @Test
    public void pageErrorGivesNoAdAndFinishes() throws Exception {
        ActivityController<VideoActivity> controller = start("unknown");
        sendLaterAdEvent();
        // The page answers the unknown cpId with error 404, the only event the listener sees, and
        // the activity finishes.
        assertEquals(Arrays.asList("onNoAD 404 no video"), listener.events);
        assertTrue(controller.get().isFinishing());
    }
}
