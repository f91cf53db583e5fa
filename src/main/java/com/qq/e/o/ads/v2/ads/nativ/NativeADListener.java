/*
 * Callbacks to an app from a native ad; an unfilled or failed load gets onNoAD.
 */
package com.qq.e.o.ads.v2.ads.nativ;

import com.qq.e.o.ads.v2.error.AdError;

public interface NativeADListener {

    void onADPresent();

    void onADClicked();

    void onADClose();

    void onNoAD(AdError error);
}
