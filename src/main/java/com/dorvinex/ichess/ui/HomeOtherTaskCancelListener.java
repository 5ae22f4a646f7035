package com.dorvinex.ichess.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * On cancel, removes dialog 7 and interrupts the export task only if it is still running.
 */
class HomeOtherTaskCancelListener implements DialogInterface.OnCancelListener {

    final HomeActivity activity;
    
    HomeOtherTaskCancelListener(final HomeActivity inActivity) {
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
