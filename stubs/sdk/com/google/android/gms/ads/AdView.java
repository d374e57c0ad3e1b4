// Stand-in for Google Mobile Ads' AdView (a banner view): only tracks the calls ProphetAdMob makes.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdRequest lastRequest = null;
    public boolean paused = false;
    public boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
