/*
 * Handles a tap on a row's button by looking up the product at the stored position and then either
 * buying it or opening it. Ownership is checked at tap time, so a product bought after the row was
 * bound opens instead of being bought again.
 */
package com.dorvinex.ichess.ui;

import android.view.View;

class InAppRowClickListener implements View.OnClickListener {

    private final int position;
    final InAppListAdapter adapter;

    InAppRowClickListener(InAppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        org.json.simple.JSONObject item = (org.json.simple.JSONObject) adapter.items
                .get(position);
        String productId = (String) item
                .get("productid");
        if (!adapter.isPurchased(productId)) {
            adapter.activity.buyItem(position);
        } else {
            adapter.activity.openItem(position);
        }
    }
}
