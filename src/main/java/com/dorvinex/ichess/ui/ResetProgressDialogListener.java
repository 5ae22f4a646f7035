/*
 * On confirmation, closes dialog 3, sets every puzzle status byte to 0, refreshes the level list
 * and calls animateList(500).
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;

class ResetProgressDialogListener implements DialogInterface.OnClickListener {
    final LevelDetailsActivity activity;

    ResetProgressDialogListener(LevelDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(3);
        if (activity.puzzleStatus != null) {
            for (int i = 0; i < activity.puzzleStatus.length; i++) {
                activity.puzzleStatus[i] = 0;
            }
        }
        // This refresh runs even when puzzleStatus is null.
        activity.listAdapter.notifyDataSetChanged();

        activity.animateList(500);
    }
}
