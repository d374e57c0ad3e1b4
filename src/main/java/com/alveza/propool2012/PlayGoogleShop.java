package com.alveza.propool2012;

import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shop on Google Play Billing. A purchase counts as owned only when it is complete and its
 * signature verifies against the licence key that the shop is given.
 */
public class PlayGoogleShop extends ProphetShop implements PurchasesUpdatedListener, BillingClientStateListener {
	private final String licenseKey;
	private BillingClient billingClient = null;
	private final Map<String, ProductDetails> productDetails = new HashMap<String, ProductDetails>();

	PlayGoogleShop(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (billingClient == null) {
			billingClient = BillingClient.newBuilder(Prophet.appContext).setListener(this).enablePendingPurchases().build();
		}
		if (!billingClient.isReady()) {
			billingClient.startConnection(this);
		}
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		available = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
	}

	@Override
	public void onBillingServiceDisconnected() {
		available = false;
	}

	@Override
	public void init() {
		List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
		for (int i = 0; i < ProphetNative.GetNumberOfShopItems(); ++i) {
			products.add(QueryProductDetailsParams.Product.newBuilder()
					.setProductId(ProphetNative.GetShopItemFromIndex(i))
					.setProductType(BillingClient.ProductType.INAPP)
					.build());
		}
		billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
				(billingResult, productDetailsList) -> {
					for (ProductDetails details : productDetailsList)
						productDetails.put(details.getProductId(), details);
				});
	}

	@Override
	public void purchaseItem(String sku) {
		// Requests made while the shop is unavailable are dropped without any callback. An item
		// that init did not find ends the round at once.
		if (available) {
			ProductDetails details = productDetails.get(sku);
			if (details == null) {
				ProphetNative.ResetShop(false);
				return;
			}
			final BillingFlowParams params = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
					.build();
			Prophet.appActivity.runOnUiThread(() -> {
				if (billingClient.launchBillingFlow(Prophet.appActivity, params).getResponseCode() != BillingClient.BillingResponseCode.OK)
					ProphetNative.ResetShop(false);
			});
		}
	}

	/**
	 * The end of a purchase flow: each bought item is reported, owned only when accepted, then
	 * ResetShop(true). A cancelled or failed flow only calls ResetShop(false).
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				boolean owned = accept(purchase);
				for (String sku : purchase.getProducts())
					ProphetNative.FinalizePurchase(sku, owned);
			}
			ProphetNative.ResetShop(true);
		} else {
			ProphetNative.ResetShop(false);
		}
	}

	/**
	 * Reports every shop item, owned when an accepted purchase holds it, then ResetShop(true), or
	 * only ResetShop(false) when the store can't answer.
	 */
	@Override
	public void restorePurchases() {
		billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				(billingResult, purchases) -> {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						Set<String> owned = new HashSet<String>();
						for (Purchase purchase : purchases)
							if (accept(purchase))
								owned.addAll(purchase.getProducts());
						for (int i = 0; i < ProphetNative.GetNumberOfShopItems(); ++i) {
							String sku = ProphetNative.GetShopItemFromIndex(i);
							ProphetNative.FinalizePurchase(sku, owned.contains(sku));
						}
						ProphetNative.ResetShop(true);
					} else {
						ProphetNative.ResetShop(false);
					}
				});
	}

	/**
	 * A complete purchase whose signature verifies is accepted, and acknowledged if it was not yet.
	 */
	private boolean accept(Purchase purchase) {
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || !verify(purchase.getOriginalJson(), purchase.getSignature()))
			return false;
		if (!purchase.isAcknowledged())
			billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), billingResult -> { });
		return true;
	}

	/**
	 * The licence key is the Base64 X.509 RSA public key; a key or signature that can't be read
	 * fails the check.
	 */
	private boolean verify(String signedData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(licenseKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
