// Stand-in for Chartboost's DataUseConsent: a privacy standard name paired with a consent value.
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {

    private final String privacyStandard;
    private final Object consent;

    protected DataUseConsent(String privacyStandard, Object consent) {
        this.privacyStandard = privacyStandard;
        this.consent = consent;
    }

    public String getPrivacyStandard() {
        return privacyStandard;
    }

    public Object getConsent() {
        return consent;
    }
}
