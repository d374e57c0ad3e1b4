// Stand-in for Google Mobile Ads' RewardedAd: loads via MobileAds.answerLoad; show() runs shown,
// the reward (1 "coins"), then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Load ignores the ad unit ID and request; every show grants the reward, while Google Mobile Ads
 * grants it only when the user watches enough.
 */
public class RewardedAd {

    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback = null;

    private RewardedAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            RewardedAdLoadCallback callback) {
        MobileAds.answerLoad(callback, RewardedAd::new);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        listener.onUserEarnedReward(new RewardItem(1, "coins"));
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
