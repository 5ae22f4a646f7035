/*
 * Finishes UndoBar's animated hide when the fade-out ends, setting the bar GONE and clearing its
 * message and undo state, just as an immediate hide does.
 */
package com.dorvinex.common.pgn;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class UndoBarAnimatorListener extends AnimatorListenerAdapter {
	final UndoBar undoBar;

	UndoBarAnimatorListener(UndoBar undoBar) {
		this.undoBar = undoBar;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		undoBar.barView.setVisibility(View.GONE);
		undoBar.undoMessage = null;
		undoBar.undoState = null;
	}
}
