/*
 * Wraps the consent SDK for the native side. Construction requests a consent information update,
 * and whether that succeeds or fails, updatePrivacyManager then starts loading the form. It also
 * reports the consent situation through ProphetNative.InitConsentForm and pushes the stored IAB
 * strings through initConsentStatus. Form progress goes to SetConsentFormState as numbered states:
 * 1 when loading starts, 2 or 3 when it loads or fails, and 4, 5 or 6 around showing it.
 * Prophet.appContext and Prophet.appActivity must be set before an instance is built, because
 * every path reads them.
 */
package com.alveza.propool2012;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class GoogleCMP {

    /**
     * Set only by a successful load; showConsentForm checks it before touching consentForm, which
     * stays null until then.
     */
    private boolean didLoadConsentForm = false;
    private ConsentForm consentForm = null;
    private ConsentInformation consentInformation = null;

    GoogleCMP () {
        initConsentForm();
    }

    private void initConsentForm() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(Prophet.appContext);
        // Both callbacks lead to updatePrivacyManager, so the native side is told the consent
        // state even when the update request fails, using whatever status the SDK already holds.
        consentInformation.requestConsentInfoUpdate(Prophet.appActivity, params,
                () -> {
                    updatePrivacyManager();
                },
                (formError) -> {
                    // Handle the error.
                    updatePrivacyManager();
                });
    }

    private void updatePrivacyManager(){
        // Becomes true only when privacy options are required and a form is available; for
        // example, privacy options required with no form available leaves it false.
        boolean ccpaApplies = false;
        if( consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            ccpaApplies = consentInformation.isConsentFormAvailable();
        }

        // The load runs asynchronously, so the form may still be loading when the status below is
        // reported.
        loadConsentForm();

        // UNKNOWN reports all false, NOT_REQUIRED and OBTAINED report (true, ccpaApplies, false),
        // and REQUIRED also sets the third flag. For example, status REQUIRED with options
        // required and a form available gives (true, true, true). Any other value calls nothing.
        switch(consentInformation.getConsentStatus()) {
            case ConsentInformation.ConsentStatus.UNKNOWN:
                ProphetNative.InitConsentForm(false, false, false);
                break;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                ProphetNative.InitConsentForm(true, ccpaApplies, false);
                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                ProphetNative.InitConsentForm(true, ccpaApplies, false);
                break;
            case ConsentInformation.ConsentStatus.REQUIRED:
                ProphetNative.InitConsentForm(true, ccpaApplies, true);
                break;
        }

        initConsentStatus();
        logIAB();
    }

    /**
     * Each call overwrites consentForm on success, while a failure clears the flag but leaves any
     * earlier consentForm in place.
     */
    public void loadConsentForm() {
        ProphetNative.SetConsentFormState(1);
        UserMessagingPlatform.loadConsentForm(Prophet.appContext,
            (ConsentForm loadedForm) -> {
                consentForm = loadedForm;
                didLoadConsentForm = true;
                ProphetNative.SetConsentFormState(2);
            },
            (FormError formError) -> {
                didLoadConsentForm = false;
                ProphetNative.SetConsentFormState(3);
            }
        );
    }

    /**
     * Without a loaded form this reports state 6 at once and shows nothing. Otherwise it reports
     * 4, then 5 on a clean close, which also rereads stored consent, or 6 on error. While consent
     * is required the loaded consent form is shown, else the privacy options form.
     */
    public void showConsentForm() {
        if(didLoadConsentForm){
            ProphetNative.SetConsentFormState(4);
            // Shared by both forms below, so either one reports its dismissal the same way.
            ConsentForm.OnConsentFormDismissedListener onDismissed =
                (FormError formError) -> {
                    if( formError == null ) {
                        ProphetNative.SetConsentFormState(5);
                        initConsentStatus();
                    } else {
                        ProphetNative.SetConsentFormState(6);
                    }

                    logIAB();
                };
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                consentForm.show(Prophet.appActivity, onDismissed);
            } else {
                UserMessagingPlatform.showPrivacyOptionsForm(Prophet.appActivity, onDismissed);
            }
        } else {
            ProphetNative.SetConsentFormState(6);
        }
    }

    public void initConsentStatus() {
        // Missing keys fall back to defaults: an absent gdprApplies reads as 0 and so false, and
        // absent strings pass as empty strings. Called after each status update and after a clean
        // dismissal, so the native side sees the values the SDK stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Prophet.appContext);

        ProphetNative.InitConsentStatus(
                prefs.getInt("IABTCF_gdprApplies", 0) != 0,
                prefs.getString("IABTCF_TCString", ""),
                prefs.getString("IABTCF_AddtlConsent", ""),
                prefs.getString("IABGPP_GppSID", ""),
                prefs.getString("IABGPP_HDR_GppString", ""),
                prefs.getString("IABUSPrivacy_String", ""));
    }

    public static void logIAB(){

    }

    public static void resetIAB(){
    }
}
