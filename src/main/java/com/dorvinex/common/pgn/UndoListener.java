/*
 * Callback for the undo bar's button, given the state the bar was shown with.
 */
package com.dorvinex.common.pgn;

import android.os.Parcelable;

/**
 * Told when the undo bar's button is tapped, with the state the bar was shown with.
 */
public interface UndoListener {
    public void onUndo(Parcelable undoState);
}
