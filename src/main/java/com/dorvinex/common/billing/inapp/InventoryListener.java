/*
 * Receives the result of an inventory query together with the items found.
 */
package com.dorvinex.common.billing.inapp;

public interface InventoryListener {
	void onInventoryLoaded(BillingResult result, Inventory inventory);
}
