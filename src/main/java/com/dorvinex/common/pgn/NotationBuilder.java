/*
 * Turns a walk of a game's move tree into the notation text held in NotationView's static fields.
 * The walker calls a(move, ...) with one move at a time, and calls a(int) and b(int) to open and
 * close a variation with brackets. For each move it appends any comments, the move number when
 * needed, and the move text with its NAG symbols. It records the move's index in ranges and, for
 * main-line moves and the first move of each variation, in moveIds, and puts a clickable span on
 * the move. NotationView.buildMoveText clears text and moveIds and resets spanCount before it
 * starts the walk.
 */
package com.dorvinex.common.pgn;

import static com.dorvinex.common.pgn.NotationView.highlightEnabled;
import static com.dorvinex.common.pgn.NotationView.moveIds;
import static com.dorvinex.common.pgn.NotationView.ranges;
import static com.dorvinex.common.pgn.NotationView.spanCount;
import static com.dorvinex.common.pgn.NotationView.text;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;

import com.dorvinex.common.util.NagSymbols;

import a.a.a_2;
import a.a.c;
import a.b.b_2;

final class NotationBuilder implements c {
    final a_2 game;
    /**
     * Set when a variation opens and cleared after the next move, so that move gets a number and
     * an entry in moveIds whatever its depth.
     */
    private boolean startOfVariation;
    final MoveClickListener clickListener;

    NotationBuilder(a_2 game, MoveClickListener clickListener) {
        this.game = game;
        this.clickListener = clickListener;
    }

    @Override
    public void a(b_2 move, short[] nags,
                  String commentBefore, String commentAfter, int variationDepth,
                  int plyCount) {
        // The walker's current index keys this move's range, its moveIds entry and its clickable
        // span.
        int moveIndex = game.c();
        if (startOfVariation || variationDepth == 0)
            moveIds.add(moveIndex);
        if (commentBefore != null) {
            text.append(commentBefore);
            text.append(' ');
        }
        // A number is forced at the start of the whole text or of a variation when game.b().r() is
        // 0, written as "12... ". When r() is 1, the next check writes "12. " before every such
        // move anyway.
        if (text.length() == 0 || startOfVariation) {
            if (game.b().r() == 0)
                appendMoveNumber(plyCount, "... ");

        }
        if (game.b().r() == 1) {
            appendMoveNumber(plyCount, ". ");

        }
        // The range covers the move text and its NAG symbols with their trailing spaces, but not
        // the single space appended after the move.
        int start = text.length();
        text.append(move.toString());
        if (nags != null) {
            for (int i = 0; i < nags.length; i++) {
                String nag = NagSymbols.getSymbol("$" + nags[i]);
                text.append(nag);
                text.append(' ');
            }
        }
        int end = text.length();

        ranges.put(moveIndex, new TextRange(start, end));

        if (plyCount == 0 && highlightEnabled) {

            text.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanCount++;
        }

        text.setSpan(
                new MoveClickableSpan(moveIndex, clickListener), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanCount++;

        text.append(' ');

        if (commentAfter != null) {
            text.append(commentAfter);
            text.append(' ');
        }

        startOfVariation = false;
    }

    public void appendMoveNumber(int plyCount, CharSequence append) {
        // The number comes from the walker's game.p().
        int moveNumber = game.p();

        text.append(String.valueOf(moveNumber));
        text.append(append);
    }

    @Override
    public void a(int plyCount) {
        startOfVariation = true;

        text.append(' ');
        text.append('[');
        text.append(' ');
    }

    @Override
    public void b(int plyCount) {
        text.append(']');
        text.append(' ');
        text.append(' ');
    }
}
