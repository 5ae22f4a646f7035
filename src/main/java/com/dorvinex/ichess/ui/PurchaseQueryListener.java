/*
 * Billing setup callback for MainSettings; as written, it takes no action for either a failed or a
 * successful setup.
 */
package com.dorvinex.ichess.ui;

import com.dorvinex.common.billing.inapp.BillingResult;
import com.dorvinex.common.billing.inapp.SetupFinishedListener;

class PurchaseQueryListener implements SetupFinishedListener {
	final MainSettings settings;
	
	PurchaseQueryListener(final MainSettings inSettings) {
		settings = inSettings;
	}
	
	@Override
    public void onSetupFinished(final BillingResult result) {
        if (!result.isSuccess()) {
            return;
        }

        
    }


}
