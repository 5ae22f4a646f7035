/*
 * Backs the level grid with one numbered cell per puzzle. Each cell is colored from the status
 * byte the activity keeps in results, and a fav icon is added for bytes of 10 or more. Drawing a
 * red or amber cell also sets the activity's hasMistakes flag.
 */
package com.dorvinex.ichess.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvinex.ichess.R;

class LevelGridAdapter extends BaseAdapter {
	
	final LevelDetailsActivity activity;
	
	public LevelGridAdapter(final LevelDetailsActivity inActivity, final Context inContext) {
		activity = inActivity;
		context = inContext;

	    inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;
	private final Context context;
	
	public int getCount() {
        // The count comes from puzzleCount and can exceed results.length; getView draws blank
        // cells for the extra positions.
        return activity.puzzleCount;
	}

	public Object getItem(final int position) {
		return activity.results[position];
	}

	public long getItemId(final int position) {
		// Every item reports id 0.
		return 0;
	}

	public View getView(final int position, View view, final ViewGroup parent) {
	    LevelCellHolder holder ;
	    // A null view means nothing to recycle, so a new cell is inflated and its holder stored in
	    // the tag; recycled views reuse the stored holder.
	    if (view == null) {
	    	view = inflater.inflate(R.layout.grid_cell, parent, false);
       	    holder = new LevelCellHolder(this, view);
       	    view.setTag(holder);
		} else {
			holder = (LevelCellHolder) view.getTag();
		}
		
		// Positions past the end of results have no status byte and fall through to the blank
		// branch.
		if (position < activity.results.length) {
			final byte game = activity.results[position];
			// Statuses are tested in the order 1, 2, 3, and the first match sets the background.
			if (activity.hasStatus(game, 1)) {
				holder.cell.setBackgroundResource(R.drawable.drawable_level_grid_green);
			} else if (activity.hasStatus(game, 2)) {
				// hasMistakes is set as a side effect of drawing, so only cells that have actually
				// been rendered affect it.
				activity.hasMistakes = true;
				holder.cell.setBackgroundResource(R.drawable.drawable_level_grid_red);
			} else if (activity.hasStatus(game, 3)) {
				activity.hasMistakes = true;
				holder.cell.setBackgroundResource(R.drawable.drawable_level_grid_amber);
			} else {
				holder.cell.setBackgroundColor(Color.TRANSPARENT);
			}
			// For example, a byte of 12 gets the fav icon and a byte of 3 does not.
			if (game >= 10) {
				holder.cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.fav);
			} else {
				holder.cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {
			// Clears both background and icon so a recycled view keeps no decoration from an
			// earlier position.
			holder.cell.setBackgroundColor(Color.TRANSPARENT);
			holder.cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Labels are 1-based: position 0 shows "1".
		holder.cell.setText(String.valueOf(position+1));
		return view;
	}
};
