/*
 * Makes a new DeviceInfo of the screen's width and height; appid is left unset.
 */
package com.qq.e.o.s.i.u;

import android.content.Context;

import com.qq.e.o.DeviceUtils;

public class DeviceInfoProvider {

    public static DeviceInfo get(Context context) {
        return new DeviceInfo(DeviceUtils.getScreenWidth(context), DeviceUtils.getScreenHeight(context));
    }
}
