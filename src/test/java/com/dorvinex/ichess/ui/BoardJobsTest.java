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
public class BoardJobsTest {
    HomeActivity home;

    @Before
    public void startHome() throws Exception {
        home = TestSupport.startHome();
    }

    MainBoard openCollection(int cell) {
        GridView grid = (GridView) home.findViewById(com.dorvinex.ichess.R.id.gridview);
        grid.performItemClick(null, cell, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MainBoard.class, started).setup().get();
    }

    /** Plays the main line's next move by tapping its two squares. */
    static void playSolutionMove(MainBoard board) {
        short move = NotationView.game.t()[0];
        boolean flipped = board.controller.flipped;
        int[] from = NotationView.squareToFileRank(a.b.b_2.a(move), flipped);
        int[] to = NotationView.squareToFileRank(a.b.b_2.b(move), flipped);
        board.onSquareTouched(from[0], from[1]);
        board.onSquareTouched(to[0], to[1]);
    }

    @Test
    public void solvingAPuzzleMarksItAndGoesOnToTheNext() throws Exception {
        final MainBoard board = openCollection(0);
        assertEquals(1, board.controller.gameNumber);
        playSolutionMove(board);
        PgnRepository repository = PgnRepository.getInstance();
        assertEquals(1, repository.currentFile.detailsGrid[0]);
        assertEquals(1, repository.solvedCount);
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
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
        assertEquals(0, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> !board.controller.inputLocked);
        assertEquals("White", board.controller.sideToMove);
        playSolutionMove(board);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(board.soundPool).wasResourcePlayed(com.dorvinex.ichess.R.raw.dingling_mod));
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
    }

    @Test
    public void blackToMoveTurnsTheBoardAndSolves() throws Exception {
        final MainBoard board = openCollection(2);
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
        assertEquals(2, repository.currentFile.detailsGrid[0]);
        assertEquals(1, repository.wrongCount);
        TestSupport.waitFor(() -> java.util.Arrays.equals(before, board.controller.grid) && !board.controller.inputLocked);
        playSolutionMove(board);
        assertEquals(3, repository.currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
    }

    @Test
    public void theHintShowsTheTargetAndCountsOnce() throws Exception {
        MainBoard board = openCollection(0);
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
        board.onSquareTouched(4, 1);
        board.onSquareTouched(4, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Queen", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        assertEquals(15, board.controller.grid[4]);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> !AppUtils.hasBits((byte) 32, board.controller.flags));
    }

    @Test
    public void swipingGoesToTheNextAndPreviousPuzzle() throws Exception {
        MainBoard board = openCollection(0);
        swipe(board, 400, 50);
        assertEquals(2, board.controller.gameNumber);
        swipe(board, 50, 400);
        assertEquals(1, board.controller.gameNumber);
    }

    static void swipe(MainBoard board, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void withoutPlayingAllMovesTheRestOfTheSolutionIsPlayedForThePlayer() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("key_multi_move", false).commit();
        final MainBoard board = openCollection(1);
        playSolutionMove(board);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> NotationView.game.t().length == 0 && board.controller.gameNumber == 1);
        TestSupport.waitFor(() -> board.controller.gameNumber == 2);
    }
}
