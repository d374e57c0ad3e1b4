// Stand-in for IronSource's IronSourceAds: records consent and metadata as ProphetAdMob sets them.
package com.unity3d.ironsourceads;

import java.util.HashMap;
import java.util.Map;

public class IronSourceAds {

    public static Boolean consent = null;
    public static final Map<String, String> metaData = new HashMap<>();

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
