// Stand-in for Google Play Billing (no Play Store here): only what PlayGoogleShop calls.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
