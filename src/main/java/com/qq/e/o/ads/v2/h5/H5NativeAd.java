/*
 * Embeds an ad whose content is an HTML page in a bridge web view inside a container view supplied
 * by the caller. The constructor builds a hidden close button and, for a type 4 placement, starts
 * H5WebViewManager with this object as callback. onLoadResult sizes the web view to a 16:9 strip
 * of the screen width, adds it (and the close button when showClose is set) to the container while
 * keeping that container invisible, and sends the load request. A successful load leads straight
 * to callShowAd without any call from the caller, and confirmed exposure makes the container and
 * close button visible. Clicking close notifies the listener, empties the container and runs
 * destroy.
 */
package com.qq.e.o.ads.v2.h5;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.o.JsonUtils;
import com.qq.e.o.Logger;
import com.qq.e.o.ThreadManager;
import com.qq.e.o.ads.v2.a.BaseNativeAd;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.d.INativeAd;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.m.ai;
import com.qq.e.o.d.m.zc;
import com.qq.e.o.d.m.zi;
import com.qq.e.o.h.H5AdCallback;
import com.qq.e.o.h.H5Response;
import com.qq.e.o.h.H5WebViewManager;
import com.qq.e.o.h.LoadAdRequest;
import com.qq.e.o.s.i.u.DeviceInfo;
import com.qq.e.o.s.i.u.DeviceInfoProvider;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

import java.util.List;

public class H5NativeAd extends BaseNativeAd implements INativeAd, H5AdCallback {

    /**
     * Decides in onLoadResult whether the close button is attached to the ad at all.
     */
    private boolean showClose = false;
    /**
     * Created anew in each onLoadResult to hold the web view and optional close button; destroy
     * removes it from the caller's container.
     */
    RelativeLayout adContainer;
    private BridgeWebView webView;
    private TextView closeButton;
    /**
     * Assigned in loadAd, and only to this instance here, so page replies come back to this
     * class's own callbacks.
     */
    private H5AdCallback loadListener;
    private String appId;
    private String adCode;
    /**
     * Layout rules for the close button, built once in createCloseButton and reused each time it
     * is attached.
     */
    RelativeLayout.LayoutParams closeParams;
    private CountDownTimer countDownTimer = new CountDownTimer(5500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (loadListener != null) {
                loadListener.onCountdown(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (loadListener != null) {
                loadListener.onCountdown(0);
            }
        }
    };

    public H5NativeAd(ai adConfig, Activity activity, ViewGroup container, NativeADListener listener, boolean showClose) {
        super(adConfig, activity, container, listener);
        // showClose is stored and the close button built before handleConfig, so both already
        // exist by the time onLoadResult attaches them.
        this.showClose = showClose;
        createCloseButton(activity);
        handleConfig(adConfig);
    }

    /**
     * Only configs with sdt equal to 1 are handled, using just the first placement entry; anything
     * else leaves the ad idle with no error callback.
     */
    private void handleConfig(ai config) {
        if (config.getSdt() == 1) {
            zc ztAdConfig = config.getZTAdConfig();
            Logger.info("ztAdConfig ; " + ztAdConfig);
            if (ztAdConfig != null) {
                String ztaPid = ztAdConfig.getZta();
                List<zi> adconfigs = ztAdConfig.getZtapo();
                if (adconfigs != null && !adconfigs.isEmpty()) {
                    zi adconfig = adconfigs.get(0);
                    setupAd(ztaPid, adconfig);
                }
            }
        }
    }

    /**
     * Accepts only placement type 4 with a non-empty ad code, otherwise it calls onConfigError. On
     * success the request is reported and init is given this object, so its result arrives in
     * onLoadResult.
     */
    private void setupAd(String pid, zi adconfig) {
        int ztaps = adconfig.getZtaps();
        String adcode = adconfig.getZtapsd();
        if (ztaps != 4) {
            onConfigError();
            return;
        }
        if (TextUtils.isEmpty(adcode)) {
            onConfigError();
            return;
        }
        appId = pid;
        this.adCode = adcode;
        reportRequest(activity.getApplicationContext(), 1, ztaps);
        H5WebViewManager.getInstance().init(activity.getApplicationContext(), this);
    }

    /**
     * A 40 dp wide oval pinned top-right with 7 dp margins; it stays GONE until onExposure.
     */
    private void createCloseButton(Activity activity) {
        closeButton = new TextView(activity);
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.parseColor("#ffffffff"));
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        closeButton.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#80000000"));
        shape.setShape(GradientDrawable.OVAL);
        closeButton.setBackgroundDrawable(shape);

        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, activity.getResources().getDisplayMetrics());
        closeParams = new RelativeLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(margin, margin, margin, margin);

