/*
 * Base for interstitial ads: keeps the app's listener beside the activity from BaseAd, and reports
 * a bad config as onNoAD with code 1, "ad config error", skipped when the listener is null.
 */
package com.qq.e.o.ads.v2.a;

import android.app.Activity;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.ai;

public abstract class BaseInterstitialAd extends BaseAd {

    protected InterstitialADListener listener;

    public BaseInterstitialAd(ai adConfig, Activity activity, InterstitialADListener listener) {
        super(activity);
        this.listener = listener;
    }

    protected void onConfigError() {
        if (listener != null) {
            listener.onNoAD(new AdError(1, "ad config error"));
        }
    }
}
