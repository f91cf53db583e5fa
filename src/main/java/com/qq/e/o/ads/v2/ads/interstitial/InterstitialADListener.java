/*
 * Callbacks to an app from an interstitial ad; tests see receive, exposure, click, close, or
 * onNoAD.
 */
package com.qq.e.o.ads.v2.ads.interstitial;

import com.qq.e.o.ads.v2.error.AdError;

public interface InterstitialADListener {

    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADClosed();

    void onNoAD(AdError error);
}
