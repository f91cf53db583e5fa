/*
 * Serialized to JSON as adCode, sw, sh and device; the interstitial test checks the page gets the
 * code, the screen width and device.appid.
 */
package com.qq.e.o.h;

import com.qq.e.o.s.i.u.DeviceInfo;

/** The body of the page's loadAd request. */
public class LoadAdRequest {

    private String adCode;
    private int sw;
    private int sh;
    private DeviceInfo device;

    public LoadAdRequest(String adCode, int sw, int sh, DeviceInfo device) {
        this.adCode = adCode;
        this.sw = sw;
        this.sh = sh;
        this.device = device;
    }
}
