/*
 * Receives the store inventory for the home screen. After a successful query it marks
 * MyApplication as registered and records the price of the app's own SKU. If that SKU has been
 * purchased it sets the sortAscending flag; otherwise it asks MainBoard's handler to show an ad
 * (message 8).
 */
package com.dorvinex.ichess.ui;

import com.dorvinex.common.billing.inapp.BillingResult;
import com.dorvinex.common.billing.inapp.Inventory;
import com.dorvinex.common.billing.inapp.InventoryListener;
import com.dorvinex.common.billing.inapp.Purchase;
import com.dorvinex.common.billing.inapp.SkuDetails;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.util.AppUtils;

class HomeInventoryListener implements InventoryListener {

	final HomeActivity activity;
	
	HomeInventoryListener(final HomeActivity inActivity) {
		activity = inActivity;
	}
	
	@Override
    public void onInventoryLoaded(final BillingResult result,
        final Inventory inventory) {

        // A null helper means billing was torn down, so the result is dropped.
        if (activity.billing.helper == null) return;

 		if (result.isFailure()) {
        	return;
        }

        
        // Set after any successful query, purchased or not; ScoreCardActivity loads ads only when
        // this flag is set.
        MyApplication.isRegistered = true;
        
        final String sku = new String(AppUtils.packageId);
        final SkuDetails purchase = inventory.getSkuDetails(sku);
        
        if (purchase != null) {
        	activity.billing.price = purchase.getPrice();
        }
        
        
        // The same SKU is used both for the price lookup and for the ownership check.
        final Purchase gasPurchase = inventory.getPurchase(sku);
        if (gasPurchase != null) {
        	MyApplication.sortAscending = true;
        	
        } else {
        	// MainBoard.handler is static and may be null when no board exists; message 8 leads to
        	// showAd in MainBoardHandler.
        	if (MainBoard.handler != null) {
        		MainBoard.handler.sendEmptyMessage(8);
        	}
        }

    }

};
