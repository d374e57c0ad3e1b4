// Stand-in for Chartboost's CCPA consent (standard "us_privacy"): only what ProphetAdMob uses.
package com.chartboost.sdk.privacy.model;

public class CCPA extends DataUseConsent {

    public enum CCPA_CONSENT { OPT_IN_SALE, OPT_OUT_SALE }

    public CCPA(CCPA_CONSENT consent) {
        super("us_privacy", consent);
    }
}
