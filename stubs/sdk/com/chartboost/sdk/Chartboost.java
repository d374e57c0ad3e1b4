// Stand-in for Chartboost's Chartboost: keeps data use consents by privacy standard, as ProphetAdMob sets them.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;

public class Chartboost {

    /** Privacy standard ("gdpr", "us_privacy", "coppa") -> consent value. */
    public static final Map<String, Object> dataUseConsents = new HashMap<>();

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        dataUseConsents.put(consent.getPrivacyStandard(), consent.getConsent());
    }

    public static void clearDataUseConsent(Context context, String privacyStandard) {
        dataUseConsents.remove(privacyStandard);
    }
}
