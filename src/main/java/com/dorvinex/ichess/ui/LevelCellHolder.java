/*
 * View holder for one level-grid cell. It caches the cell's TextView so LevelGridAdapter.getView
 * can reuse it when a view is recycled, without calling findViewById again.
 */
package com.dorvinex.ichess.ui;

import android.view.View;
import android.widget.TextView;

import com.dorvinex.ichess.R;

class LevelCellHolder {
	
    final LevelGridAdapter owner;
    
	TextView cell;

    public LevelCellHolder(final LevelGridAdapter inOwner, final View base) {
    	owner = inOwner;
    	cell = (TextView) base.findViewById(R.id.tvCell);
    }
}
