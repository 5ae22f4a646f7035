/*
 * Starts the purchase flow for one product once billing setup reports success, and returns with no
 * feedback if setup fails. The flow uses request code 10091, the activity's shared
 * purchaseListener for the outcome, and a payload string built from MainSettings.purchasePayload.
 */
package com.dorvinex.ichess.ui;

import com.dorvinex.common.billing.inapp.BillingResult;
import com.dorvinex.common.billing.inapp.SetupFinishedListener;

class InAppBuyClickListener implements
        SetupFinishedListener {
    final InAppListActivity activity;
    private final String productId;

    InAppBuyClickListener(InAppListActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            return;
        }
        activity.billing.helper.launchPurchaseFlow(activity, productId, 10091,
                activity.purchaseListener, new String(MainSettings.purchasePayload));
    }
}
