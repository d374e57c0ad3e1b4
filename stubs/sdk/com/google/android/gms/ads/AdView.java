// Stand-in for Google Mobile Ads' AdView (a banner view): only the calls ProphetAdMob makes, which
// nothing reaches today since no banner is created; it serves no banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
