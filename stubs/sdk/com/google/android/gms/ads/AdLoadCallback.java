// Stand-in for Google Mobile Ads' AdLoadCallback: base of the interstitial and rewarded load callbacks.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
