// Stand-in for Google UMP's UserMessagingPlatform: one shared ConsentInformation; form load and show
// answer on the main thread with the errors set here (null = success). A consent form closed
// without error leaves consent obtained.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Forms here display nothing and are dismissed at once on the main thread; UMP shows them and
 * calls the dismissed listener only when the user closes the form.
 */
public final class UserMessagingPlatform {

    public static FormError formLoadError = null;
    public static FormError formShowError = null;

    private static final ConsentInformation consentInformation = new ConsentInformation();

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        FormError error = formLoadError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                onSuccess.onConsentFormLoadSuccess((formActivity, onDismissed) -> {
                    FormError showError = formShowError;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (showError == null) {
                            consentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
                        }
                        onDismissed.onConsentFormDismissed(showError);
                    });
                });
            } else {
                onFailure.onConsentFormLoadFailure(error);
            }
        });
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onDismissed) {
        FormError error = formShowError;
        new Handler(Looper.getMainLooper()).post(() -> onDismissed.onConsentFormDismissed(error));
    }
}
