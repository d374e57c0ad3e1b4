// Stand-in for Chartboost's GDPR consent (standard "gdpr"): only what ProphetAdMob uses.
package com.chartboost.sdk.privacy.model;

public class GDPR extends DataUseConsent {

    public enum GDPR_CONSENT { BEHAVIORAL, NON_BEHAVIORAL }

    public GDPR(GDPR_CONSENT consent) {
        super("gdpr", consent);
    }
}
