/*
 * Dialog button handler that opens the store page for the analysis app, tagged with this dialog's
 * label, under request code 13. It then removes dialog 7.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorvinex.ichess.util.AppUtils;

class OpenAnalysisListener implements DialogInterface.OnClickListener {

    final MainBoard board;
    
    OpenAnalysisListener(final MainBoard inBoard) {
        board = inBoard;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Intent playStore = new Intent(Intent.ACTION_VIEW);
        playStore.setData(AppUtils.marketUri("com.example.analysis", board.getPackageName(), "dlgATBk"));
        // Uses the same request code 13 as the dialog 6 handler, so both return through the same
        // result path.
        board.startActivityForResult(playStore, 13);
        board.removeDialog(7);
    }
}
