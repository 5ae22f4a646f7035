/*
 * Makes a move's range of notation text tappable; a tap calls the listener with the index fixed at
 * construction.
 */
package com.dorvinex.common.pgn;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A move's text: a tap hands its move index to the listener. Moves are not underlined.
 */
public class MoveClickableSpan extends ClickableSpan {
    final int moveIndex;
    final MoveClickListener listener;

    public MoveClickableSpan(int moveIndex, MoveClickListener listener) {
        this.moveIndex = moveIndex;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the tap does nothing.
        if (listener != null) {
            listener.onMoveClicked(moveIndex);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Not calling super also leaves the link colour unset, so the move keeps the surrounding
        // text's look.
        paint.setUnderlineText(false);
    }
}
