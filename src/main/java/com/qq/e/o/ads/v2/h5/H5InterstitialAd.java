/*
 * Shows an interstitial ad whose content is an HTML page in a bridge web view, placed inside a
 * square popup. The constructor reads the placement config and, when it is valid, starts
 * H5WebViewManager with this object as callback. onLoadResult builds the layout, attaches the
 * shared web view, creates the popup and sends a JSON load request to the page. A successful reply
 * reaches onLoaded, which shows the popup; showAd then asks the page to display. A successful
 * display reply reaches onExposure, which starts a countdown that unlocks closing. loadListener is
 * this same object, so page replies and timer ticks loop back into its own callbacks, and destroy
 * tears the views, popup and shared manager down.
 */
package com.qq.e.o.ads.v2.h5;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.o.DeviceUtils;
import com.qq.e.o.JsonUtils;
import com.qq.e.o.Logger;
import com.qq.e.o.ThreadManager;
import com.qq.e.o.ads.v2.a.BaseInterstitialAd;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.d.IInterstitialAd;
import com.qq.e.o.ads.v2.e.AdPopupWindow;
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
import java.util.Locale;

public class H5InterstitialAd extends BaseInterstitialAd implements IInterstitialAd, H5AdCallback {

    /**
     * Taken from H5WebViewManager in onLoadResult and set to null in destroy, so bridge calls rely
     * on onLoadResult having run first.
     */
    private BridgeWebView webView;
    /**
     * Created in createLayout; the web view is added into it so it sits beneath the countdown
     * label.
     */
    private RelativeLayout webContainer;
    /**
     * Built only once, in onLoadResult, and shown in onLoaded; destroy uses whether it is showing
     * to decide whether to report a close.
     */
    private AdPopupWindow dialog;
    /**
     * Shows the remaining seconds and, once canClose is set, acts as the close button.
     */
    private TextView countdownView;
    /**
     * Assigned in loadAd, and only ever to this instance here, so bridge replies and timer ticks
     * are routed back into this class's own callbacks.
     */
    private H5AdCallback loadListener;
    private String appId;
    private String adCode;
    /**
     * Set by onCountdown only when the rounded remaining time is zero; the countdown label's click
     * handler checks it before closing.
     */
    private boolean canClose = false;
    // Counts down before the ad may be closed
    private CountDownTimer countDownTimer = new CountDownTimer(5500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick passes the raw milliseconds on; onCountdown does the rounding and the
            // label update.
            if (loadListener != null) {
                loadListener.onCountdown(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            // Sending exactly 0 guarantees that onCountdown unlocks closing even if the last tick
            // rounded to a nonzero second.
            if (loadListener != null) {
                loadListener.onCountdown(0);
            }
        }
    };

    public H5InterstitialAd(ai adConfig, Activity activity, InterstitialADListener listener) {
        // The base class must be set up first because handleConfig uses activity and the reporting
        // helpers.
        super(adConfig, activity, listener);
        handleConfig(adConfig);
    }

    /**
     * Only configs with sdt equal to 1 are handled; any other value, a null ad config or an empty
     * list leaves the ad idle with no error callback. Only the first placement entry is used.
     */
    private void handleConfig(ai config) {
        if (config.getSdt() == 1) {
            zc ztAdConfig = config.getZTAdConfig();
            if (ztAdConfig != null) {
                String ztaPid = ztAdConfig.getZta();
                List<zi> adconfigs = ztAdConfig.getZtapo();
                if (adconfigs != null && !adconfigs.isEmpty()) {
                    zi adConfig = adconfigs.get(0);
                    setupAd(ztaPid, adConfig);
                }
            }
        }
    }

    /**
     * Accepts only placement type 2 with a non-empty ad code; otherwise onConfigError is called
     * and nothing is loaded. The request is reported before init, and init gets this as callback,
     * so its result arrives in onLoadResult.
     */
    private void setupAd(String pid, zi adconfig) {
        int ztaps = adconfig.getZtaps();
        String adcode = adconfig.getZtapsd();
        if (ztaps != 2) {
            onConfigError();
            return;
        }
        if (TextUtils.isEmpty(adcode)) {
            onConfigError();
            return;
        }
        appId = pid;
        adCode = adcode;
        reportRequest(activity.getApplicationContext(), 1, ztaps);
        H5WebViewManager.getInstance().init(activity.getApplicationContext(), this);
    }

    @Override
    public void onAdPreload() {

    }

    /**
     * Calls the page's showAd handler with an empty payload. The reply is parsed as H5Response:
     * success leads to onExposure, a failure to onError(5), and an empty or unparseable reply
     * triggers no callback at all.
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

    @Override
    public void showAd() {
        // The bridge call is posted to the main executor so the web view is touched from the main
        // thread whatever thread calls showAd.
        ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callShowAd();
            }
        });
    }

    @Override
    public void destroy() {
        // Cancelled first so no later tick writes to the label of a torn-down layout.
        countDownTimer.cancel();
        // onClose is reported only when the popup is on screen, so destroying an ad that was never
        // displayed fires no close event.
        if (loadListener != null && dialog != null
                && dialog.getPopupWindow() != null
                && dialog.getPopupWindow().isShowing()) {
            loadListener.onClose();
        }
        if (webView != null) {
            // The web view is detached before it is destroyed and the shared manager released; an
            // exception here is only printed, and the popup below is still dismissed.
            try {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.destroy();
                webView = null;
                H5WebViewManager.getInstance().release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (dialog != null) {
            // Nulling the popup makes a second destroy skip both the close report and the
            // dismissal.
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds a full-size translucent backdrop holding the web container and a top-right countdown
     * label. As a side effect it assigns webContainer and countdownView, so it must run before the
     * web view is attached and before any countdown tick arrives.
     */
    private ViewGroup createLayout(Activity activity) {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        GradientDrawable shape = new GradientDrawable();
        // Semi-transparent black backdrop behind the page.
        shape.setColor(Color.parseColor("#77000000"));
        shape.setShape(GradientDrawable.RECTANGLE);
        layout.setBackgroundDrawable(shape);

        webContainer = new RelativeLayout(activity);
        RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webContainer.setLayoutParams(wParams);
        layout.addView(webContainer);

        countdownView = new TextView(activity);
        countdownView.setTextColor(Color.parseColor("#ffffffff"));
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countdownView.setGravity(Gravity.CENTER);
        GradientDrawable countdownShape = new GradientDrawable();
        countdownShape.setColor(Color.parseColor("#80000000"));
        countdownShape.setShape(GradientDrawable.RECTANGLE);
        countdownView.setBackgroundDrawable(countdownShape);

        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the countdown reaches zero are ignored; afterwards destroy runs,
                // which reports onClose because the popup is showing.
                if (canClose) {
                    destroy();
                }
            }
        });

        // Density-independent sizes are converted to pixels: at density 3 the label is 288 px wide
        // with 48 px margins on every side.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, activity.getResources().getDisplayMetrics());
        int m16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams cvp = new RelativeLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        cvp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cvp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cvp.setMargins(m16, m16, m16, m16);
        layout.addView(countdownView, cvp);

        return layout;
    }

    @Override
    public void onLoadResult(boolean state, int code) {
        Logger.debug("H5.IAD", "state: " + state + " code: " + code);
        if (!state) {
            onError(code);
            return;
        }

        ViewGroup decorView = createLayout(activity);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView = H5WebViewManager.getInstance().getWebView();
        // The web view is shared through the manager and may still belong to an earlier layout; a
        // view can have only one parent, so it is detached before addView.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webContainer.addView(webView, webParams);

        if (dialog == null) {
            // The popup is a square whose side is 80% of the shorter screen side: a 1080 x 2340
            // screen gives 864 x 864 px.
            double size = Math.min(DeviceUtils.getScreenWidth(activity.getApplicationContext()), DeviceUtils.getScreenHeight(activity.getApplicationContext()));
            int dialogSize = (int) (size * 0.8);
            dialog = new AdPopupWindow
                    .Builder(activity.getApplicationContext())
                    .setContentView(decorView)
                    .setSize(dialogSize, dialogSize)
                    .setFocusable(false)
                    .setOutsideTouchable(false)
                    .build();
        }
        // Screen size and app id are sent to the page inside the load request.
        DeviceInfo device = DeviceInfoProvider.get(activity.getApplicationContext());
        int sw = device.getSw();
        int sh = device.getSh();
        device.setAppid(appId);
        // Passing this as the listener makes the page's reply return to onLoaded or onError on
        // this object.
        loadAd(adCode, sw, sh, device, this);
    }

    @Override
    public void onLoaded() {
        if (listener != null) {
            listener.onADReceive();
        }
        if (dialog != null) {
            View view = activity.getWindow().getDecorView();
            dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onExposure() {
        if (listener != null) {
            listener.onADExposure();
        }
        // The countdown starts only after the page confirms display, so closing unlocks roughly
        // 5.5 s after exposure.
        countDownTimer.start();
        // Type 2 here matches the placement type that setupAd accepts.
        reportExposure(activity.getApplicationContext(), 1, 2);
    }

    @Override
    public void onCountdown(long millis) {
        // Rounds to the nearest second: 3499 ms gives 3 and 3500 ms gives 4, so only values below
        // 500 ms count as zero.
        int totalSeconds = Math.round(millis / 1000f);
        // Remaining-seconds text formatted with the default locale.
        String time = String.format(Locale.getDefault(), "还剩 %d s", totalSeconds);
        if (totalSeconds == 0) {
            canClose = true;
            // Switches the label to its tap-to-close text once closing is allowed.
            countdownView.setText("点击关闭");
        } else {
            canClose = false;
            countdownView.setText(time);
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
        reportClick(activity.getApplicationContext(), 1, 2);
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onADClosed();
        }
    }

    @Override
    public void onError(int code) {
        if (listener != null) {
            listener.onNoAD(new AdError(code, ""));
        }
    }

    /**
     * Stores the callback, serialises the request on a background thread, then calls the page's
     * loadAd handler on the main thread. Success leads to onLoaded and failure to onError(5),
     * while an empty or unparseable reply produces no callback.
     */
    private void loadAd(final String adCode, final int sw, final int sh, final DeviceInfo device, H5AdCallback loadListener) {
        this.loadListener = loadListener;
        ThreadManager.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                LoadAdRequest request = new LoadAdRequest(adCode, sw, sh, device);
                final String data = JsonUtils.toJson(request);
                // The web view call must return to the main thread after the background
                // serialisation.
                ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        webView.callHandler("loadAd", data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Logger.debug("H5.IAD", "data: " + data);
                                if (!TextUtils.isEmpty(data)) {
                                    H5Response response = JsonUtils.fromJson(data, H5Response.class);
                                    if (response != null) {
                                        if (response.isSuccess()) {
                                            if (H5InterstitialAd.this.loadListener != null) {
                                                H5InterstitialAd.this.loadListener.onLoaded();
                                            }
                                        } else {
                                            if (H5InterstitialAd.this.loadListener != null) {
                                                H5InterstitialAd.this.loadListener.onError(5);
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
}
