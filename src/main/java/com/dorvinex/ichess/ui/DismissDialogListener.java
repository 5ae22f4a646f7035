/*
 * Closes dialog 1 of LevelDetailsActivity on click through removeDialog, so the next showDialog(1)
 * builds a fresh dialog.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final LevelDetailsActivity activity;

    DismissDialogListener(LevelDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(1);
    }
}
