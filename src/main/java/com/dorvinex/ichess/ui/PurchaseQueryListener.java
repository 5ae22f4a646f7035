package com.dorvinex.ichess.ui;

import com.dorvinex.common.billing.iab.IabResult;
import com.dorvinex.common.billing.iab.OnIabPurchaseQueryFinishedListener;

class PurchaseQueryListener implements OnIabPurchaseQueryFinishedListener {
	final MainSettings settings;
	
	PurchaseQueryListener(final MainSettings inSettings) {
		settings = inSettings;
	}
	
	/**
	 * The result is not acted on either way; a failure just returns early.
	 */
	@Override
    public void onIabPurchaseQueryFinished(final IabResult result) {
        if (!result.isSuccess()) {
            return;
        }

        
    }


}
