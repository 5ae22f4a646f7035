/*
 * Runnable that hides the given undo bar with hide(false), the same call a button tap makes.
 */
package com.dorvinex.common.pgn;

/**
 * Hides the undo bar when its time is up.
 */
class UndoBarHider implements Runnable {
    final UndoBar undoBar;

    UndoBarHider(UndoBar undoBar) {
        this.undoBar = undoBar;
    }

    @Override
    public void run() {
        undoBar.hide(false);
    }
}
