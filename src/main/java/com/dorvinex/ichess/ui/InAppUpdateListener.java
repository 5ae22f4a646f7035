/*
 * Applies a loaded store inventory to the product list. For each product in activity.products it
 * records owned SKUs in activity.ownedProducts and stores the store price in the shared
 * MyApplication.productPrices map. It then saves the first product's price as
 * MyApplication.firstProductPrice, the fallback label InAppListAdapter uses, and refreshes the
 * adapter. A null billing helper, a failed query or a null product list leaves everything
 * unchanged.
 */
package com.dorvinex.ichess.ui;

import com.dorvinex.common.billing.inapp.BillingResult;
import com.dorvinex.common.billing.inapp.Inventory;
import com.dorvinex.common.billing.inapp.InventoryListener;
import com.dorvinex.common.billing.inapp.Purchase;
import com.dorvinex.common.billing.inapp.SkuDetails;
import com.dorvinex.ichess.MyApplication;

class InAppUpdateListener implements
        InventoryListener {
    final InAppListActivity activity;

    InAppUpdateListener(InAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryLoaded(
            BillingResult result,
            Inventory inv) {
        if (activity.billing.helper == null || result.isFailure()) {
            return;
        }
        if (activity.products == null) {
            return;
        }
        for (int i = 0; i < activity.products.size(); i++) {
            org.json.simple.JSONObject map = (org.json.simple.JSONObject) activity.products.get(i);
            String productId = (String) map.get("productid");
            Purchase purchase = inv.getPurchase(productId);
            if (purchase != null) {
                // The set receives the SKU reported by the purchase, not the JSON product id.
                activity.ownedProducts.add(purchase.getSku());
            }
            SkuDetails skuDetails = inv.getSkuDetails(productId);
            if (skuDetails != null) {
                MyApplication.productPrices.put(productId, skuDetails.getPrice());
            }
        }
        SkuDetails skuDetails = inv
                .getSkuDetails((String) ((org.json.simple.JSONObject) activity.products
                        .get(0)).get("productid"));
        if (skuDetails != null) {
            MyApplication.firstProductPrice = skuDetails.getPrice();
        }
        activity.adapter.notifyDataSetChanged();
    }
}
