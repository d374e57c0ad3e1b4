/*
 * Connects the game's shop to the Amazon in-app purchasing API. onStart registers a
 * ProphetAmazonObserver that is handed both the activity and this shop, and onResume asks Amazon
 * for the user id. init requests item data for every SKU the native shop lists. restorePurchases
 * resumes purchase updates from an offset stored in the current user's preferences, and update
 * reports each SKU's stored purchase flag to native code.
 */
package com.alveza.propool2012;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonShop extends ProphetShop {
	/**
	 * Name of the SharedPreferences file that holds per-user purchase data; it stays null until
	 * setCurrentUser is called.
	 */
	private String currentUser = null;
	private ProphetActivity baseActivity = null;
	public Map<String, String> requestIds;
	
	AmazonShop(ProphetActivity activity) {
		baseActivity = activity;
		requestIds = new HashMap<String, String>();
	}
	
	@Override
	public void onStart() { 
		super.onStart();
    	// The observer gets this shop as well as the activity, so its callbacks can reach back
    	// into the shop; it is registered again on every onStart.
    	ProphetAmazonObserver observer = new ProphetAmazonObserver(baseActivity);
    	observer.registerShop(this);
        PurchasingManager.registerObserver(observer);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Asked on every resume, so the user id is requested again whenever the activity returns
        // to the foreground.
        PurchasingManager.initiateGetUserIdRequest();
	}
	
	@Override
	public void init() {
    	Set<String> skus = new HashSet<String>();
    	skus.clear();
    	// SKUs come from the native shop list by index, so with 3 items indices 0 to 2 are
    	// queried; duplicate SKUs collapse into one entry in the set.
    	for(int i = 0; i < ProphetNative.GetNumberOfShopItems(); ++i)
    	  skus.add(ProphetNative.GetShopItemFromIndex(i));
    	PurchasingManager.initiateItemDataRequest(skus);
	}
	
	@Override
	public void restorePurchases() {
		// The offset string stored under "offset" in the current user's preferences sets where
		// purchase updates resume; if nothing is stored, Offset.BEGINNING is used.
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(baseActivity.getSharedPreferences(getCurrentUser(), Context.MODE_PRIVATE).getString("offset", Offset.BEGINNING.toString())));
	}
	
	@Override
	public void purchaseItem(String sku) {
    	// Ignored while the shop is not available, and nothing is reported back in that case.
    	if(available)
    		PurchasingManager.initiatePurchaseRequest(sku);		
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
    private SharedPreferences getSharedPreferencesForCurrentUser() {
    	SharedPreferences settings = Prophet.appActivity.getSharedPreferences(currentUser, Activity.MODE_PRIVATE);
    	return settings;
    }
    
    private SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferencesForCurrentUser().edit();    	
    }
    
    String getCurrentUser() {
    	return currentUser;
    }
    
    void setCurrentUser(String user) {
    	currentUser = user;
    }
    
    public void update(Boolean lastOperationWasSuccessful) {
    	if(available) {
	    	// A SKU with no stored flag reads as false, so it counts as not purchased;
	    	// FinalizePurchase runs for every SKU before ResetShop(true).
	    	if(lastOperationWasSuccessful) {
			    SharedPreferences settings = getSharedPreferencesForCurrentUser();
			    for(int i = 0; i < ProphetNative.GetNumberOfShopItems(); ++i) {
			    	String sku = ProphetNative.GetShopItemFromIndex(i);
			    	Boolean hasPurchasedItem = settings.getBoolean(sku, false);
			    	ProphetNative.FinalizePurchase(sku, hasPurchasedItem);
			    }
			    ProphetNative.ResetShop(true);
	    	} else
	    	    ProphetNative.ResetShop(false);
    	}
    }
}
