/*
 * Records each ad callback it receives, both printing it and appending its name to a public list,
 * so one instance can listen to interstitial, native and reward video ads alike. Tests read the
 * list to check which callbacks arrived and in what order, and use config to build a parsed ad
 * config from a JSON text carrying the given ad type and code.
 */
package com.qq.e.o.ads.v2.h5;

import com.qq.e.o.JsonUtils;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.ai;

import java.util.ArrayList;
import java.util.List;

/** A listener of the three formats, as an app writes one: it prints each callback it gets and keeps its name. */
public class Recorder implements InterstitialADListener, NativeADListener, RewardVideoADListener {

    /**
     * Callback names in arrival order, so a test can compare the whole sequence at once.
     */
    public final List<String> events = new ArrayList<>();

    /** An ad config as the ad network sends it. */
    public static ai config(int adType, String adCode) {
        // The JSON is parsed by JsonUtils into an ai object.
        return JsonUtils.fromJson("{\"sdt\":1,\"ZTAdConfig\":{\"zta\":\"app-1\",\"ztapo\":[{\"ztaps\":" + adType
                + ",\"ztapsd\":\"" + adCode + "\"}]}}", ai.class);
    }

    /**
     * Every callback goes through here, so the printed log and the list always match.
     */
    private void on(String event) {
        System.out.println(event);
        events.add(event);
    }

    @Override public void onADReceive() { on("onADReceive"); }
    @Override public void onADExposure() { on("onADExposure"); }
    @Override public void onADClicked() { on("onADClicked"); }
    @Override public void onADClosed() { on("onADClosed"); }
    @Override public void onADPresent() { on("onADPresent"); }
    @Override public void onADClose() { on("onADClose"); }
    @Override public void onVideoCached() { on("onVideoCached"); }
    @Override public void onADShow() { on("onADShow"); }
    @Override public void onADExpose() { on("onADExpose"); }
    @Override public void onReward() { on("onReward"); }
    @Override public void onADClick() { on("onADClick"); }
    @Override public void onVideoComplete() { on("onVideoComplete"); }
    /**
     * Error code and message are appended, so a code of 5 with message "x" is recorded as "onNoAD
     * 5 x".
     */
    @Override public void onNoAD(AdError error) { on("onNoAD " + error.getErrorCode() + " " + error.getErrorMsg()); }
}
