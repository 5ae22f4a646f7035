/*
 * Returns the tapped list row as a 1-based game number in the "INTENT_EXTRA_GAME_NO" extra with
 * RESULT_OK, then closes the activity; tapping row 0 returns game 1.
 */
package com.dorvinex.ichess.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LevelItemClickListener implements AdapterView.OnItemClickListener {
    final LevelDetailsActivity activity;

    LevelItemClickListener(LevelDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(
                "INTENT_EXTRA_GAME_NO",
                position + 1));
        activity.finish();
    }
}
