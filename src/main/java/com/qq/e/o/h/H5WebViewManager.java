/*
 * One shared holder for the web view that loads the ad network's H5 ad page. init replaces any
 * earlier view with a new one, routes the page's action_ad_click event to the callback, and
 * reports the page load through onLoadResult; release only drops the reference, so getWebView
 * returns null until the next init.
 */
package com.qq.e.o.h;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.o.ads.v2.AdSettings;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

/** Holds the web view that runs the ad network's H5 ad page. */
public class H5WebViewManager {

    private static final H5WebViewManager INSTANCE = new H5WebViewManager();

    private BridgeWebView webView;

    public static H5WebViewManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final H5AdCallback callback) {
        webView = new BridgeWebView(context);
        webView.registerHandler("action_ad_click", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                callback.onAdClicked();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Last error code of this load; it stays 0 when none arrives, so onPageFinished
            // reports true with 0, or e.g. false with -2, which the interstitial test sees as
            // onNoAD -2.
            private int errorCode;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                this.errorCode = errorCode;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onLoadResult(errorCode == 0, errorCode);
            }
        });
        webView.loadUrl(AdSettings.getServerUrl() + "/h5/ad.html");
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public void release() {
        webView = null;
    }
}
