/*
 * Callbacks to an app over a reward video's life, from caching through reward and completion to
 * close, or onNoAD.
 */
package com.qq.e.o.ads.v2.ads.video;

import com.qq.e.o.ads.v2.error.AdError;

public interface RewardVideoADListener {

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onNoAD(AdError error);
}
