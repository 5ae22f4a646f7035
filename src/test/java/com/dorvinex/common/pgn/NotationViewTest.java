/*
 * Tests NotationView's static game state: loading PGN, playing moves by square index, setting the
 * result on mate and stalemate, building the spanned move text with clickable moves and a
 * highlight, and the summary line. The game, FEN, text, ranges and highlight live in static
 * fields, so each test loads its own PGN before it checks anything. A NotationView is built before
 * each test, and the static calls run after that.
 */
package com.dorvinex.common.pgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotationViewTest {
    /**
     * Tag pairs, then a comment, a NAG after e4 and one variation. That gives five moves in all:
     * e4, e5, c5 and Nf3 in the variation, and Nf3 in the main line.
     */
    static final String GAME = "[Event \"Club\"]\n[Site \"Here\"]\n[Date \"2024.01.02\"]\n[White \"Anna\"]\n"
            + "[Black \"Bert\"]\n[Result \"1/2-1/2\"]\n\n{Start} 1. e4 $1 {good} e5 (1... c5 2. Nf3) 2. Nf3 1/2-1/2\n";

    @Before
    public void colours() {
        new NotationView(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void loadingAPuzzleSetsTheGameAndItsStartFen() throws Exception {
        assertTrue(NotationView.loadPgn("[FEN \"6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1\"]\n\n1. Ra8# 1-0\n"));
        assertEquals("6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1", NotationView.fen);
        assertEquals(1, NotationView.game.t().length);
    }

    @Test
    public void playMoveTakesLegalMovesAsksForAPromotionPieceAndRefusesIllegalOnes() throws Exception {
        // Squares count a1 = 0 rank by rank, so 52 is e7 and 60 is e8. The pawn reaches the last
        // rank there.
        NotationView.loadPgn("[FEN \"8/4P1k1/8/8/8/8/8/4K3 w - - 0 1\"]\n\n*\n");
        // With -1 the move is not made and the call returns 3. With piece 0 it returns 1, and the
        // FEN check shows a queen on e8.
        assertEquals(3, NotationView.playMove(52, 60, -1));
        assertEquals(1, NotationView.playMove(52, 60, 0));
        assertTrue(NotationView.game.b().m().startsWith("4Q3/6k1"));
        try {
            // 4 to 36 is e1 to e5, which the king cannot play, so the call must throw.
            NotationView.playMove(4, 36, -1);
            fail();
        } catch (a.b.a_2 expected) {
        }
    }

    @Test
    public void mateAndStalemateSetTheResult() throws Exception {
        NotationView.loadPgn("[FEN \"6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1\"]\n\n*\n");
        // 0 to 56 is a1 to a8, the back-rank mate, so the result becomes 1-0.
        NotationView.playMove(0, 56, -1);
        assertEquals("1-0", NotationView.game.j());
        NotationView.loadPgn("[FEN \"7k/8/5K2/6Q1/8/8/8/8 w - - 0 1\"]\n\n*\n");
        // 38 to 46 is g5 to g6. That leaves the king on h8 with no move while not in check, so the
        // game is drawn.
        NotationView.playMove(38, 46, -1);
        assertEquals("1/2-1/2", NotationView.game.j());
    }

    @Test
    public void theMoveTextHasNumbersCommentsNagsAndVariationsWithClickableMoves() throws Exception {
        NotationView.loadPgn(GAME);
        final List<Integer> clicked = new ArrayList<Integer>();
        NotationView.buildMoveText(new MoveClickListener() {
            public void onMoveClicked(int moveIndex) {
                clicked.add(moveIndex);
            }
        });
        String text = NotationView.text.toString();
        // Tag pairs are dropped and comments keep only their text. $1 becomes !, a variation sits
        // in brackets, and the result goes on its own line.
        assertEquals("Start 1. e4!  good e5  [ 1... c5 2. Nf3 ]  2. Nf3 \n1/2-1/2", text);
        ClickableSpan[] moves = NotationView.text.getSpans(0, text.length(), ClickableSpan.class);
        // Only the five moves are clickable. Move numbers, comments and the result are not.
        assertEquals(5, moves.length);
        int c5 = text.indexOf("c5");
        NotationView.text.getSpans(c5, c5 + 2, ClickableSpan.class)[0].onClick(null);
        // The click passes an index into ranges, and that range covers the clicked move's text.
        TextRange range = NotationView.ranges.get(clicked.get(0));
        assertEquals("c5", text.substring(range.start, range.end).trim());
        // Highlighting c5 adds one background span starting at c5 and records that start.
        // Highlighting the first move then removes the span, so only one move is marked at a time.
        NotationView.highlightMove(clicked.get(0));
        BackgroundColorSpan[] marked = NotationView.text.getSpans(c5, c5 + 2, BackgroundColorSpan.class);
        assertEquals(1, marked.length);
        assertEquals(c5, NotationView.text.getSpanStart(marked[0]));
        assertEquals(c5, NotationView.highlightStart);
        NotationView.highlightMove(NotationView.moveIds.get(0));
        assertEquals(0, NotationView.text.getSpans(c5, c5 + 2, BackgroundColorSpan.class).length);
    }

    @Test
    public void theSummaryNamesPlayersResultSiteAndDate() throws Exception {
        NotationView.loadPgn(GAME);
        // Joined as white, result, black, then site and date. The result is shown with halves, as
        // in the paging test.
        assertEquals("Anna ½-½ Bert, Here, 2024.01.02", NotationView.getGameSummary());
    }
}
