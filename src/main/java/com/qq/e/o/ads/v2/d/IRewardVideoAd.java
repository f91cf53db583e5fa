/*
 * Operations a reward video ad offers its app, as declared here.
 */
package com.qq.e.o.ads.v2.d;

public interface IRewardVideoAd {

    void showAD();

    void hasShown();

    int getExpireTimestamp();
}
