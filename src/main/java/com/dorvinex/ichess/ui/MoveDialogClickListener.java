/*
 * Handles a choice in a move dialog. It submits the chosen index to the BoardController. If that
 * returns 1, it rebuilds the move text, replays the tap at the last target square unless autoplay
 * was on, and redraws. The dialog is cancelled in every case.
 */
package com.dorvinex.ichess.ui;

import android.content.DialogInterface;

import com.dorvinex.common.pgn.NotationView;
import com.dorvinex.ichess.controller.BoardController;
import com.dorvinex.ichess.controller.PlaybackState;

class MoveDialogClickListener implements DialogInterface.OnClickListener {
	final MainBoard board;
	private final BoardController controller;
	
	MoveDialogClickListener(final MainBoard inBoard, final BoardController inController) {
		board = inBoard;
		controller = inController;
	}

	@Override
    public void onClick(final DialogInterface dialog, final int which){
		// Read before submitMove, so the later check uses the autoplay value from before the
		// submission.
		final boolean autoplay = PlaybackState.autoplay;
        int moveChoice = controller.submitMove(board, which);
        if (moveChoice == 1) {
        	NotationView.buildMoveText(board);
        	if (!autoplay) {
        		// Repeats the tap on the controller's last target square, passing the dialog
        		// choice along.
        		controller.onSquareTapped(controller.lastTargetX, controller.lastTargetY, controller.grid, which);
        	}
        	board.showMove(null);
        }
        // Cancels the dialog whether or not the move was accepted.
        dialog.cancel();
    }
}
