/*
 * Declares the engine's entry points as native methods with no Java bodies, grouped by area: view
 * and input, install, permissions, adverts, consent and shop. The Set, Init and Send calls push
 * state into the engine. The Get calls pull the engine's requests, such as the shop item list or
 * the mediation command bits, when the Java side needs them.
 */
package com.alveza.propool2012;

/**
 * JNI bridge to the native engine in libNativeApp, which ProphetActivity.onCreate loads. Every
 * call from the Java layer to the engine goes through here.
 */
public class ProphetNative {
    // game view
    public static native void Init(int width, int height);
    /**
     * Called for every surface change after the first, which calls Init instead, with the new size
     * in pixels.
     */
    public static native void Resize(int width, int height);
    /**
     * Takes seconds since the previous frame: ProphetView divides the uptime difference in
     * milliseconds by 1000, so a 16 ms frame arrives as 0.016.
     */
    public static native void Step(float deltaTime);
    /**
     * Sent once per pointer of each motion event; only the pointer at the event's action index
     * carries the real action, and the others come as ACTION_MOVE.
     */
    public static native void TouchEvent(int action, int pointerId, float x, float y);
    public static native void SetDisplayInsets(int left, int right, int top, int bottom);
    public static native void SetBackButtonState(boolean pressed);
    public static native void Stop();

    // install
    public static native void Install(String dataPath, String picturesPath, boolean firstStart);
    public static native void EnableDebugOptions(boolean enabled);

    // permissions
    public static native void SendPermissionResponse(int permission, boolean granted);

    // adverts
    public static native int GetMediationCommands();
    public static native int GetConsentJurisdiction();
    public static native boolean GetConsent();
    public static native boolean GetBannerVisibility();
    public static native void SetMediationState(int state);
    public static native void SetMaxAdvertHeight(int height);
    public static native void SetBannerState(int state);
    public static native void SetInterstitialState(int state);
    public static native void SetInterstitialNetworkName(String name);
    public static native void SetRewardedState(int state);
    public static native void SetRewardedNetworkName(String name);
    public static native void GiveUserReward();

    // consent
    public static native void InitConsentForm(boolean consentApplies, boolean ccpaApplies, boolean consentRequired);
    public static native void InitConsentStatus(boolean gdprApplies, String tcString, String addtlConsent, String gppSid, String gppString, String usPrivacy);
    public static native void SetConsentFormState(int state);

    // shop
    public static native int GetNumberOfShopItems();
    /**
     * PlayGoogleShop reads indexes 0 to GetNumberOfShopItems() - 1 and uses each result as a Play
     * product id.
     */
    public static native String GetShopItemFromIndex(int index);
    public static native void FinalizePurchase(String sku, boolean purchased);
    /**
     * Closes a shop round: true after the items were reported through FinalizePurchase, false when
     * the store failed or the request could not start.
     */
    public static native void ResetShop(boolean success);
}
