/*
 * Once billing setup succeeds, queries the inventory through InAppListActivity.queryInventory with
 * the given helper and hands the outcome to the given listener. A failed setup or a null helper
 * does nothing.
 */
package com.dorvinex.ichess.ui;

import com.dorvinex.common.billing.inapp.BillingHelper;
import com.dorvinex.common.billing.inapp.BillingResult;
import com.dorvinex.common.billing.inapp.InventoryListener;
import com.dorvinex.common.billing.inapp.SetupFinishedListener;

class InAppRestoreListener implements
        SetupFinishedListener {
    private final BillingHelper checker;
    private final InventoryListener listener;

    InAppRestoreListener(
            BillingHelper checker,
            InventoryListener listener) {
        this.checker = checker;
        this.listener = listener;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess() || checker == null) {
            return;
        }
        InAppListActivity.queryInventory(checker, listener);
    }
}
