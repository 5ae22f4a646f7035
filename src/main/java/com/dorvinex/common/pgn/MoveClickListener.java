/*
 * Callback for a tap on a move in the notation text, given the move's index.
 */
package com.dorvinex.common.pgn;

/**
 * Told which move was tapped in the notation text, by the move index the builder recorded.
 */
public interface MoveClickListener {
    public void onMoveClicked(int moveIndex);
}
