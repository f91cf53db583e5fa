/*
 * Operations an interstitial ad offers its app: preload, show and destroy.
 */
package com.qq.e.o.ads.v2.d;

public interface IInterstitialAd {

    void onAdPreload();

    void showAd();

    void destroy();
}
