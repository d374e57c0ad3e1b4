// Stand-in for Vungle's VunglePrivacySettings: records the last GDPR, CCPA and COPPA values.
package com.vungle.ads;

/**
 * Only stores values; the Vungle SDK applies them to requests.
 */
public class VunglePrivacySettings {

    public static Boolean gdprStatus = null;
    public static String gdprMessageVersion = null;
    public static Boolean ccpaStatus = null;
    public static Boolean coppaStatus = null;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprStatus = optIn;
        gdprMessageVersion = consentMessageVersion;
    }

    public static void setCCPAStatus(boolean optIn) {
        ccpaStatus = optIn;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppaStatus = isUserCoppa;
    }
}
