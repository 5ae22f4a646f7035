/*
 * Posted after a score reset: shows a short "done" toast and then closes the score card activity.
 */
package com.dorvinex.ichess.ui;

import android.widget.Toast;

import com.dorvinex.ichess.R;

class FinishScoreCardRunnable implements Runnable {

	final ScoreCardActivity activity;
		FinishScoreCardRunnable(final ScoreCardActivity inActivity) {
			activity = inActivity;
		}

		public void run() {
			Toast.makeText(activity, R.string.done, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
};
