/*
 * Wraps BillingStore behind listener callbacks. startSetup must be called first, or the other
 * calls throw IllegalStateException, and only one operation may run at a time, tracked in
 * asyncOperation. Each call does its work synchronously, clears the running operation and then
 * calls its listener before returning.
 */
package com.dorvinex.common.billing.inapp;

import android.app.Activity;

import com.android.vending.billing.BillingStore;

import java.util.List;

/**
 * Talks to the billing store: set up first, then ask which items are owned, or buy one.
 */
public class BillingHelper {
	private boolean setupDone;
	private String asyncOperation;

	public void startSetup(final SetupFinishedListener listener) {
		// Setup never fails: it marks the helper ready and reports response 0 at once.
		setupDone = true;
		listener.onSetupFinished(new BillingResult(0, "Setup successful."));
	}

	private void checkSetupDone(final String operation) {
		if (!setupDone) {
			throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
		}
	}

	/** Marks the running operation as finished, so another may start. */
	public void endAsync() {
		asyncOperation = null;
	}

	private void startAsync(final String operation) {
		if (asyncOperation != null) {
			// A second operation started while one is recorded throws; because each call clears
			// the record before calling its listener, a listener may start the next operation.
			throw new IllegalStateException("Can't start " + operation + " because " + asyncOperation
					+ " is in progress.");
		}
		asyncOperation = operation;
	}

	public void queryInventoryAsync(final List<String> skus, final InventoryListener listener) {
		checkSetupDone("queryInventory");
		startAsync("refresh inventory");
		final Inventory inventory = new Inventory();
		for (final String sku : skus) {
			// Only owned items get an entry, so getPurchase returns null for the others; no price
			// details are filled in.
			if (BillingStore.isOwned(sku)) {
				// Order id and token are built from the item id, so "pro" gives "order-pro" and
				// "token-pro".
				inventory.purchases.put(sku, new Purchase(sku, "order-" + sku, "token-" + sku));
			}
		}
		endAsync();
		listener.onInventoryLoaded(new BillingResult(0, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(final Activity activity, final String sku, final int requestCode,
			final PurchaseFinishedListener listener, final String payload) {
		checkSetupDone("launchPurchaseFlow");
		startAsync("launchPurchaseFlow");
		final int response = BillingStore.buy(sku, payload);
		endAsync();
		if (response == BillingStore.RESULT_OK) {
			listener.onPurchaseFinished(new BillingResult(0, "Success"), new Purchase(sku, "order-" + sku, "token-" + sku));
		} else {
			// The store's own non-OK code is passed on as the response, with no purchase.
			listener.onPurchaseFinished(new BillingResult(response, "Purchase not completed"), null);
		}
	}
}
