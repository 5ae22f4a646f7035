/*
 * Forwards a tap on a SuperToast to MainBoard.onToastClicked; the tapped view and token are not
 * used.
 */
package com.dorvinex.ichess.ui;

import android.os.Parcelable;
import android.view.View;

import com.github.johnpersano.supertoasts.SuperToast;

class MainBoardToastClickListener implements SuperToast.OnClickListener {
	final MainBoard board;
	
	MainBoardToastClickListener(final MainBoard inBoard) {
		board = inBoard;
	}

    @Override
    public void onClick(final View view, final Parcelable token) {
        board.onToastClicked();
    }
}
