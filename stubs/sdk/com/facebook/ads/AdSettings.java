// Stand-in for Audience Network's AdSettings: records the last data processing options and mixed audience flag.
package com.facebook.ads;

/**
 * Only stores values; Audience Network applies them to ad requests.
 */
public class AdSettings {

    public static String[] dataProcessingOptions = null;
    public static int dataProcessingCountry = 0;
    public static int dataProcessingState = 0;
    public static Boolean mixedAudience = null;

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options == null ? null : options.clone();
        dataProcessingCountry = country;
        dataProcessingState = state;
    }

    public static void setMixedAudience(boolean mixed) {
        mixedAudience = mixed;
    }
}
