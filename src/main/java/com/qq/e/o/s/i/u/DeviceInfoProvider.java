package com.qq.e.o.s.i.u;

import android.content.Context;

import com.qq.e.o.DeviceUtils;

public class DeviceInfoProvider {

    public static ti get(Context context) {
        return new ti(DeviceUtils.getScreenWidth(context), DeviceUtils.getScreenHeight(context));
    }
}
