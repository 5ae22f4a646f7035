/*
 * Receives the outcome of the purchase flow started from MainSettings. On failure it shows an
 * error, except when the response code is -1005. On success it passes the SKU to
 * settings.handlePurchase and logs a tracking event labeled Cheapo or Normal, depending on
 * isFreedomInstalled.
 */
package com.dorvinex.ichess.ui;

import android.util.Log;

import com.dorvinex.common.billing.inapp.BillingResult;
import com.dorvinex.common.billing.inapp.Purchase;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.util.AppUtils;

class PurchaseFinishedListener implements com.dorvinex.common.billing.inapp.PurchaseFinishedListener {
	final MainSettings settings;
	
	PurchaseFinishedListener(final MainSettings inSettings) {
		settings = inSettings;
	}
	
	@Override
	public void onPurchaseFinished(final BillingResult result,final Purchase purchase) {
        Log.d("MainSettings", "Purchase finished: isfailure "  + result.isFailure() + ", purchase: " + purchase);

        if (result.isFailure()) {
        	// Response -1005 returns without showing any message.
        	if (result.getResponse() != -1005) {
	            settings.showError(settings.getString(R.string.inapp_error_purchasing) + result);
        	}
        	
            // Every failure returns here, so the purchase object is read only for successful
            // results.
            return;
        }
        

        
        // The purchase is applied before the tracking event, so a tracking problem cannot undo it.
        settings.handlePurchase(purchase.getSku());

        if (com.dorvinex.common.AppUtils.isFreedomInstalled(settings.getApplicationContext())) {
        	AppUtils.trackScreenEvent("", "Cheapo", "Purchase", ((MyApplication) settings.getApplication()), purchase.getOrderId());
    	} else {
    		AppUtils.trackScreenEvent("", "Normal", "Purchase", ((MyApplication) settings.getApplication()), purchase.getOrderId());
    	}


	}
}
