/*
 * Tests how MainBoard works with an external analysis app. installAnalysisApp makes Robolectric
 * report that package as installed and answer a bind for IRemoteAnalysis with an in-process
 * EngineService.Engine. Once that bind is done, board.analysisService can judge moves. With the
 * app present, a move the engine rates as winning solves the puzzle even when the PGN lists a
 * different move, and a wrong move shows no dialog. Without the app, a wrong move shows a dialog
 * whose positive button opens the app's store page.
 */
package com.dorvinex.ichess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dorvinex.analysis.EngineService;
import com.dorvinex.common.AppUtils;
import com.dorvinex.analysis.IRemoteAnalysis;
import com.dorvinex.ichess.TestSupport;
import com.dorvinex.ichess.controller.PgnRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
    HomeActivity home;

    @Before
    public void startHome() throws Exception {
        home = TestSupport.startHome();
    }

    private MainBoard openTwoMates() throws Exception {
        // White has rooks on a1 and b1 against a king boxed in by its own pawns, so both Ra8# and
        // Rb8# mate while the PGN lists only Ra8#.
        return TestSupport.openPgn(home, "[White \"?\"]\n[FEN \"6k1/5ppp/8/8/8/8/8/RR4K1 w - - 0 1\"]\n\n1. Ra8# 1-0\n");
    }

    /** Installs the analysis app the store link offers, with the engine stand-in as its service. */
    private static void installAnalysisApp() {
        // A package name is all the shadow package manager needs for lookups of that package to
        // find it.
        PackageInfo analysisApp = new PackageInfo();
        analysisApp.packageName = "com.example.analysis";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(analysisApp);
        // A bind with this action and package now returns the given Engine binder directly, so no
        // real service is started.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IRemoteAnalysis.class.getName()).setPackage("com.example.analysis"),
                new ComponentName("com.example.analysis", EngineService.class.getName()), new EngineService.Engine());
    }

    @Test
    public void aMoveTheEngineMarksWinningSolvesThePuzzle() throws Exception {
        installAnalysisApp();
        final MainBoard board = openTwoMates();
        // Idling delivers the service connection and the engine's first results.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(board.analysisService);
        assertEquals(",1,Ra8#", board.analysisService.getResults().get(0));
        // Squares are given as file and rank counted from the top on an unflipped board, so this
        // plays b1 to b8, Rb8#, and it solves only because the engine marked it winning.
        board.onSquareTouched(1, 7);
        board.onSquareTouched(1, 0);
        assertEquals(1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        // The test ends only once bit 32 of the controller's flags has cleared.
        TestSupport.waitFor(() -> !AppUtils.hasBits((byte) 32, board.controller.flags));
    }

    @Test
    public void afterTheReplyTheEngineJudgesThePositionOnTheBoard() throws Exception {
        installAnalysisApp();
        // The knight on b4 adds a first move, Nd5, with the reply Kh8, so the engine must judge
        // the position after that reply.
        final MainBoard board = TestSupport.openPgn(home,
                "[White \"?\"]\n[FEN \"6k1/5ppp/8/8/1N6/8/8/RR4K1 w - - 0 1\"]\n\n1. Nd5 Kh8 2. Ra8# 1-0\n");
        shadowOf(Looper.getMainLooper()).idle();
        // b4 to d5, the listed first move.
        board.onSquareTouched(1, 4);
        board.onSquareTouched(3, 3);
        // The reply is played on a timer, and input stays locked until it has been played.
        TestSupport.waitFor(() -> !board.controller.inputLocked);
        // Rb8# is not in the PGN, so this solves only if the engine looked at the position now on
        // the board.
        board.onSquareTouched(1, 7);
        board.onSquareTouched(1, 0);
        assertEquals("the engine's other mate Rb8# solves", 1, PgnRepository.getInstance().currentFile.detailsGrid[0]);
        TestSupport.waitFor(() -> !AppUtils.hasBits((byte) 32, board.controller.flags));
    }

    @Test
    public void anUnreadablePuzzleIsNotAnalysed() throws Exception {
        installAnalysisApp();
        // Rz9 names no square, so the move text cannot be read.
        MainBoard board = TestSupport.openPgn(home,
                "[White \"A\"]\n[FEN \"6k1/5ppp/8/8/8/8/8/3R2K1 w - - 0 1\"]\n\n1. Rz9# 1-0");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(board).clickMenuItem(com.dorvinex.ichess.R.id.analyze_this);
        assertNotNull(board.analysisService);
        // The service is bound, but an unreadable puzzle is never sent to it, so there are no
        // results.
        assertEquals(0, board.analysisService.getResults().size());
    }

    @Test
    public void withTheAppInstalledAWrongMoveOffersNothing() throws Exception {
        installAnalysisApp();
        final MainBoard board = openTwoMates();
        // a1 to a7 is a legal move but does not mate.
        board.onSquareTouched(0, 7);
        board.onSquareTouched(0, 1);
        TestSupport.waitFor(() -> !board.controller.inputLocked);
        // The short sleep and idle give a late dialog the chance to appear before the test asserts
        // that there is none.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutTheAppAWrongMoveOffersItsStorePage() throws Exception {
        // installAnalysisApp is not called here, so the package is absent.
        final MainBoard board = openTwoMates();
        board.onSquareTouched(0, 7);
        board.onSquareTouched(0, 1);
        // The dialog is shown asynchronously after the move is judged.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(board).getNextStartedActivity();
        // The store page names the analysis package and carries a referrer naming this app and the
        // dialog.
        assertEquals("market://details?id=com.example.analysis&referrer=utm_source%3Dcom.example.ichess%26utm_medium%3DdlgATBk",
                store.getDataString());
    }
}
