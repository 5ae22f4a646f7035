package com.dorvinex.ichess.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * On cancel, removes dialog 7 and interrupts the pack download only if it is still running.
 */
class HomeDownloadCancelListener implements DialogInterface.OnCancelListener {

    final HomeActivity activity;
    
    HomeDownloadCancelListener(final HomeActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        activity.removeDialog(7);
        if (activity.pgnManager.downloadTask != null && activity.pgnManager.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            activity.pgnManager.downloadTask.cancel(true);
        }
    }

};
