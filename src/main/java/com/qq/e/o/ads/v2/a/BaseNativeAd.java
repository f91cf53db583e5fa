/*
 * Base for native ads: keeps the container the ad goes into and the app's listener, and reports a
 * bad config as onNoAD with code 1, "ad config error"; tests see this for a wrong type or an empty
 * code.
 */
package com.qq.e.o.ads.v2.a;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.ai;

public abstract class BaseNativeAd extends BaseAd {

    protected ViewGroup container;
    protected NativeADListener listener;

    public BaseNativeAd(ai adConfig, Activity activity, ViewGroup container, NativeADListener listener) {
        super(activity);
        this.container = container;
        this.listener = listener;
    }

    protected void onConfigError() {
        if (listener != null) {
            listener.onNoAD(new AdError(1, "ad config error"));
        }
    }
}
