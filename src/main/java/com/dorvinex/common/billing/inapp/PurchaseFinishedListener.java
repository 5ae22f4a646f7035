/*
 * Receives a purchase attempt's result; the purchase is null when it did not complete.
 */
package com.dorvinex.common.billing.inapp;

public interface PurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
