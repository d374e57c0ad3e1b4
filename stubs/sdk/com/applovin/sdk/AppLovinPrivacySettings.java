// Stand-in for AppLovin's AppLovinPrivacySettings: records the last privacy values ProphetAdMob sets.
package com.applovin.sdk;

public class AppLovinPrivacySettings {

    public static Boolean hasUserConsent = null;
    public static Boolean doNotSell = null;

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }
}
