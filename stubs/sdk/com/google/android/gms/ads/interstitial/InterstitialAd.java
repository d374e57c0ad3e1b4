// Stand-in for Google Mobile Ads' InterstitialAd: loads via MobileAds.answerLoad; show() runs the
// full-screen callbacks (shown, then dismissed).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Load ignores the ad unit ID and request; show() displays nothing, while Google Mobile Ads
 * reports dismissal only once the user closes the ad.
 */
public class InterstitialAd {

    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback = null;

    private InterstitialAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback callback) {
        MobileAds.answerLoad(callback, InterstitialAd::new);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
