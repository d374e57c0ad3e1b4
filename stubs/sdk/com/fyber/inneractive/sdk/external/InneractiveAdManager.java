// Stand-in for Fyber's InneractiveAdManager: records the last privacy values ProphetAdMob sets.
package com.fyber.inneractive.sdk.external;

/**
 * Only stores values; the Fyber SDK applies them to requests.
 */
public class InneractiveAdManager {

    public static String usPrivacyString = null;
    public static Boolean gdprConsent = null;
    public static boolean appliesToCoppa = false;

    public static void setUSPrivacyString(String value) {
        usPrivacyString = value;
    }

    public static void clearUSPrivacyString() {
        usPrivacyString = null;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void currentAudienceAppliesToCoppa() {
        appliesToCoppa = true;
    }
}
