package com.dorvinex.common.views;

import android.graphics.Canvas;

/**
 * Tracks one move animation: the mover and an optional second piece slide between squares from
 * startTime to endTime.
 */
final class BoardAnimator {
	
	long endTime;
	
	int toX;
	int toY;
	
	long startTime;
	
	long currentTime;
	
	final BaseBoardView view;
	
	int fromX;
	int fromY;
	
	int movePiece; // piece found on the from square
	
	int capturedPiece; // piece found on to square, if capture
	int	captureFromX;	// animate capture piece to or from
	int captureFromY;
	int captureToX;
	int captureToY;
	
	BoardAnimator(BaseBoardView view) {
		this.view = view;
		// A start time of -1 means no animation has run yet.
		startTime = -1;
	}
	
	/**
	 * Takes the column first, then the row.
	 */
	public boolean hidesSquare(int i, int j) {
		if (isRunning()) {
			if (toX == i && toY == j || captureToX == i && captureToY == j) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return true if running
	 */
	public final boolean tick() {
		currentTime = System.currentTimeMillis();
		return isRunning();
	}
	
	public final void drawFrame(Canvas canvas) {
		if (isRunning()) {
			// Fraction of the run completed: 125 ms into 250 ms gives 0.5.
			final double period = (currentTime - startTime) / (double)(endTime - startTime);
			drawMovingPiece(canvas, period, captureFromX, captureFromY, captureToX, captureToY, capturedPiece);
			drawMovingPiece(canvas, period, fromX, fromY, toX, toY, movePiece); // To draw over the captured piece
			// Aims for one frame every 20 ms, counting drawing time, but never waits less than 1
			// ms.
			long sleepTime = 20L - (System.currentTimeMillis() - currentTime);
			view.handler.postDelayed(new FrameRunner(this), sleepTime > 0 ? sleepTime : 1);
		}
	}	
	
	
	/**
	 * Overdraws a moving piece
	 * 
	 * @param canvas canvas to draw on
	 * @param period percentage of period completed
	 * @param fromX start x coordinate
	 * @param fromY start y coordinate
	 * @param toX destination x
	 * @param toY destination y
	 * @param p piece to draw
	 */
	private void drawMovingPiece(Canvas canvas, double period, int fromX, int fromY, int toX, int toY, int p) {
		if (p != -1) {
			// y is one square lower because drawPiece draws at the text baseline.
			int beginX = view.squareSize * fromX, beginY = view.squareSize * (fromY + 1), endX = view.squareSize * toX, endY = view.squareSize * (toY + 1);
			int x = beginX + (int) Math.round((endX -  beginX) * period), y = beginY + (int) Math.round((endY -  beginY) * period);
			view.drawPiece(canvas, x, y, p);
		} else {
			view.logDebug("Not drawing piece, -1");
		}
	}

	final boolean isRunning() {
		return startTime >= 0 && currentTime < endTime;
	}
	
}
