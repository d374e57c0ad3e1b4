/*
 * Drives ProphetAdMob and the consent handling through frames whose mediation command bits ask for
 * work. It then checks the states reported to the engine and the privacy settings left in each ad
 * network's SDK classes. Those settings are static fields that the code under test writes and the
 * tests read back, so they are reset before each test.
 */
package com.alveza.propool2012;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.ironsourceads.IronSourceAds;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.ShadowProphetNative;

public class ProphetAdMobTest extends LaunchedGame {

    /**
     * The tests set this object's status fields directly and read them back through
     * getConsentStatus.
     */
    private final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(null);

    @Before
    public void resetNetworks() {
        // Static SDK state is shared by every test in the process, so each test starts with fill,
        // no privacy settings, no form errors and an unknown consent status.
        MobileAds.noFill = false;
        AppLovinPrivacySettings.hasUserConsent = null;
        AppLovinPrivacySettings.doNotSell = null;
        Chartboost.dataUseConsents.clear();
        IronSourceAds.consent = null;
        IronSourceAds.metaData.clear();
        InneractiveAdManager.usPrivacyString = null;
        VunglePrivacySettings.gdprStatus = null;
        VunglePrivacySettings.ccpaStatus = null;
        MetaData.committed.clear();
        consentInformation.consentStatus = ConsentInformation.ConsentStatus.UNKNOWN;
        consentInformation.privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN;
        consentInformation.consentFormAvailable = false;
        UserMessagingPlatform.formLoadError = null;
        UserMessagingPlatform.formShowError = null;
        clear();
    }

    /**
     * Sets the jurisdiction and consent the engine reports, then sends command bit 1 and waits for
     * mediation to finish starting.
     */
    private void initMediation(int jurisdiction, boolean consent) throws InterruptedException {
        ShadowProphetNative.consentJurisdiction = jurisdiction;
        ShadowProphetNative.consent = consent;
        frame(1);
        // MobileAds.initialize runs on its own thread and completes on the main thread
        for (int i = 0; i < 500 && !calls().contains("SetMediationState(2)"); i++) {
            // Polls for at most 500 rounds of 10 ms, about five seconds, idling the main looper
            // each time so the completion can run.
            Thread.sleep(10);
            idle();
        }
        // Exactly these two states, so no other engine call may happen during the start.
        assertEquals(Arrays.asList("SetMediationState(1)", "SetMediationState(2)"), calls());
    }

    private int gadRdp() {
        // Returns -1 when nothing wrote gad_rdp to the default preferences.
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("gad_rdp", -1);
    }

