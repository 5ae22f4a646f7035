/*
 * Holds one loaded game and its rendered notation in static fields shared by every caller and by
 * NotationBuilder. loadPgn parses PGN text into game and fen. buildMoveText then fills text,
 * ranges and moveIds, and highlightMove moves one background span and one foreground span onto the
 * chosen move's range. playMove matches board squares against the position's move list, then
 * either steps to a move already in the game or plays a new one and sets the Result tag when the
 * position ends the game. The constructor creates the highlight spans that highlightMove reuses.
 */
package com.dorvinex.common.pgn;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.dorvinex.common.AppUtils;
import com.dorvinex.ichess.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotationView {

    /**
     * Cleared and refilled in place rather than replaced, so spans and references held elsewhere
     * stay on the same object.
     */
    public static SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * Maps a move index to its character range in text; loadPgn replaces the map and
     * NotationBuilder adds to it.
     */
    public static HashMap<Integer, TextRange> ranges = new HashMap<Integer, TextRange>();
    /**
     * Indices of main-line moves and of each variation's first move, in the order they appear in
     * text.
     */
    public static List<Integer> moveIds = new ArrayList<Integer>();
    protected static int commentColor;
    protected int highlightColor;
    /**
     * Single shared instances, so removeSpan can take the previous highlight off before it is set
     * on another move.
     */
    static BackgroundColorSpan moveBackgroundSpan;
    /**
     * Counts spans added by NotationBuilder; buildMoveText resets it only when a game is loaded.
     */
    static int spanCount;
    static ForegroundColorSpan moveForegroundSpan;
    /**
     * Start offset of the highlighted move in text, or 0 when the index has no range.
     */
    public static int highlightStart;
    /**
     * When true, playMove plays a move on the position even if it already appears in the game.
     */
    public static boolean forceReplay = false;
    protected static boolean highlightEnabled;
    private static ForegroundColorSpan commentSpan;
    public static a.a.a_2 game;
    public static String fen;
    private final int moveForegroundColor;


    public NotationView(Context context, boolean highlightEnabled) {
        commentColor = context.getResources().getColor(R.color.comment_highlight);
        highlightColor = context.getResources().getColor(
                R.color.move_notation_highlight);

        moveForegroundColor = context.getResources().getColor(R.color.move_notation_highlight_foreground);

        moveBackgroundSpan = new BackgroundColorSpan(
                highlightColor);
        moveForegroundSpan = new ForegroundColorSpan(
                moveForegroundColor);

        commentSpan = new ForegroundColorSpan(commentColor);
        NotationView.highlightEnabled = highlightEnabled;
    }

    /**
     * Resets the game, ranges, text and move ids before parsing, so a game that cannot be read
     * leaves none. Returns false and leaves fen unchanged when the parser yields no game.
     */
    public static boolean loadPgn(String fullGame) throws IOException {
        String game = AppUtils.removeBom(fullGame);
        NotationView.game = null;
        ranges = new HashMap<Integer, TextRange>();
        text.clear();
        moveIds.clear();
        // getBytes() encodes with the platform default charset before the parser reads the bytes.
        ByteArrayInputStream is = new ByteArrayInputStream(game.getBytes());
        a.c.c parser = new a.c.c(
                is, null);
        NotationView.game = parser.a();
        boolean success = false;
        if (NotationView.game != null) {
            NotationView.game.w();

            a.d.k position = NotationView.game.b();
            fen = position.m();
            success = true;
        }
        return success;
    }

    /**
     * The move's squares in the chess library's numbering (a1 = 0, h8 = 63), from and to. Each
     * pair maps to 64 - (row * 8 + 8 - column). For example, fromRow 1 and fromColumn 4 give
     * 64 - 12 = 52. squareToFileRank(52, false) gives file 4, rank 1, which reverses the mapping.
     * boardUp mirrors all four inputs first.
     */
    public static int[] toEngineSquares(boolean boardUp, int toColumn, int toRow,
                                      int fromColumn, int fromRow) {
        if (boardUp) {
            fromRow = 7 - fromRow;
            fromColumn = 7 - fromColumn;
            toRow = 7 - toRow;
            toColumn = 7 - toColumn;
        }

        // Equals (7 - row) * 8 + column: row 7, column 0 gives 0, and row 0, column 7 gives 63.
        int fromSquare = fromRow * 8 + (8 - fromColumn);
        fromSquare = 64 - fromSquare;
        int toSquare = toRow * 8 + (8 - toColumn);
        toSquare = 64 - toSquare;

        return new int[]{fromSquare, toSquare};
    }

    /**
     * Returns 3 when a promotion piece is still needed, 1 when the move was played.
     */
    public static int playMove(int from, int to, int promotion)
            throws a.b.a_2 {
        a.d.k position = game.b();
        int validMove;
        final short[] moves = position.B();
        // Takes the first move whose from and to squares match; if none matches, the exception at
        // the end is thrown with an empty message.
        for (int i = 0; i < moves.length; i++) {
            short move = moves[i];
            int moveFrom = a.b.b_2.a(move);
            int moveTo = a.b.b_2.b(move);
            if (moveFrom == from && moveTo == to) {
                // A promotion move with no piece chosen (-1) returns 3 and leaves the game
                // unchanged, so the caller can ask for a piece and call again.
                if (a.b.b_2.d(move) && promotion == -1) {
                    validMove = 3;
                } else {
                    if (a.b.b_2.d(move)) {
                        // The promotion choice is passed as 4 - promotion.
                        move = position.a(from, to, 4 - promotion);
                    }
                    if (a.b.b_2.k(move)) {

                        // If the move already appears in game.t(), the game goes to that index
                        // instead of playing the move again, unless forceReplay is set.
                        int moveIndex = findMoveIndex(move);
                        if (moveIndex != -1 && !forceReplay) {
                            game.a(moveIndex);
                        } else {
                            position.b(move);
                            // The Result tag changes only when the position ends the game;
                            // otherwise it keeps its previous value.
                            if (position.x()) {
                                // the side to move has been mated
                                if (position.r() == 0) {
                                    game.a("Result", "0-1");
                                } else {
                                    game.a("Result", "1-0");
                                }
                            } else if (position.y()) {
                                game.a("Result", "1/2-1/2");
                            }
                        }
                        validMove = 1;
                    } else {
                        throw new a.b.a_2(move);
                    }
                }
                return validMove;
            }
        }
        throw new a.b.a_2("");
    }

    /**
     * Linear search for an exact match of the encoded move; returns the first index, or -1 with no
     * game or no match.
     */
    private static int findMoveIndex(short move) {
        int index = -1;
        if (game != null) {
            final short[] moves = game.t();

            for (int j = 0; j < moves.length; j++) {
                if (moves[j] == move) {
                    index = j;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Reverses the square numbering: file = square % 8, rank = 7 - square / 8. For example, square
     * 0 gives file 0, rank 7, and boardUp mirrors both values.
     */
    public static int[] squareToFileRank(int square, boolean boardUp) {

        int[] coords = {-1, -1};

        int file = square % 8;
        int rank = 7 - (square / 8);

        if (boardUp) {
            file = 7 - file;
            rank = 7 - rank;
        }
        coords[0] = file;
        coords[1] = rank;
        return coords;
    }

    /**
     * Builds "White Result Black, Site, Date", shows a draw as ½-½, and leaves out the site when
     * it is "?". Returns null when no game is loaded.
     */
    public static String getGameSummary() {
        String info = null;
        if (game != null) {
            String result = game.j();
            if ("1/2-1/2".equals(result)) {
                result = "½-½";
            }
            String white = game.h();
            String black = game.i();

            String site = game.f();
            String date = game.g();

            StringBuilder sb = new StringBuilder();

            // This holds unless both player names are "?". In that case the summary is an empty
            // string.
            if (white == null || !"?".equals(white) || black == null
                    || !"?".equals(black)) {
                sb.append(white).append(' ').append(result).append(' ')
                        .append(black).append(',');
                if (!"?".equals(site)) {
                    sb.append(' ').append(site).append(',');
                }
                sb.append(' ').append(date);

            }

            info = sb.toString();

        }
        return info;
    }

    /**
     * Rebuilds text and moveIds by walking a new a_2 over game.a() with a NotationBuilder. The
     * walk is preceded by its l() text, when that is non-empty, and followed by a newline and its
     * j() text.
     */
    public static void buildMoveText(MoveClickListener listener) {
        text.clear();
        moveIds.clear();
        if (game != null) {
            a.a.a_2 treeWalker = new a.a.a_2(game.a());
            String preamble = treeWalker.l();
            spanCount = 0;
            if (!TextUtils.isEmpty(preamble)) {
                text.append(preamble);
                text.append(' ');
            }

            a.a.c listener2 = new NotationBuilder(treeWalker, listener);
            treeWalker.a(listener2, true);

            text.append('\n').append(treeWalker.j());

        }
    }

    /**
     * Reads only the piece-placement field of a FEN into 64 bytes indexed rank * 8 + file, counted
     * from the first rank listed. Empty squares stay 0, lowercase pieces get code + 20 and others
     * get code + 10. For example, "8/8/8/8/8/8/8/4K3 w" has seven slashes and skips four files, so
     * the K code + 10 lands at index 60.
     */
    public static byte[] parseBoardPieces(final String fen) {
        char[] fenChars = fen.toCharArray();
        int fenStringIndex = 0;
        int boardRank = 0;
        byte[] positions = new byte[64];
        for (int i = 0; i < fenChars.length; i++) {
            char c = fenChars[i];
            if (c == ' ') {
                // the side to move follows the piece placement
                break;
            }
            if (c == '/') {
                boardRank++;
                fenStringIndex = 0;
            } else {
                if (!AppUtils.isDigitChar(c)) {
                    int pieceCode = AppUtils.pieceCodeToIndex(c);
                    // Unknown letters are ignored and do not advance the file. A known piece past
                    // index 63 is skipped, but still advances the file.
                    if (pieceCode != -1) {
                        int pos = boardRank * 8 + fenStringIndex;
                        if (pos < 64) {
                            if (Character.isLowerCase(c)) {
                                positions[pos] = (byte) (pieceCode + 20);
                            } else
                                positions[pos] = (byte) (pieceCode + 10);
                        }
                        fenStringIndex++;
                    }

                } else {
                    fenStringIndex = fenStringIndex + Character.digit(c, 10);

                }
            }

        }

        return positions;
    }

    /**
     * Highlights the game's current index and returns text, or null when no game is loaded.
     */
    public static SpannableStringBuilder getCurrentText() {
        if (game != null) {
            int moveIndex = game.c();
            return highlightMove(moveIndex);
        }
        return null;
    }

    /**
     * Takes both highlight spans off first, so at most one move is highlighted. An index with no
     * range returns text unhighlighted, with highlightStart 0.
     */
    public static SpannableStringBuilder highlightMove(int moveIndex) {

        text.removeSpan(moveBackgroundSpan);
        text.removeSpan(moveForegroundSpan);
        TextRange wordToSpan = ranges.get(moveIndex);
        highlightStart = 0;
        if (wordToSpan != null) {

            text.setSpan(moveBackgroundSpan, wordToSpan.start, wordToSpan.end,
                    0);
            text.setSpan(moveForegroundSpan, wordToSpan.start, wordToSpan.end,
                    0);

            highlightStart = wordToSpan.start;
        }

        return text;

    }

}
