/*
 * Gathers the puzzles whose status byte passes hasStatus for flag 2 or flag 3 into a list of
 * 1-based numbers. It returns that list as the "failed_puzzles" extra with RESULT_OK and closes
 * LevelDetailsActivity after removing dialog 1.
 */
package com.dorvinex.ichess.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

class FailedPuzzlesDialogListener implements DialogInterface.OnClickListener {
    final LevelDetailsActivity activity;

    FailedPuzzlesDialogListener(LevelDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(1);
        ArrayList<Integer> failedPuzzles = new ArrayList<Integer>();
        for (int i = 0; i < activity.puzzleStatus.length; i++) {
            byte status = activity.puzzleStatus[i];
            if (activity.hasStatus(status, 2)
                    || activity.hasStatus(status,
                            3)) {
                // Numbers are 1-based, so matching statuses at indices 0 and 4 give [1, 5].
                failedPuzzles.add(i + 1);
            }
        }
        activity.setResult(
                Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra(
                        "failed_puzzles", failedPuzzles));
        activity.finish();
    }
}
