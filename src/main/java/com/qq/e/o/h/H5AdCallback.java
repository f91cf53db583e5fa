package com.qq.e.o.h;

/** What the H5 ad page and its load tell an ad. */
public interface H5AdCallback {

    void onLoadResult(boolean state, int code);

    void onLoaded();

    void onExposure();

    void onCountdown(long millis);

    void onAdClicked();

    void onClose();

    void onError(int code);
}
