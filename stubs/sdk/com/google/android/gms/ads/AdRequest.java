// Stand-in for Google Mobile Ads' AdRequest: built through its Builder; the stand-in serves every
// request alike, so the network extras are taken and not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
