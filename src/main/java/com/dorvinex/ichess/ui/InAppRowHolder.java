/*
 * Caches the title, description and extra-info TextViews of one inflated store row, so
 * InAppListAdapter can refill a recycled row without searching it again.
 */
package com.dorvinex.ichess.ui;

import android.view.View;
import android.widget.TextView;

import com.dorvinex.ichess.R;

class InAppRowHolder {
    final InAppListAdapter adapter;
    TextView title = null;
    TextView description = null;
    TextView extraInfo = null;

    public InAppRowHolder(InAppListAdapter adapter, View row) {
        this.adapter = adapter;
        title = (TextView) row
                .findViewById(R.id.tvInAppPGN);
        description = (TextView) row.findViewById(R.id.tvPGNDescription);
        extraInfo = (TextView) row.findViewById(R.id.tvPGNExtraInfo);
    }
}
