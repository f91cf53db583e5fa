package com.qq.e.o.d.m;

/** An ad config as the ad network sends it. */
public class ai {

    private int sdt;
    private zc ZTAdConfig;

    public int getSdt() {
        return sdt;
    }

    public zc getZTAdConfig() {
        return ZTAdConfig;
    }
}
