package com.qq.e.o.ads.v2;

/** The ad network's address, which the app sets before it creates an ad: the H5 pages load from it and the reports post to it. */
public class AdSettings {

    private static String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
