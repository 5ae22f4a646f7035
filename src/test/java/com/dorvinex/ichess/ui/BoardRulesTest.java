/*
 * Checks chess rules in MainBoard's controller using one-move puzzles built from a FEN. It covers
 * solution moves that name their origin file or rank, castling, en passant, and how a wrong move
 * and hints act on a puzzle already marked as a favourite. open() wraps the FEN and the solution
 * into a minimal PGN and opens it. tap() presses two squares through onSquareTouched, given as
 * file and rank counted from the top.
 */
package com.dorvinex.ichess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvinex.ichess.R;
import com.dorvinex.ichess.TestSupport;
import com.dorvinex.ichess.controller.PgnRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    HomeActivity home;

    @Before
    public void startHome() throws Exception {
        home = TestSupport.startHome();
    }

    private MainBoard open(String fen, String solution) throws Exception {
        return TestSupport.openPgn(home, "[White \"?\"]\n[FEN \"" + fen + "\"]\n\n1. " + solution + " 1-0\n");
    }

    private static void tap(MainBoard board, int fromX, int fromY, int toX, int toY) {
        board.onSquareTouched(fromX, fromY);
        board.onSquareTouched(toX, toY);
    }

    @Test
    public void aSolutionNamingTheOriginFileOrRankMatchesThePlainMove() throws Exception {
        MainBoard board = open("6k1/8/8/8/8/8/8/1N3NK1 w - - 0 1", "Nbd2");
        // The arguments are the played move, its origin square and the solution: Nd2 from b1
        // matches Nbd2, and Rd8 from d1 matches the rank form R1d8.
        assertTrue(board.controller.isEquivalentMove("Nd2", "b1", "Nbd2"));
        assertTrue(board.controller.isEquivalentMove("Rd8", "d1", "R1d8"));
        // A different origin (f1) or a different target (d3) must not match.
        assertFalse(board.controller.isEquivalentMove("Nd2", "f1", "Nbd2"));
        assertFalse(board.controller.isEquivalentMove("Nd2", "b1", "Nd3"));
        // b1 to d2 with the knight, which must count as the listed Nbd2.
        tap(board, 1, 7, 3, 6);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
    }

    @Test
    public void castlingMovesKingAndRookAndMatchesOO() throws Exception {
        MainBoard board = open("5k2/8/8/8/8/8/8/4K2R w K - 0 1", "O-O");
        // King e1 to g1.
        tap(board, 4, 7, 6, 7);
        // grid is indexed row times 8 plus file, with row 0 the FEN's first row: 62 is g1, 61 is
        // f1, and 63 (h1) must be empty once the rook has moved.
        assertEquals(16, board.controller.grid[62]);
        assertEquals(14, board.controller.grid[61]);
        assertEquals(0, board.controller.grid[63]);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
    }

    @Test
    public void enPassantTakesThePawnBeside() throws Exception {
        MainBoard board = open("4k3/8/8/3pP3/8/8/8/4K3 w - d6 0 1", "exd6");
        // e5 to d6: index 3*8+3 (d5) must be empty and 2*8+3 (d6) must hold the pawn.
        tap(board, 4, 3, 3, 2);
        assertEquals(0, board.controller.grid[3 * 8 + 3]);
        assertEquals(11, board.controller.grid[2 * 8 + 3]);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
    }

    @Test
    public void aWrongMoveOnAFavouriteKeepsItsStarAndTheHintCountsOncePerPuzzle() throws Exception {
        MainBoard board = open("6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1", "Ra8#");
        PgnRepository repository = PgnRepository.getInstance();
        // The test treats a starting value of 10 as a favourite; the wrong move below must raise
        // it to 12 rather than replace it.
        repository.currentFile.detailsGrid[0] = 10;
        // Two presses on one puzzle must count as a single hint.
        board.findViewById(R.id.btnHint).performClick();
        board.findViewById(R.id.btnHint).performClick();
        tap(board, 0, 7, 0, 1);
        assertEquals(12, repository.currentFile.detailsGrid[0]);
        assertEquals(1, repository.hintCount);
        // Waits for the wrong move to be taken back before another puzzle is loaded.
        TestSupport.waitFor(() -> !board.controller.inputLocked);
        board.loadPuzzle(1);
        board.findViewById(R.id.btnHint).performClick();
        // After another puzzle is loaded, a hint counts again.
        assertEquals(2, repository.hintCount);
    }
}
