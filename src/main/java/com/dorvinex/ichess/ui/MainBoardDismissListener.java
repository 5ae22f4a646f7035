/*
 * Dialog button handler that removes MainBoard's dialog 8, discarding the cached instance so it is
 * rebuilt when next shown.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;

class MainBoardDismissListener implements DialogInterface.OnClickListener {

    final MainBoard board;
    
	MainBoardDismissListener(final MainBoard inBoard) {
        board = inBoard;

    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        board.removeDialog(8);
    }
}
