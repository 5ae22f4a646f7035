/*
 * Applies a choice from the home screen's sort dialog. When the chosen index differs from the
 * current order, it saves it under "home_sort", re-sorts MyApplication.puzzleFiles in place with a
 * GameComparator and refreshes the adapter. The dialog is dismissed either way.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dorvinex.common.util.PreferencesSaver;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.controller.GameComparator;

import java.util.Collections;
import java.util.Comparator;
import com.dorvinex.ichess.PgnFileInfo;

class SortOrderDialogListener implements DialogInterface.OnClickListener {

	final HomeActivity activity;
	/**
	 * The order in effect when the dialog was built; it is compared against the tapped index.
	 */
	private final int sortOrder;
	private final SharedPreferences preferences;
	
	SortOrderDialogListener(final HomeActivity inActivity, final int inSortOrder, final SharedPreferences inPreferences) {
		activity = inActivity;
		sortOrder = inSortOrder;
		preferences = inPreferences;
	}
	
	@Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Picking the current order again skips the save and the re-sort.
        if (sortOrder != which) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("home_sort", which);
            PreferencesSaver.save(editor);
            final Comparator<PgnFileInfo> comparator = new GameComparator(which);
            // The shared static list is sorted in place, so row positions, including those
            // HomeItemClickListener uses to open files, follow the new order.
            Collections.sort(MyApplication.puzzleFiles, comparator);
            activity.adapter.notifyDataSetChanged();
        }
        // Dismissed on every path, whether or not the order changed.
        activity.sortDialog.dismiss();
    }
}