        closeButton.setOnClickListener(closeListener);

        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onLoadResult(boolean state, int code) {
        Logger.debug("H5.N.A.D", "state: " + state + " code: " + code);
        if (!state) {
            onError(code);
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // 16:9 ad area
        int height = width / 16 * 9;
        // Dividing before multiplying truncates: a 1080 px width gives 67 × 9 = 603 px, where an
        // exact 16:9 height would be 607.5.
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(width, height);
        webView = H5WebViewManager.getInstance().getWebView();
        // The shared web view may still belong to an earlier parent and must be detached before it
        // is added again.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        adContainer = new RelativeLayout(activity);
        adContainer.addView(webView, webParams);
        // The button may still be attached from an earlier load, so it is detached before it can
        // be re-added.
        if (closeButton != null) {
            ViewParent cParent = closeButton.getParent();
            if (cParent != null) {
                ((ViewGroup) cParent).removeView(closeButton);
            }
        }
        if (showClose) {
            adContainer.addView(closeButton, closeParams);
        }
        container.addView(adContainer);
        // INVISIBLE keeps the layout space reserved while hiding the ad until the page confirms
        // exposure.
        container.setVisibility(View.INVISIBLE);

        DeviceInfo device = DeviceInfoProvider.get(activity.getApplicationContext());
        int sw = device.getSw();
        int sh = device.getSh();
        device.setAppid(appId);
        loadAd(adCode, sw, sh, device, this);
    }

    @Override
    public void onLoaded() {
        ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callShowAd();
            }
        });
    }

    @Override
    public void onExposure() {
        if (listener != null) {
            listener.onADPresent();
        }
        countDownTimer.start();
        container.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        // Type 4 here matches the placement type that setupAd accepts.
        reportExposure(activity.getApplicationContext(), 1, 4);
    }

    @Override
    public void onCountdown(long millis) {

    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
        reportClick(activity.getApplicationContext(), 1, 4);
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onError(int code) {
        if (listener != null) {
            listener.onNoAD(new AdError(code, ""));
        }
    }

    /**
     * Same flow as the interstitial: the request is serialised off the main thread and sent to the
     * page's loadAd handler on it. Success leads to onLoaded, failure to onError(5), and an empty
     * or unparseable reply produces no callback.
     */
    private void loadAd(final String adCode, final int sw, final int sh, final DeviceInfo device, H5AdCallback loadListener) {
        this.loadListener = loadListener;
        ThreadManager.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                LoadAdRequest request = new LoadAdRequest(adCode, sw, sh, device);
                final String data = JsonUtils.toJson(request);
                ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        webView.callHandler("loadAd", data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Logger.debug("H5.N.A.D", "data: " + data);
                                if (!TextUtils.isEmpty(data)) {
                                    H5Response response = JsonUtils.fromJson(data, H5Response.class);
                                    if (response != null) {
                                        if (response.isSuccess()) {
                                            if (H5NativeAd.this.loadListener != null) {
                                                H5NativeAd.this.loadListener.onLoaded();
                                            }
                                        } else {
                                            if (H5NativeAd.this.loadListener != null) {
                                                H5NativeAd.this.loadListener.onError(5);
                                            }
                                        }
                                    }

                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Asks the page to display the ad; success leads to onExposure, failure to onError(5), and an
     * empty or unparseable reply to nothing.
     */
    private void callShowAd() {
        webView.callHandler("showAd", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (!TextUtils.isEmpty(data)) {
                    H5Response response = JsonUtils.fromJson(data, H5Response.class);
                    if (response != null) {
                        if (response.isSuccess()) {
                            if (loadListener != null)
                                loadListener.onExposure();
                        } else {
                            if (loadListener != null)
                                loadListener.onError(5);
                        }
                    }

                }
            }
        });
    }

    /**
     * Instance initialisers run before the constructor body, so this listener is already set when
     * createCloseButton uses it even though it is declared later. removeAllViews clears every
     * child of the caller's container, not only the ad.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onADClose();
            }
            if (container != null) {
                container.removeAllViews();
            }
            destroy();
        }
    };

    @Override
    public void destroy() {
        try {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
            if (closeButton != null) {
                ViewParent cParent = closeButton.getParent();
                if (cParent != null) {
                    ((ViewGroup) cParent).removeView(closeButton);
                }
            }
            if (container != null) {
                // Visibility is restored because the container may still be INVISIBLE if destroy
                // runs before exposure.
                container.setVisibility(View.VISIBLE);
                container.removeView(adContainer);
            }
            H5WebViewManager.getInstance().release();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
