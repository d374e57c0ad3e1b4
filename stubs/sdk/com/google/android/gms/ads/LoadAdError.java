// Stand-in for Google Mobile Ads' LoadAdError: the error passed to a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
