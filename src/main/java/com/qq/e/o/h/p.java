package com.qq.e.o.h;

import com.qq.e.o.s.i.u.DeviceInfo;

/** The body of the page's loadAd request. */
public class p {

    private String adCode;
    private int sw;
    private int sh;
    private DeviceInfo device;

    public p(String adCode, int sw, int sh, DeviceInfo device) {
        this.adCode = adCode;
        this.sw = sw;
        this.sh = sh;
        this.device = device;
    }
}
