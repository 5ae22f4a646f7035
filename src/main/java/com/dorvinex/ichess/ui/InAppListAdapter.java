/*
 * Binds each JSON product object in items to a store row. The row shows the product's title,
 * description, puzzle count and level, and a button that shows either a purchased state or a
 * price. Ownership comes from activity.ownedProducts, which setOwnedProducts replaces and which is
 * read on every bind and every click, so refreshing the list after it changes updates every
 * button. Rows are recycled through an InAppRowHolder kept in each row's tag.
 */
package com.dorvinex.ichess.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;

import java.util.Set;

class InAppListAdapter extends ArrayAdapter<CharSequence> {

    final InAppListActivity activity;
    final org.json.simple.JSONArray items;
    /**
     * Holder of the row bound most recently; every getView call overwrites it.
     */
    InAppRowHolder currentHolder;

    public InAppListAdapter(InAppListActivity activity, int textViewResourceId,
            org.json.simple.JSONArray items) {
        super(activity,
                textViewResourceId, items);
        this.activity = activity;
        this.items = items;
    }

    public void setOwnedProducts(Set<String> ownedItems) {
        activity.ownedProducts = ownedItems;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        org.json.simple.JSONObject dict = (org.json.simple.JSONObject) items.get(position);
        View row = v;
        if (row == null) {
            row = activity.inflater.inflate(
                    R.layout.inapp_row, parent, false);
            currentHolder = new InAppRowHolder(this, row);
            row.setTag(currentHolder);
        }
        // Reading the tag back covers both freshly inflated and recycled rows.
        currentHolder = (InAppRowHolder) row.getTag();
        currentHolder.title.setText((CharSequence) dict.get("title"));
        currentHolder.description.setText((String) dict.get("description"));
        // json-simple parses whole numbers as Long, so "count" is cast straight to Long.
        long count = (Long) dict.get("count");
        String level = (String) dict.get("level");
        String extraInfo = activity.getString(
                R.string.pgn_extra_info,
                count, level);
        currentHolder.extraInfo.setText(extraInfo);
        String productId = (String) dict.get("productid");
        Button itemButton = (Button) row
                .findViewById(R.id.btnBuy);
        if (isPurchased(productId)) {
            itemButton
                    .setBackgroundResource(R.drawable.btn_download_ich);
            itemButton.setText(activity
                    .getString(R.string.purchased));
        } else {
            // Price fallback order: the store price for this product, then the first product's
            // store price, then R.string.buy formatted with the JSON "price". With no store prices
            // loaded, a price of 2.99 gives the buy string built around "2.99".
            String buttonText = MyApplication.productPrices.get(productId);
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = MyApplication.firstProductPrice;
                if (TextUtils.isEmpty(MyApplication.firstProductPrice)) {
                    buttonText = activity.getString(
                            R.string.buy,
                            String.valueOf(dict.get("price")));
                }
            }
            itemButton.setText(buttonText);
            itemButton
                    .setBackgroundResource(R.drawable.btn_buy_ich);
        }
        // A new listener on every bind keeps the click tied to this row's current position.
        itemButton.setOnClickListener(new InAppRowClickListener(
                this, position));
        return row;
    }

    public boolean isPurchased(String productId) {
        return activity.ownedProducts.contains(productId);
    }
}
