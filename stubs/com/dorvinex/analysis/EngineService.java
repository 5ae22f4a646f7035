// Stand-in for the separate analysis app's engine service (packages com.example.analysis and
// .paid, not available here). It answers through RemoteAnalysisStub with lines computed from the
// position it is given: each line is "pawns,mateIn,move", the mating moves first, then the other
// moves by the material they leave, from White's side. Tests and runs register it with Robolectric.
package com.dorvinex.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.board.Piece;
import io.github.wolfraam.chessgame.board.Side;
import io.github.wolfraam.chessgame.board.Square;
import io.github.wolfraam.chessgame.move.Move;
import io.github.wolfraam.chessgame.notation.NotationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EngineService extends Service {
    private final Engine engine = new Engine();

    @Override
    public IBinder onBind(Intent intent) {
        return engine;
    }

    public static class Engine extends RemoteAnalysisStub {
        private List<String> results = new ArrayList<String>();

        @Override
        public IBinder asBinder() {
            return this;
        }

        public synchronized void analyze(String fen, int mpvCount, String engineOptions) {
            results = lines(fen, mpvCount);
        }

        public synchronized List<String> getResults() {
            return results;
        }

        public void cancel() {
        }

        public synchronized void reset() {
            results = new ArrayList<String>();
        }
    }

    static List<String> lines(String fen, int count) {
        ChessGame position = new ChessGame(fen);
        int sign = position.getSideToMove() == Side.WHITE ? 1 : -1;
        List<String> mates = new ArrayList<String>();
        List<Object[]> others = new ArrayList<Object[]>();
        for (Move move : position.getLegalMoves()) {
            String san = position.getNotation(NotationType.SAN, move);
            ChessGame after = position.clone();
            after.playMove(move);
            if (after.isKingAttacked() && after.getLegalMoves().isEmpty()) {
                mates.add("," + sign + "," + san);
            } else {
                others.add(new Object[] { material(after), san });
            }
        }
        Collections.sort(mates);
        Collections.sort(others, (a, b) -> sign * (Integer) b[0] - sign * (Integer) a[0]);
        List<String> lines = new ArrayList<String>(mates);
        for (Object[] line : others) {
            lines.add((Integer) line[0] + ".0,," + line[1]);
        }
        return new ArrayList<String>(lines.subList(0, Math.min(count, lines.size())));
    }

    private static int material(ChessGame position) {
        int[] values = { 1, 3, 3, 5, 9, 0 };
        int total = 0;
        for (Square square : position.getOccupiedSquares()) {
            Piece piece = position.getPiece(square);
            int value = values[piece.pieceType.ordinal()];
            total += piece.side == Side.WHITE ? value : -value;
        }
        return total;
    }
}
