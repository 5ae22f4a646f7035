package com.dorvinex.common.pgn;

import android.view.View;

import com.b.a.a_2;
import com.b.a.c;

class UndoBarAnimatorListener extends c {
	final UndoBar undoBar;

	UndoBarAnimatorListener(UndoBar undoBar) {
		this.undoBar = undoBar;
	}

	/**
	 * Mirrors hide(true): removes the bar from layout and drops the pending undo message and
	 * state.
	 */
	@Override
	public void b(a_2 animation) {
		undoBar.barView.setVisibility(View.GONE);
		undoBar.undoMessage = null;
		undoBar.undoState = null;
	}
}
