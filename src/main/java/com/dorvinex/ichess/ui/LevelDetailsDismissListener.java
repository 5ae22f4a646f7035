/*
 * Button handler that removes dialog 3 from LevelDetailsActivity, dropping the cached dialog so it
 * is rebuilt the next time it is shown.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;

class LevelDetailsDismissListener implements DialogInterface.OnClickListener {

    final LevelDetailsActivity activity;
    
	LevelDetailsDismissListener(final LevelDetailsActivity inActivity) {
        activity = inActivity;

    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.removeDialog(3);
    }
}
