/*
 * Dialog button handler on the home screen that opens a feedback email, with a subject built from
 * the app's name, and then removes dialog 1.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;

import com.dorvinex.ichess.R;
import com.dorvinex.ichess.util.AppUtils;

class FeedbackDialogListener implements DialogInterface.OnClickListener {

	final HomeActivity activity;
	
    FeedbackDialogListener(final HomeActivity inActivity) {
        activity = inActivity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    	String emailSubject = activity.getString(R.string.feedback_on, AppUtils.getAppName(activity.getApplicationContext()));
        com.dorvinex.common.AppUtils.sendEmail(activity, emailSubject);
        // removeDialog drops the cached dialog, so the next showDialog(1) builds it fresh.
        activity.removeDialog(1);
    }

}
