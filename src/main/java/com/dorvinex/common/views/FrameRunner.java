/*
 * When run, invalidates the animator's view so it is drawn again; each run asks for one redraw.
 */
package com.dorvinex.common.views;

/**
 * Redraws the board for the next frame of a move animation.
 */
final class FrameRunner implements Runnable {
	final BoardAnimator animator;

	FrameRunner(BoardAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void run() {
		animator.view.invalidate();
	}
}
