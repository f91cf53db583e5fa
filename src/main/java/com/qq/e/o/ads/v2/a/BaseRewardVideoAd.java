/*
 * Holds what a reward video ad needs: the app's activity, the cpId and chId strings, and the
 * listener. Unlike the other bases it does not extend BaseAd.
 */
package com.qq.e.o.ads.v2.a;

import android.app.Activity;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;

public abstract class BaseRewardVideoAd {

    protected Activity activity;
    protected String cpId;
    protected String chId;
    protected RewardVideoADListener listener;

    public BaseRewardVideoAd(Activity activity, String cpId, String chId, RewardVideoADListener listener) {
        this.activity = activity;
        this.cpId = cpId;
        this.chId = chId;
        this.listener = listener;
    }
}
