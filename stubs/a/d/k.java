// Stand-in for the chess library's position (not served by any registry). The rules (legal moves,
// check, mate, FEN, SAN) are handed to io.github.wolfraam:chessgame.
package a.d;

import a.b.b_2;
import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.board.PieceType;
import io.github.wolfraam.chessgame.board.Side;
import io.github.wolfraam.chessgame.board.Square;
import io.github.wolfraam.chessgame.move.IllegalMoveException;
import io.github.wolfraam.chessgame.move.Move;
import io.github.wolfraam.chessgame.notation.NotationType;

public class k {
    private static final PieceType[] PROMOTIONS = {null, PieceType.KNIGHT, PieceType.BISHOP,
            PieceType.ROOK, PieceType.QUEEN};
    private final ChessGame chess;

    public k(String fen) {
        chess = fen == null ? new ChessGame() : new ChessGame(fen);
    }

    private k(ChessGame chess) {
        this.chess = chess;
    }

    public k copy() {
        return new k(chess.clone());
    }

    /** FEN of the position. */
    public String m() {
        return chess.getFen();
    }

    /** Side to move: 0 White, 1 Black. */
    public int r() {
        return chess.getSideToMove() == Side.WHITE ? 0 : 1;
    }

    /** The legal moves, packed. */
    public short[] B() {
        short[] moves = new short[chess.getLegalMoves().size()];
        int i = 0;
        for (Move move : chess.getLegalMoves()) {
            moves[i++] = encode(move);
        }
        return moves;
    }

    /** The legal move from one square to another with the given promotion piece, or 0. */
    public short a(int from, int to, int promotion) {
        for (short move : B()) {
            if (b_2.a(move) == from && b_2.b(move) == to && b_2.promotion(move) == promotion) {
                return move;
            }
        }
        return 0;
    }

    /** Plays a packed move. */
    public void b(short move) {
        chess.playMove(toMove(move));
    }

    /** Reads a move in SAN and gives it packed; throws when it is not legal here. */
    public short parseSan(String san) throws IllegalMoveException {
        return encode(chess.getMove(NotationType.SAN, san));
    }

    public String toSan(short move) {
        return chess.getNotation(NotationType.SAN, toMove(move));
    }

    /** True when the side to move is mated. */
    public boolean x() {
        return chess.isKingAttacked() && chess.getLegalMoves().isEmpty();
    }

    /** True when the side to move is stalemated. */
    public boolean y() {
        return !chess.isKingAttacked() && chess.getLegalMoves().isEmpty();
    }

    public b_2 getLastMove() {
        Move last = chess.getLastMove();
        return last == null ? null : new b_2(encode(last), last.toString());
    }

    private static short encode(Move move) {
        int promotion = 0;
        for (int i = 1; i < PROMOTIONS.length; i++) {
            if (PROMOTIONS[i] == move.promotion) promotion = i;
        }
        return b_2.encode(move.from.y * 8 + move.from.x, move.to.y * 8 + move.to.x, promotion);
    }

    private static Move toMove(short move) {
        int from = b_2.a(move);
        int to = b_2.b(move);
        return new Move(Square.fromCoordinates(from % 8, from / 8), Square.fromCoordinates(to % 8, to / 8),
                PROMOTIONS[b_2.promotion(move)]);
    }
}
