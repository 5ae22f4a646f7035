/*
 * Dialog button handler that removes MainBoard's dialog 7, discarding the cached instance so the
 * next showDialog(7) rebuilds it.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;

class MainBoardDismissDialog7Listener implements DialogInterface.OnClickListener {

    final MainBoard board;
    
    MainBoardDismissDialog7Listener(final MainBoard inBoard) {
        board = inBoard;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        board.removeDialog(7);
    }
}
