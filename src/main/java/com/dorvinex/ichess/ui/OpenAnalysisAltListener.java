/*
 * Dialog button handler that opens the store page for the analysis app, tagged with this dialog's
 * label, under request code 13. It then removes dialog 6.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorvinex.ichess.util.AppUtils;

class OpenAnalysisAltListener implements DialogInterface.OnClickListener {

    final MainBoard board;
    
    OpenAnalysisAltListener(final MainBoard inBoard) {
        board = inBoard;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Intent playStore = new Intent(Intent.ACTION_VIEW);
        playStore.setData(AppUtils.marketUri("com.example.analysis", board.getPackageName(), "dlgAT"));
        // Request code 13 is the code under which the store activity's result comes back to the
        // board.
        board.startActivityForResult(playStore, 13);
        board.removeDialog(6);
    }
}
