/*
 * End-to-end tests of MainBoard on the built-in collections and on small PGN files. They cover
 * solving and moving on, longer solutions with replies, a black-to-move board, wrong moves, hints,
 * favourites, promotion, swipes, and having the rest of a solution played for the player. Moves go
 * in either through onSquareTouched or as real touch events dispatched to the activity. The touch
 * events need the board drawn once first. Results are read from PgnRepository, and after resetApp
 * and reload also from MyApplication.puzzleFiles, which shows they were stored.
 */
package com.dorvinex.ichess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;

import com.dorvinex.common.AppUtils;
import com.dorvinex.common.pgn.NotationView;
import com.dorvinex.ichess.TestSupport;
import com.dorvinex.ichess.controller.PgnRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    HomeActivity home;

    @Before
    public void startHome() throws Exception {
        home = TestSupport.startHome();
    }

    /**
     * The click makes the home screen start the board; Robolectric only records that intent, so
     * the board is built from it here.
     */
    MainBoard openCollection(int cell) {
        GridView grid = (GridView) home.findViewById(com.dorvinex.ichess.R.id.gridview);
        grid.performItemClick(null, cell, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MainBoard.class, started).setup().get();
    }

    /** Plays the main line's next move by tapping its two squares. */
    static void playSolutionMove(MainBoard board) {
        // Takes the first element of NotationView.game.t() as the move to play.
        playMove(board, NotationView.game.t()[0]);
    }

    static void playMove(MainBoard board, short move) {
        // Both squares are converted with the board's flipped flag, so the taps land where the
        // pieces are drawn on a turned board.
        boolean flipped = board.controller.flipped;
        int[] from = NotationView.squareToFileRank(a.b.b_2.a(move), flipped);
        int[] to = NotationView.squareToFileRank(a.b.b_2.b(move), flipped);
        // Goes through tap() rather than onSquareTouched, so the activity's own touch handling is
        // exercised.
        tap(board, from[0], from[1]);
        tap(board, to[0], to[1]);
    }

    /** A finger down and up on a square, dispatched through the activity as Android does. */
    static void tap(MainBoard board, int file, int rank) {
        drawFrame(board);
        int[] at = new int[2];
        board.boardView.getLocationInWindow(at);
        // Each tap aims at the centre of its square; with a squareSize of 60, file 2 lands 150
        // pixels right of the board's left edge.
        float x = at[0] + (file + 0.5f) * board.boardView.squareSize;
        float y = at[1] + (rank + 0.5f) * board.boardView.squareSize;
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up share the down time t and come 50 ms apart at one point, so the activity
        // sees a tap rather than a drag.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void solvingAPuzzleMarksItAndGoesOnToTheNext() throws Exception {
        final MainBoard board = openCollection(0);
        // Puzzles are numbered from 1.
        assertEquals(1, board.controller.gameNumber);
        playSolutionMove(board);
        PgnRepository repository = PgnRepository.getInstance();
        // The result and solvedCount are updated at once, before the board moves on.
        assertEquals(1, repository.currentFile.detailsGrid[0]);
        assertEquals(1, repository.solvedCount);
        // Moving on to the next puzzle happens on a timer.
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
        // Dropping the in-memory state and reloading reads back what was stored; a lastGame of 2
        // shows that the move on to the next puzzle was also saved.
        TestSupport.resetApp();
        PgnRepository.getInstance().reload(home);
        assertEquals(1, com.dorvinex.ichess.MyApplication.puzzleFiles.get(0).detailsGrid[0]);
        assertEquals(2, com.dorvinex.ichess.MyApplication.puzzleFiles.get(0).lastGame);
        assertEquals(1, PgnRepository.getInstance().solvedCount);
    }

    @Test
    public void aLongerSolutionPlaysTheReplyAndWaitsForTheNextMove() throws Exception {
        final MainBoard board = openCollection(1);
        playSolutionMove(board);
        // The first of several moves does not yet mark the puzzle.
        assertEquals(0, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        // The reply is played on a timer; once input unlocks, White is to move again.
        TestSupport.waitFor(() -> !board.controller.inputLocked);
        assertEquals("White", board.controller.sideToMove);
        playSolutionMove(board);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        // Idling runs the queued work that plays the solving sound.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(board.soundPool).wasResourcePlayed(com.dorvinex.ichess.R.raw.dingling_mod));
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
    }

    @Test
    public void blackToMoveTurnsTheBoardAndSolves() throws Exception {
        final MainBoard board = openCollection(2);
        // Black to move turns the board, which playMove's coordinates account for.
        assertTrue(board.controller.flipped);
        playSolutionMove(board);
        TestSupport.waitFor(() -> !board.controller.inputLocked);
        playSolutionMove(board);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
    }

    @Test
    public void aWrongMoveIsMarkedAndTakenBack() throws Exception {
        final MainBoard board = openCollection(0);
        final byte[] before = board.controller.grid.clone();
        short solution = NotationView.game.t()[0];
        short wrong = 0;
        // Keeps the last move from NotationView.game.b().B() that differs from the solution and
        // for which a.b.b_2.d is false; if none qualifies, wrong stays 0.
        for (short move : NotationView.game.b().B()) {
            if (move != solution && !a.b.b_2.d(move)) {
                wrong = move;
            }
        }
        int[] from = NotationView.squareToFileRank(a.b.b_2.a(wrong), board.controller.flipped);
        int[] to = NotationView.squareToFileRank(a.b.b_2.b(wrong), board.controller.flipped);
        board.onSquareTouched(from[0], from[1]);
        board.onSquareTouched(to[0], to[1]);
        PgnRepository repository = PgnRepository.getInstance();
        // A wrong move gives 2 and counts once in wrongCount.
        assertEquals(2, repository.currentFile.detailsGrid[0]);
        assertEquals(1, repository.wrongCount);
        // The wrong move is taken back on a timer, so the test waits until the grid matches the
        // copy taken before it and input is unlocked.
        TestSupport.waitFor(() -> java.util.Arrays.equals(before, board.controller.grid) && !board.controller.inputLocked);
        playSolutionMove(board);
        // A solve after a wrong move gives 3, not 1.
        assertEquals(3, repository.currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
    }

    @Test
    public void withoutAutoNextATapOnTheToastGoesOn() throws Exception {
        // Set before the collection opens, so the board starts with auto-next off.
        android.preference.PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("key_auto_next", false).commit();
        final MainBoard board = openCollection(0);
        playSolutionMove(board);
        // The toast's button exists as a view only once the toast is shown.
        TestSupport.waitFor(() -> board.findViewById(com.github.johnpersano.supertoasts.R.id.button) != null);
        // Without auto-next the board stays on puzzle 1 until the button is pressed.
        assertEquals(1, board.controller.gameNumber);
        board.findViewById(com.github.johnpersano.supertoasts.R.id.button).performClick();
        assertEquals(2, board.controller.gameNumber);
    }

    @Test
    public void aFavouriteKeepsTheResultOverARestart() throws Exception {
        final MainBoard board = openCollection(0);
        playSolutionMove(board);
        shadowOf(board).clickMenuItem(com.dorvinex.ichess.R.id.menu_add_favorites);
        // Adding a solved puzzle (1) to the favourites gives 11.
        assertEquals(11, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
        TestSupport.resetApp();
        PgnRepository.getInstance().reload(home);
        assertEquals(11, com.dorvinex.ichess.MyApplication.puzzleFiles.get(0).detailsGrid[0]);
    }

    @Test
    public void theHintShowsTheTargetAndCountsOnce() throws Exception {
        MainBoard board = openCollection(0);
        // The second press must not count a second hint.
        board.findViewById(com.dorvinex.ichess.R.id.btnHint).performClick();
        board.findViewById(com.dorvinex.ichess.R.id.btnHint).performClick();
        assertEquals(1, PgnRepository.getInstance().hintCount);
        int[] target = NotationView.squareToFileRank(a.b.b_2.b(NotationView.game.t()[0]), board.controller.flipped);
        assertEquals(target[0], board.boardView.toY);
        assertEquals(target[1], board.boardView.toX);
    }

    @Test
    public void aPawnReachingTheLastRankAsksForThePiece() throws Exception {
        final MainBoard board = TestSupport.openPgn(home,
                "[White \"?\"]\n[FEN \"8/4P1k1/8/8/8/8/8/4K3 w - - 0 1\"]\n[Result \"1-0\"]\n\n1. e8=Q 1-0\n");
        // e7 to e8 stops for a choice of piece, listed with Queen first.
        board.onSquareTouched(4, 1);
        board.onSquareTouched(4, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Queen", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        // Index 4 is e8, which now holds the chosen piece.
        assertEquals(15, board.controller.grid[4]);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        // The test ends only once bit 32 of the controller's flags has cleared.
        TestSupport.waitFor(() -> !AppUtils.hasBits((byte) 32, board.controller.flags));
    }

    @Test
    public void aQuietPawnMoveIsJudged() throws Exception {
        final MainBoard board = TestSupport.openPgn(home,
                "[White \"?\"]\n[FEN \"7k/5K1p/6P1/8/1P6/8/8/8 w - - 0 1\"]\n[Result \"1-0\"]\n\n1. g7# 1-0\n");
        final byte[] before = board.controller.grid.clone();
        // These taps go through tap(), not onSquareTouched, so the pawn move passes through real
        // touch handling.
        tap(board, 1, 4);
        tap(board, 1, 3);
        PgnRepository repository = PgnRepository.getInstance();
        assertEquals("b4-b5 is wrong", 2, repository.currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> java.util.Arrays.equals(before, board.controller.grid) && !board.controller.inputLocked);
        // g6 to g7, the solution; after the earlier wrong move the result goes from 2 to 3.
        tap(board, 6, 2);
        tap(board, 6, 1);
        assertEquals("g7# solves", 3, repository.currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> !AppUtils.hasBits((byte) 32, board.controller.flags));
    }

    @Test
    public void anUnreadablePuzzleTakesNoMove() throws Exception {
        MainBoard board = TestSupport.openPgn(home,
                "[White \"A\"]\n[FEN \"6k1/5ppp/8/8/8/8/8/3R2K1 w - - 0 1\"]\n\n1. Rz9# 1-0");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("The puzzle could not be read", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        byte[] before = board.controller.grid.clone();
        // d1 to d8 would mate, but an unreadable puzzle takes no move: the grid is unchanged and
        // the result stays 0.
        tap(board, 3, 7);
        tap(board, 3, 0);
        assertTrue(java.util.Arrays.equals(before, board.controller.grid));
        assertEquals(0, PgnRepository.getInstance().currentFile.detailsGrid[0]);
    }

    @Test
    public void swipingGoesToTheNextAndPreviousPuzzle() throws Exception {
        MainBoard board = openCollection(0);
        // A leftward swipe goes to the next puzzle, and the rightward one below goes back to the
        // previous one.
        swipe(board, 240, 77);
        assertEquals(2, board.controller.gameNumber);
        // Only bit 16 of the controller's flags is checked here.
        assertEquals("the lift on the queen selects nothing", 0, board.controller.flags & 16);
        swipe(board, 77, 240);
        assertEquals(1, board.controller.gameNumber);
    }

    /** Draws the board as the first frame on a screen does, which sizes its squares. */
    static void drawFrame(MainBoard board) {
        // A 1x1 bitmap is enough, because only the side effect of drawing is wanted, not the
        // pixels.
        board.boardView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1,
                android.graphics.Bitmap.Config.ARGB_8888)));
    }

    static void swipe(MainBoard board, float fromX, float toX) {
        drawFrame(board);
        long t = android.os.SystemClock.uptimeMillis();
        // The swipe stays at y 300 and sends one move at the midpoint, 20 ms apart; a swipe from
        // 240 to 77 moves through 158.5.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void withoutPlayingAllMovesTheRestOfTheSolutionIsPlayedForThePlayer() throws Exception {
        // With key_multi_move off, a correct first move marks the puzzle at once and the rest of
        // the solution is played for the player.
        android.preference.PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("key_multi_move", false).commit();
        final MainBoard board = openCollection(1);
        playSolutionMove(board);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        // Waits until NotationView.game.t() is empty while the board is still on puzzle 1, and
        // only then for the move on to puzzle 2.
        TestSupport.waitFor(() -> NotationView.game.t().length == 0 && board.controller.gameNumber == 1);
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
    }
}