    @Test
    public void eeaConsentSetsEveryNetworkForGdpr() throws Exception {
        // Jurisdiction 1 with consent: every network gets a granted GDPR consent, and gad_rdp is
        // 0.
        initMediation(1, true);
        assertEquals(0, gadRdp());
        assertEquals(true, AppLovinPrivacySettings.hasUserConsent);
        assertEquals(Collections.singletonMap("gdpr", GDPR.GDPR_CONSENT.BEHAVIORAL), Chartboost.dataUseConsents);
        assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);
        assertEquals(true, InneractiveAdManager.gdprConsent);
        assertEquals(true, IronSourceAds.consent);
        assertEquals(true, VunglePrivacySettings.gdprStatus);
        assertEquals(Collections.singletonMap("gdpr.consent", true), MetaData.committed);
    }

    @Test
    public void usaWithoutConsentOptsOutEveryNetwork() throws Exception {
        // Jurisdiction 2 without consent: gad_rdp becomes 1, and every network is told to opt out
        // of sale, with limited data use added to the data processing options.
        initMediation(2, false);
        assertEquals(1, gadRdp());
        assertEquals(true, AppLovinPrivacySettings.doNotSell);
        assertEquals(Collections.singletonMap("us_privacy", CCPA.CCPA_CONSENT.OPT_OUT_SALE), Chartboost.dataUseConsents);
        assertArrayEquals(new String[] { "LDU" }, AdSettings.dataProcessingOptions);
        assertEquals("1YYN", InneractiveAdManager.usPrivacyString);
        assertEquals(Collections.singletonMap("do_not_sell", "true"), IronSourceAds.metaData);
        assertEquals(false, VunglePrivacySettings.ccpaStatus);
        assertEquals(Collections.singletonMap("privacy.consent", false), MetaData.committed);
    }

    @Test
    public void elsewhereSetsNoRegionalPrivacy() throws Exception {
        // A consent left over from before must be removed by a start in jurisdiction 0.
        Chartboost.dataUseConsents.put("gdpr", GDPR.GDPR_CONSENT.BEHAVIORAL);
        initMediation(0, false);
        // Jurisdiction 0 leaves every other setting unset.
        assertEquals(0, gadRdp());
        assertNull(AppLovinPrivacySettings.hasUserConsent);
        assertNull(AppLovinPrivacySettings.doNotSell);
        assertTrue(Chartboost.dataUseConsents.isEmpty());
        assertNull(InneractiveAdManager.usPrivacyString);
        assertNull(IronSourceAds.consent);
        assertTrue(MetaData.committed.isEmpty());
    }

    @Test
    public void interstitialLoadsAndPresents() {
        // With a filled load, the network name is reported before the presentation states.
        frame(2);
        frame(4);
        assertEquals(Arrays.asList("SetInterstitialState(2)", "SetInterstitialState(3)",
                "SetInterstitialNetworkName(admob.AdMobAdapter)",
                "SetInterstitialState(5)", "SetInterstitialState(7)"), calls());
    }

    @Test
    public void interstitialWithoutFillFailsAndPresentsNothing() {
        // Without fill, the load ends in state 4 with no network name, and presenting then reports
        // state 6 at once.
        MobileAds.noFill = true;
        frame(2);
        frame(4);
        assertEquals(Arrays.asList("SetInterstitialState(2)", "SetInterstitialState(4)", "SetInterstitialState(6)"), calls());
    }

    @Test
    public void rewardedLoadsAndPresentsWithReward() {
        // Bit 16 before anything is loaded reports state 6 alone. After bit 8 loads, the same bit
        // presents, and the reward comes between states 5 and 7.
        frame(16);
        frame(8);
        frame(16);
        assertEquals(Arrays.asList("SetRewardedState(6)",
                "SetRewardedState(2)", "SetRewardedState(3)", "SetRewardedNetworkName(admob.AdMobAdapter)",
                "SetRewardedState(5)", "GiveUserReward()", "SetRewardedState(7)"), calls());
    }

    @Test
    public void bannerCommandsAndVisibilityEachFrame() {
        // The raw record is checked here: bits 32 and 64 each report banner state 0, bit 128
        // reports nothing, and the visibility is read every frame after the commands.
        frame(32);
        frame(64);
        frame(128);
        assertEquals(Arrays.asList("Step(0.016)", "GetMediationCommands()", "SetBannerState(0)", "GetBannerVisibility()",
                "Step(0.016)", "GetMediationCommands()", "SetBannerState(0)", "GetBannerVisibility()",
                "Step(0.016)", "GetMediationCommands()", "GetBannerVisibility()"), ShadowProphetNative.calls);
    }

    @Test
    public void consentFormLoadsShowsAndReportsIabStrings() {
        // Consent is already obtained, and the IAB TCF keys say GDPR applies with the TC string
        // "TC".
        consentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "TC").commit();
        // Bit 256 loads the form: state 1, the form flags, the IAB status with empty fields for
        // the unset keys, then state 2.
        frame(256);
        // Bit 1024 shows the form, and a clean close reports states 4 and 5 and the IAB status
        // again.
        frame(1024);
        UserMessagingPlatform.formShowError = new FormError(1, "closed badly");
        // A show error ends in state 6, and no status is reported.
        frame(1024);
        UserMessagingPlatform.formLoadError = new FormError(2, "no form");
        // Bit 512 with a load error ends in state 3; showing afterwards finds no form and reports
        // 6 at once.
        frame(512);
        frame(1024);
        String status = "InitConsentStatus(true, TC, , , , )";
        assertEquals(Arrays.asList("SetConsentFormState(1)", "InitConsentForm(true, false, false)", status,
                "SetConsentFormState(2)",
                "SetConsentFormState(4)", "SetConsentFormState(5)", status,
                "SetConsentFormState(4)", "SetConsentFormState(6)",
                "SetConsentFormState(1)", "SetConsentFormState(3)",
                "SetConsentFormState(6)"), calls());
    }

    @Test
    public void requiredConsentShowsTheLoadedConsentForm() {
        // Showing the loaded form to a user whose consent is required leaves the status obtained.
        consentInformation.consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
        frame(256);
        frame(1024);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consentInformation.getConsentStatus());
    }

    @Test
    public void consentFormFlagsFollowEachStatus() {
        // Privacy options are required and a form is available, so only the consent status changes
        // the flags below.
        consentInformation.privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        consentInformation.consentFormAvailable = true;
        int[] statuses = { ConsentInformation.ConsentStatus.UNKNOWN, ConsentInformation.ConsentStatus.NOT_REQUIRED,
                ConsentInformation.ConsentStatus.OBTAINED, ConsentInformation.ConsentStatus.REQUIRED };
        for (int status : statuses) {
            consentInformation.consentStatus = status;
            // Each new GoogleCMP reports its flags once the main looper runs.
            new GoogleCMP();
            idle();
        }
        // Only UNKNOWN gives false for the first two flags, and the third flag is true only for
        // REQUIRED.
        assertEquals(Arrays.asList("InitConsentForm(false, false, false)", "InitConsentForm(true, true, false)",
                "InitConsentForm(true, true, false)", "InitConsentForm(true, true, true)"), consentForms());
    }

    private List<String> consentForms() {
        List<String> forms = calls();
        // Keeps only the InitConsentForm reports, in the order they were made.
        forms.removeIf(call -> !call.startsWith("InitConsentForm"));
        return forms;
    }
}
