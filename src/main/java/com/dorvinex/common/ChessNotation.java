/*
 * Holds lookup tables from a piece index or a square index to notation text, filled once when the
 * class loads. The two square tables hold the same 64 names in opposite orders, so one square
 * index reads right for either orientation of the board.
 */
package com.dorvinex.common;

/**
 * Piece letters by piece index (1 pawn to 6 king) and the names of the 64 board squares by index
 * row * 8 + column, for each orientation of the board. A pawn's letter is a space, which the
 * move text's trim() drops, so a quiet pawn move is written as its target square ("g7").
 */
public class ChessNotation {
	/**
	 * Entry 0 is empty so that each letter sits at its piece's index, 1 to 6.
	 */
	public static final String[] pieceLetters = { "", " ", "N", "B", "R", "Q", "K" };

	/** Row 0 is rank 8, column 0 the a-file: index 0 is a8 and 63 is h1. */
	public static final String[] defaultSquareNames = new String[64];

	/** The board turned round: index 0 is h1 and 63 is a8. */
	public static final String[] flippedSquareNames = new String[64];

	static {
		for (int row = 0; row < 8; row++) {
			for (int column = 0; column < 8; column++) {
				// For row 0, column 4 this gives "e8", stored at index 4 of the default table and
				// at 63 - 4 = 59 of the flipped one.
				final String name = "" + (char) ('a' + column) + (char) ('8' - row);
				defaultSquareNames[row * 8 + column] = name;
				flippedSquareNames[63 - (row * 8 + column)] = name;
			}
		}
	}
}
