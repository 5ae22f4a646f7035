package com.dorvinex.ichess.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * On cancel, removes dialog 5 and interrupts the PGN file search only if it is still running.
 */
class HomePgnListCancelListener implements DialogInterface.OnCancelListener {

    final HomeActivity activity;
    
    HomePgnListCancelListener(final HomeActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        activity.removeDialog(5);
        if (activity.pgnManager.pgnListTask != null && activity.pgnManager.pgnListTask.getStatus() == AsyncTask.Status.RUNNING) {
            activity.pgnManager.pgnListTask.cancel(true);
        }
    }

};
