// Stand-in for Google Play Billing (no Play Store here): only what PlayGoogleShop calls.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
