/*
 * Opens the tapped puzzle file, or the in-app purchase screen when the extra row after the last
 * file is tapped.
 */
package com.dorvinex.ichess.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dorvinex.ichess.MyApplication;

class HomeItemClickListener implements AdapterView.OnItemClickListener {

	final HomeActivity activity;
	
	HomeItemClickListener(final HomeActivity inActivity) {
		activity = inActivity;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,  final long id) {
		// A position equal to the list size is the trailing extra row. For example, with 5 files,
		// positions 0 to 4 open files and position 5 opens purchases.
		if (position ==  MyApplication.puzzleFiles.size()) {
			activity.pgnManager.openInAppPurchases(activity);
		} else {
			activity.openFile(position);
		}
				
	}
};
