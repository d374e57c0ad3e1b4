package com.alveza.propool2012;

/**
 * Base of the shops. The engine calls init, purchaseItem and restorePurchases through
 * Prophet.shop and hears back through ProphetNative.FinalizePurchase and ResetShop.
 */
public abstract class ProphetShop {
	/**
	 * True while the store can take requests; purchaseItem drops requests otherwise.
	 */
	public boolean available = false;

	public void onStart() { }
	public void onResume() { }

	public abstract void init();
	public abstract void restorePurchases();
	public abstract void purchaseItem(String sku);
}
