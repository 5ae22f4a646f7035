/*
 * Dialog button handler that removes MainBoard's dialog 6, discarding the cached instance so the
 * next showDialog(6) rebuilds it.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;

class MainBoardDismissDialog6Listener implements DialogInterface.OnClickListener {

    final MainBoard board;
    
    MainBoardDismissDialog6Listener(final MainBoard inBoard) {
        board = inBoard;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        board.removeDialog(6);
    }
}
