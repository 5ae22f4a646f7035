/*
 * Handles the result of a purchase flow. On success, or on a failure with response code 7, it
 * passes the purchase token and SKU to the activity and tracks a "Purchase" event. Other failures
 * show an error message with the result appended, unless the code is -1005 or 1.
 */
package com.dorvinex.ichess.ui;

import com.dorvinex.common.billing.inapp.BillingResult;
import com.dorvinex.common.billing.inapp.Purchase;
import com.dorvinex.common.billing.inapp.PurchaseFinishedListener;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.util.AppUtils;

class InAppPurchaseListener implements
        PurchaseFinishedListener {
    final InAppListActivity activity;

    InAppPurchaseListener(InAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result,
            Purchase purchase) {
        if (result.isFailure()) {
            int errorCode = result.getResponse();
            if (errorCode != -1005
                    && errorCode != 1) {
                activity.showMessage(activity
                        .getString(com.dorvinex.ichess.R.string.inapp_error_purchasing)
                        + result);
            }
            // Only code 7 continues past a failure to the completion path below.
            if (errorCode != 7) {
                return;
            }
        }
        activity.onPurchaseCompleted(purchase.getToken(),
                purchase.getSku());
        AppUtils.trackScreenEvent("", "Normal", "Purchase",
                (MyApplication) activity.getApplication(),
                purchase.getSku());
    }
}
