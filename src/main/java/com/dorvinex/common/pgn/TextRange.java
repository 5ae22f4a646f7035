/*
 * Holds a move's character offsets in the notation; a move "Nf3" at offset 10 has start 10 and end
 * 13, and its length is end - start.
 */
package com.dorvinex.common.pgn;

/**
 * Start (inclusive) and end (exclusive) of a move's text in the notation.
 */
public class TextRange {
    public final int start;
    public final int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
