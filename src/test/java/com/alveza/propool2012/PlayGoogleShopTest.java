/*
 * Tests PlayGoogleShop with cue and table as the engine's shop items and
 * BillingClient.ownedPurchases as what the store returns to a restore. Each round runs one shop
 * request and idles the main looper so the billing callbacks land. It then returns what the engine
 * was told.
 */
package com.alveza.propool2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.ShadowProphetNative;

public class PlayGoogleShopTest extends LaunchedGame {

    @Before
    public void shopItems() {
        // ownedPurchases is static, so purchases left by one test would be restored in the next.
        BillingClient.ownedPurchases.clear();
        // restorePurchases reports the items in this order.
        ShadowProphetNative.shopItems.addAll(Arrays.asList("cue", "table"));
        clear();
    }

    private static List<String> round(Runnable request) {
        clear();
        request.run();
        idle();
        return calls();
    }

    @Test
    public void unpaidPurchaseEndsTheRoundUnbought() {
        // The activity's own shop connected during launch, so purchaseItem does not drop the
        // request.
        assertTrue(Prophet.shop.available);
        Prophet.shop.init();
        idle();
        // After init, buying cue ends with ResetShop(false) alone and no FinalizePurchase.
        assertEquals(Collections.singletonList("ResetShop(false)"), round(() -> Prophet.shop.purchaseItem("cue")));
    }

    @Test
    public void purchaseIsDroppedWhileShopIsUnavailable() {
        // A new shop never had onStart, so available is false and purchaseItem returns without
        // telling the engine anything.
        ProphetShop shop = new PlayGoogleShop(Prophet.playGoogleKey);
        assertEquals(Collections.emptyList(), round(() -> shop.purchaseItem("cue")));
    }

    @Test
    public void restoreReportsEveryItemNotOwned() {
        // With no purchases owned, every item is reported unowned in shop-item order before the
        // round closes with success.
        assertEquals(Arrays.asList("FinalizePurchase(cue, false)", "FinalizePurchase(table, false)", "ResetShop(true)"),
                round(Prophet.shop::restorePurchases));
    }

    @Test
    public void onlyCompletePurchasesSignedWithTheLicenceKeyAreOwned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair licence = generator.generateKeyPair();
        // The public key goes in as Base64 X.509 without line breaks, the form that verify
        // decodes.
        ProphetShop shop = new PlayGoogleShop(Base64.encodeToString(licence.getPublic().getEncoded(), Base64.NO_WRAP));
        // onStart builds and connects the billing client, which restorePurchases needs because it
        // calls the client directly.
        shop.onStart();
        idle();
        List<String> owned = Arrays.asList("FinalizePurchase(cue, true)", "FinalizePurchase(table, false)", "ResetShop(true)");
        List<String> notOwned = Arrays.asList("FinalizePurchase(cue, false)", "FinalizePurchase(table, false)", "ResetShop(true)");

        // paid, for this test only: the user owns a purchase of the cue
        String json = "{\"productId\":\"cue\",\"purchaseToken\":\"token\"}";
        // Signed with the licence's private key, so accept takes it and cue is owned.
        BillingClient.ownedPurchases.add(new Purchase(json, sign(json, licence)));
        assertEquals(owned, round(shop::restorePurchases));
        // the game's own shop holds the placeholder key, which verifies nothing
        assertEquals(notOwned, round(Prophet.shop::restorePurchases));

        // The same JSON signed with another key pair fails verify, so cue is reported unowned.
        BillingClient.ownedPurchases.set(0, new Purchase(json, sign(json, generator.generateKeyPair())));
        assertEquals(notOwned, round(shop::restorePurchases));

        // Correctly signed, but its purchase state is not PURCHASED, so accept refuses it before
        // the signature is checked.
        String pending = "{\"productId\":\"cue\",\"purchaseToken\":\"token\",\"purchaseState\":2}";
        BillingClient.ownedPurchases.set(0, new Purchase(pending, sign(pending, licence)));
        assertEquals(notOwned, round(shop::restorePurchases));
    }

    /**
     * Mirrors verify: SHA1withRSA over the JSON's default-charset bytes, with the signature
     * Base64-encoded without wrapping.
     */
    private static String sign(String data, KeyPair keys) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
