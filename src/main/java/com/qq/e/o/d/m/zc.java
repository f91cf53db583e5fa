/*
 * An ad config's app id plus its list of zi entries, each an ad type and code.
 */
package com.qq.e.o.d.m;

import java.util.List;

public class zc {

    /** The app id. */
    private String zta;
    private List<zi> ztapo;

    public String getZta() {
        return zta;
    }

    public List<zi> getZtapo() {
        return ztapo;
    }
}
