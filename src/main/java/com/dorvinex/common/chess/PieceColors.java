/*
 * Static checks and conversions on the 64-byte board: reading a FEN's placement and side to move,
 * flipping the board, testing piece colour, and recognising castling, en passant and promotion
 * from square coordinates. moveToSquares maps a move's target square to row and column through one
 * of ChessNotation's name tables, and parseMoveList reduces PGN move text to its main-line moves.
 * Coordinates are column x and row y, indexing the board as y * 8 + x.
 */
package com.dorvinex.common.chess;

import com.dorvinex.common.pgn.NotationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules on the board arrays: 64 bytes by row * 8 + column as shown on screen, a piece stored as
 * 10 (White) or 20 (Black) plus its index, 1 pawn to 6 king, and 0 for an empty square.
 */
public class PieceColors {

	/** The board of a FEN's piece placement, rank 8 on row 0. */
	public static byte[] parseFen(final String fen) {
		return NotationView.parseBoardPieces(fen);
	}

	/** "White" or "Black", from the FEN's side-to-move field. */
	public static String sideFromFen(final String fen) {
		final String[] fields = fen.trim().split("\\s+");
		// Fields are split on any whitespace; a FEN with no second field, or any value but "b",
		// counts as White.
		return fields.length > 1 && "b".equals(fields[1]) ? "Black" : "White";
	}

	/** The board turned round, for the other side at the bottom. */
	public static byte[] flipBoard(final byte[] board) {
		final byte[] flipped = new byte[64];
		for (int i = 0; i < 64; i++) {
			// Square i goes to 63 - i, so a8 at index 0 ends at 63, and flipping twice gives the
			// board back.
			flipped[63 - i] = board[i];
		}
		return flipped;
	}

	public static boolean isWhitePiece(final int piece) {
		// White pieces 11 to 16 give 1 here and Black 21 to 26 give 2; an empty square (0) gives
		// 0, so it is not white.
		return piece / 10 == 1;
	}

	public static boolean isPieceOfSide(final byte piece, final String side) {
		// An empty square belongs to neither side, and any side text but "White" means Black.
		return piece != 0 && isWhitePiece(piece) == "White".equals(side);
	}

	public static boolean isSameColor(final byte a, final byte b) {
		// A 0 on either side never matches, so an empty square is never the same colour as
		// anything.
		return a != 0 && b != 0 && a / 10 == b / 10;
	}

	/** A king moving two columns along its row. */
	public static boolean isCastling(final int fromX, final int fromY, final int toX, final int toY, final int piece) {
		// piece % 10 == 6 matches both kings (16 and 26); from x 4 to x 6 on one row is castling,
		// to x 5 is not.
		return piece % 10 == 6 && fromY == toY && Math.abs(toX - fromX) == 2;
	}

	/**
	 * A pawn moving one square diagonally to an empty square, beside an enemy pawn on its own row.
	 */
	public static boolean isEnPassant(final int fromX, final int fromY, final int toX, final int toY, final byte[] board) {
		final byte pawn = board[fromY * 8 + fromX];
		final byte beside = board[fromY * 8 + toX];
		// The pawn to be taken sits on the mover's starting row in the target column, at fromY * 8
		// + toX; a pawn on x 4 moving to x 5 checks x 5 on its own row.
		return pawn % 10 == 1 && Math.abs(toX - fromX) == 1 && Math.abs(toY - fromY) == 1
				&& board[toY * 8 + toX] == 0 && beside % 10 == 1 && !isSameColor(pawn, beside);
	}

	/** A pawn reaching the first or last row. */
	public static boolean isPromotion(final int fromX, final int fromY, final int toY, final byte[] board,
			final boolean flipped) {
		// Only the piece type and the target row are tested, so a pawn of either colour reaching
		// row 0 or 7 counts.
		return board[fromY * 8 + fromX] % 10 == 1 && (toY == 0 || toY == 7);
	}

	/**
	 * Row and column of the target square of a move such as "Nbd2", "exd5" or "e8=Q", or null when
	 * the text names no square.
	 */
	public static int[] moveToSquares(final String move, final String[] squareNames) {
		String target = null;
		for (int i = 0; i + 1 < move.length(); i++) {
			final char file = move.charAt(i);
			final char rank = move.charAt(i + 1);
			// Every file-rank pair is checked and the last one wins, so "e8=Q" gives e8 and "Nbd2"
			// gives d2; castling "O-O" has no square and gives null.
			if (file >= 'a' && file <= 'h' && rank >= '1' && rank <= '8') {
				target = move.substring(i, i + 2);
			}
		}
		for (int i = 0; target != null && i < squareNames.length; i++) {
			if (target.equals(squareNames[i])) {
				// With defaultSquareNames, "e4" is index 36, returned as row 4, column 4.
				return new int[] { i / 8, i % 8 };
			}
		}
		return null;
	}

	/**
	 * The moves of a PGN move text in order, without move numbers, comments, NAGs and variations;
	 * the result stays as the last entry. Null when no move is left.
	 */
	public static List<String> parseMoveList(final String moves) {
		if (moves == null) {
			return null;
		}
		// Brace comments and NAGs such as "$1" become spaces first, so their text is never read as
		// moves or as variations.
		final String plain = moves.replaceAll("\\{[^}]*\\}", " ").replaceAll("\\$\\d+", " ");
		final StringBuilder mainLine = new StringBuilder();
		// depth counts open parentheses; only characters at depth 0, the main line, are kept, and
		// nested variations count back down to 0.
		int depth = 0;
		for (final char ch : plain.toCharArray()) {
			if (ch == '(') {
				depth++;
			} else if (ch == ')') {
				depth--;
			} else if (depth == 0) {
				mainLine.append(ch);
			}
		}
		final List<String> list = new ArrayList<String>();
		for (String token : mainLine.toString().trim().split("\\s+")) {
			// Move numbers such as "12." or "12..." are stripped, so "12...Nf6" gives "Nf6" and a
			// lone "12." vanishes; results such as "1-0" have no dot and stay.
			token = token.replaceFirst("^\\d+\\.+", "");
			if (token.length() > 0) {
				list.add(token);
			}
		}
		// For example "1. e4 {best} e5 (1... c5) 2. Nf3 $1 *" gives e4, e5, Nf3, *; empty text
		// gives null rather than an empty list.
		return list.isEmpty() ? null : list;
	}
}
