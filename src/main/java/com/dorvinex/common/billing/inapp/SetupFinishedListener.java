/*
 * Receives the outcome of billing setup, which BillingHelper reports before startSetup returns.
 */
package com.dorvinex.common.billing.inapp;

public interface SetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
