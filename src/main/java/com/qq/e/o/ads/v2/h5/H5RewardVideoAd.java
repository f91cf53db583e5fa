/*
 * Launches a video activity and turns broadcast actions into RewardVideoADListener callbacks. The
 * constructor registers actionReceiver on the application context and then starts VideoActivity
 * with the cp and ch ids as extras. Each recognised action maps to one listener method; close and
 * error unregister the receiver, and error also finishes the activity stored in activeActivities
 * under "VideoActivity". showAD signals the running activity through its static handler.
 */
package com.qq.e.o.ads.v2.h5;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.a.BaseRewardVideoAd;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.d.IRewardVideoAd;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.x.VideoActivity;

import java.util.HashMap;

public class H5RewardVideoAd extends BaseRewardVideoAd implements IRewardVideoAd {

    public H5RewardVideoAd(Activity activity, String cpId, String chId, RewardVideoADListener listener) {
        super(activity, cpId, chId, listener);
        // The receiver is registered before the activity starts, so no broadcast sent by that
        // activity can be missed.
        registerActions(activity);
        launchVideo();
    }

    /**
     * Ignores intents with an empty action and any action not in the switch; each listener call is
     * skipped when listener is null.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "action_ad_click":
                    if (listener != null) {
                        listener.onADClick();
                    }
                    break;
                case "action_ad_close":
                    if (listener != null) {
                        listener.onADClose();
                    }
                    // After unregistering, no further broadcasts reach this receiver, so at most
                    // one of close and error is ever handled per instance.
                    activity.getApplicationContext().unregisterReceiver(this);
                    break;
                case "action_ad_complete":
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    break;
                case "action_ad_error":
                    if (listener != null) {
                        // A missing error code becomes -1, and the message may be null when the
                        // extra is absent.
                        int errorCode = intent.getIntExtra("error_code", -1);
                        String errorMsg = intent.getStringExtra("error_msg");
                        listener.onNoAD(new AdError(errorCode, errorMsg));
                    }
                    // Finishes the video screen on error so it does not stay open after onNoAD.
                    if (activeActivities.containsKey("VideoActivity")) {
                        activeActivities.get("VideoActivity").finish();
                    }
                    activity.getApplicationContext().unregisterReceiver(this);
                    break;
                case "action_ad_expose":
                    if (listener != null) {
                        listener.onADExpose();
                    }
                    break;
                case "action_ad_show":
                    if (listener != null) {
                        listener.onADShow();
                    }
                    break;
                case "action_video_cached":
                    if (listener != null) {
                        listener.onVideoCached();
                    }
                    break;
                case "action_reward":
                    if (listener != null) {
                        listener.onReward();
                    }
                    break;
            }
        }
    };

    /**
     * Static and shared by all instances; this class only reads the entry keyed "VideoActivity".
     */
    public static HashMap<String, Activity> activeActivities = new HashMap<>();

    /**
     * Registers for the eight actions handled above. On API 33 and later the receiver is not
     * exported; on earlier versions only senders holding the package's AD_ACTION permission can
     * deliver to it.
     */
    private void registerActions(Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_video_cached");
        filter.addAction("action_ad_show");
        filter.addAction("action_ad_expose");
        filter.addAction("action_reward");
        filter.addAction("action_ad_click");
        filter.addAction("action_ad_complete");
        filter.addAction("action_ad_close");
        filter.addAction("action_ad_error");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.getApplicationContext().registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(actionReceiver, filter, activity.getPackageName() + ".permission.AD_ACTION", null);
        }
    }

    public void launchVideo() {
        startVideoActivity();
    }

    private void startVideoActivity() {
        // The cp and ch ids go to the activity as intent extras.
        Intent intent = new Intent(activity.getApplicationContext(), VideoActivity.class);
        intent.putExtra("video_cp_id", cpId);
        intent.putExtra("video_ch_id", chId);
        activity.startActivity(intent);
    }

    @Override
    public void showAD() {
        if (VideoActivity.handler != null) {
            VideoActivity.handler.sendEmptyMessage(1024);
        }
    }

    @Override
    public void hasShown() {

    }

    @Override
    public int getExpireTimestamp() {
        return 0;
    }
}
