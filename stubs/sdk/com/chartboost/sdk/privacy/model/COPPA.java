// Stand-in for Chartboost's COPPA consent (standard "coppa", a Boolean): only what ProphetAdMob uses.
package com.chartboost.sdk.privacy.model;

public class COPPA extends DataUseConsent {

    public COPPA(boolean isChildDirected) {
        super("coppa", isChildDirected);
    }
}
