package com.qq.e.o.s.i.u;

/** The device info sent with a load request and with each report. */
public class DeviceInfo {

    private int sw;
    private int sh;
    private String appid;

    DeviceInfo(int sw, int sh) {
        this.sw = sw;
        this.sh = sh;
    }

    public int getSw() {
        return sw;
    }

    public int getSh() {
        return sh;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
