// Stand-in for the native engine in libNativeApp (game and renderer), which is not rebuilt: a
// Robolectric shadow of ProphetNative, named in robolectric.properties. It records every call it
// receives, in order, with its arguments, and answers the getters from values that its caller sets.
package host;

import com.alveza.propool2012.ProphetNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(ProphetNative.class)
public class ShadowProphetNative {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    // what the getters answer; mediation commands are handed out once, then read 0
    public static int mediationCommands = 0;
    public static int consentJurisdiction = 0;
    public static boolean consent = false;
    public static boolean bannerVisibility = false;
    public static final List<String> shopItems = new ArrayList<String>();

    public static void reset() {
        calls.clear();
        mediationCommands = 0;
        consentJurisdiction = 0;
        consent = false;
        bannerVisibility = false;
        shopItems.clear();
    }

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? ", " : "").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    @Implementation protected static void Init(int width, int height) { record("Init", width, height); }
    @Implementation protected static void Resize(int width, int height) { record("Resize", width, height); }
    @Implementation protected static void Step(float deltaTime) { record("Step", deltaTime); }
    @Implementation protected static void TouchEvent(int action, int pointerId, float x, float y) { record("TouchEvent", action, pointerId, x, y); }
    @Implementation protected static void SetDisplayInsets(int left, int right, int top, int bottom) { record("SetDisplayInsets", left, right, top, bottom); }
    @Implementation protected static void SetBackButtonState(boolean pressed) { record("SetBackButtonState", pressed); }
    @Implementation protected static void Stop() { record("Stop"); }
    @Implementation protected static void Install(String dataPath, String picturesPath, boolean firstStart) { record("Install", dataPath, picturesPath, firstStart); }
    @Implementation protected static void EnableDebugOptions(boolean enabled) { record("EnableDebugOptions", enabled); }
    @Implementation protected static void SendPermissionResponse(int permission, boolean granted) { record("SendPermissionResponse", permission, granted); }

    @Implementation protected static int GetMediationCommands() {
        int commands = mediationCommands;
        mediationCommands = 0;
        record("GetMediationCommands");
        return commands;
    }
    @Implementation protected static int GetConsentJurisdiction() { record("GetConsentJurisdiction"); return consentJurisdiction; }
    @Implementation protected static boolean GetConsent() { record("GetConsent"); return consent; }
    @Implementation protected static boolean GetBannerVisibility() { record("GetBannerVisibility"); return bannerVisibility; }
    @Implementation protected static void SetMediationState(int state) { record("SetMediationState", state); }
    @Implementation protected static void SetMaxAdvertHeight(int height) { record("SetMaxAdvertHeight", height); }
    @Implementation protected static void SetBannerState(int state) { record("SetBannerState", state); }
    @Implementation protected static void SetInterstitialState(int state) { record("SetInterstitialState", state); }
    @Implementation protected static void SetInterstitialNetworkName(String name) { record("SetInterstitialNetworkName", name); }
    @Implementation protected static void SetRewardedState(int state) { record("SetRewardedState", state); }
    @Implementation protected static void SetRewardedNetworkName(String name) { record("SetRewardedNetworkName", name); }
    @Implementation protected static void GiveUserReward() { record("GiveUserReward"); }

    @Implementation protected static void InitConsentForm(boolean consentApplies, boolean ccpaApplies, boolean consentRequired) { record("InitConsentForm", consentApplies, ccpaApplies, consentRequired); }
    @Implementation protected static void InitConsentStatus(boolean gdprApplies, String tcString, String addtlConsent, String gppSid, String gppString, String usPrivacy) { record("InitConsentStatus", gdprApplies, tcString, addtlConsent, gppSid, gppString, usPrivacy); }
    @Implementation protected static void SetConsentFormState(int state) { record("SetConsentFormState", state); }

    @Implementation protected static int GetNumberOfShopItems() { record("GetNumberOfShopItems"); return shopItems.size(); }
    @Implementation protected static String GetShopItemFromIndex(int index) { record("GetShopItemFromIndex", index); return shopItems.get(index); }
    @Implementation protected static void FinalizePurchase(String sku, boolean purchased) { record("FinalizePurchase", sku, purchased); }
    @Implementation protected static void ResetShop(boolean success) { record("ResetShop", success); }
}
