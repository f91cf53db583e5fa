/*
 * The one app-facing operation of a native ad: destroying it.
 */
package com.qq.e.o.ads.v2.d;

public interface INativeAd {

    void destroy();
}
