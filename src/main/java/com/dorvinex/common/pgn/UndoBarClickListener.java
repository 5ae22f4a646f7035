/*
 * Click handler for the undo bar's button, reaching into the bar's package-visible fields for its
 * state and listener.
 */
package com.dorvinex.common.pgn;

import android.os.Parcelable;
import android.view.View;

/**
 * Hides the bar and hands its state to the listener.
 */
class UndoBarClickListener implements View.OnClickListener {
    final UndoBar undoBar;

    UndoBarClickListener(UndoBar undoBar) {
        this.undoBar = undoBar;
    }

    @Override
    public void onClick(View view) {
        // The state is read before hide(false) runs, so the listener gets the state the bar was
        // shown with.
        Parcelable state = undoBar.undoState;
        undoBar.hide(false);
        undoBar.listener.onUndo(state);
    }
}
