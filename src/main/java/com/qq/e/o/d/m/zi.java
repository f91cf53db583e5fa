package com.qq.e.o.d.m;

public class zi {

    /** The ad type. */
    private int ztaps;
    /** The ad code. */
    private String ztapsd;

    public int getZtaps() {
        return ztaps;
    }

    public String getZtapsd() {
        return ztapsd;
    }
}
