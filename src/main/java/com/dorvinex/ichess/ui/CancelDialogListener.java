/*
 * Closes dialog 2 of LevelDetailsActivity on click through removeDialog, so the next showDialog(2)
 * builds a fresh dialog.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final LevelDetailsActivity activity;

    CancelDialogListener(LevelDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(2);
    }
}
