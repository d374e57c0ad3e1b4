// Stand-in for Google Mobile Ads' MobileAds (the ad service isn't available here): only what ProphetAdMob calls,
// plus the shared answer for ad loads and a no-fill switch.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Function;

public class MobileAds {

    /** When true, every interstitial and rewarded load fails with a no-fill error. */
    public static boolean noFill = false;

    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * Answers a load on the main thread: an ad served by AdMobAdapter, or a no-fill error (code 3)
     * when noFill is set at the time of the load.
     */
    public static <T> void answerLoad(AdLoadCallback<T> callback, Function<ResponseInfo, T> newAd) {
        boolean fill = !noFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                callback.onAdLoaded(newAd.apply(new ResponseInfo(AdMobAdapter.class.getName())));
            } else {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }
}
