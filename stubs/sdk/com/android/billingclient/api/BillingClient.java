// Stand-in for Google Play Billing (no Play Store here): only what PlayGoogleShop calls.
// It answers unpaid: the connection comes up, every item asked for is found, a purchase flow ends
// without a purchase and the user owns what ownedPurchases holds, which is nothing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects with OK on a later main-looper turn, where the real client binds to the Play
     * Store service and can fail or disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainThread.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    /**
     * Every requested id is found, with no lookup against the store.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            found.add(new ProductDetails(product.productId));
        }
        mainThread.post(() -> responseListener.onProductDetailsResponse(result(), ready ? found : new ArrayList<>()));
    }

    /**
     * Shows no purchase screen: a ready client always reports USER_CANCELED with null purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (ready) {
            mainThread.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return result();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        mainThread.post(() -> responseListener.onQueryPurchasesResponse(result(), ready ? new ArrayList<>(ownedPurchases) : new ArrayList<>()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        mainThread.post(() -> responseListener.onAcknowledgePurchaseResponse(result()));
    }

    private BillingResult result() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }
}
