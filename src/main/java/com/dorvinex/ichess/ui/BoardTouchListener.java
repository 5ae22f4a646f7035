/*
 * Turns a finger lift on the board view into a square column and row and passes them to MainBoard,
 * ignoring touches that land outside the 8 by 8 grid.
 */
package com.dorvinex.ichess.ui;

import android.view.MotionEvent;
import android.view.View;

class BoardTouchListener implements View.OnTouchListener {
	final MainBoard board;
	
	BoardTouchListener(final MainBoard inBoard) {
		board = inBoard;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
            // Dividing by the square size maps pixels to squares; for example x = 130 with
            // squareSize 60 gives 2.17, so file 2. Math.floor keeps small negative offsets below
            // zero, so the bounds check rejects them.
            int file = (int) Math.floor(event.getX()/board.boardView.squareSize);
            int rank = (int) Math.floor(event.getY()/board.boardView.squareSize);
            
            if (file  < 8 && rank < 8 && file >=0 && rank >=0) {
            	board.onSquareTouched(file, rank);
            }
		}
		// Returning false leaves the event unconsumed, so other handling on the view still runs.
		return false;
	}
}
