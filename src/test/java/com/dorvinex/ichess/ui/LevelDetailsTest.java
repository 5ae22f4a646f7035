/*
 * Robolectric tests of the level-details screen for the first puzzle file. The setup opens that
 * file's board from the home grid and writes marks into its detailsGrid. It then opens the details
 * screen from the board's menu, so the screen reads those marks. Each test acts on the details
 * screen and then passes its result to the board through returnToBoard. The board's game number is
 * checked only after that call.
 */
package com.dorvinex.ichess.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.TestSupport;
import com.dorvinex.ichess.controller.PgnRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelDetailsTest {
    MainBoard board;
    LevelDetailsActivity details;
    Intent detailsIntent;

    @Before
    public void openDetails() throws Exception {
        HomeActivity home = TestSupport.startHome();
        ((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        board = Robolectric.buildActivity(MainBoard.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The marks go straight into the repository's array for the open file, so they must be
        // written before the details activity is built below. The tests expect mark 2 to give a
        // red cell and mark 11 to add a bottom image. They also expect the failed-puzzle run to
        // play game 2 (mark 2) and then game 3 (mark 3).
        byte[] results = PgnRepository.getInstance().currentFile.detailsGrid;
        results[0] = 1;
        results[1] = 2;
        results[2] = 3;
        results[3] = 11;
        shadowOf(board).clickMenuItem(R.id.level_details);
        detailsIntent = shadowOf(board).getNextStartedActivity();
        details = Robolectric.buildActivity(LevelDetailsActivity.class, detailsIntent).setup().get();
    }

    private void returnToBoard() {
        // Robolectric does not pass a finished activity's result back by itself, so the details
        // screen's result code and intent are handed to the board here. Call this only after the
        // details screen has set its result.
        shadowOf(board).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
    }

    @Test
    public void cellsAreColouredAndATapOpensThatPuzzle() {
        GridView grid = (GridView) details.findViewById(R.id.gridview);
        // One cell per puzzle; the reset test expects a detailsGrid of the same length, 350.
        assertEquals(350, grid.getAdapter().getCount());
        TextView failed = (TextView) grid.getAdapter().getView(1, null, grid);
        assertEquals(R.drawable.drawable_level_grid_red, shadowOf(failed.getBackground()).getCreatedFromResId());
        // getCompoundDrawables returns left, top, right and bottom, so index 3 is the bottom image
        // on the cell marked 11.
        TextView favourite = (TextView) grid.getAdapter().getView(3, null, grid);
        assertNotNull(favourite.getCompoundDrawables()[3]);
        // Positions are 0-based and game numbers 1-based, so tapping cell 4 should open game 5.
        grid.performItemClick(null, 4, 0);
        returnToBoard();
        assertEquals(5, board.controller.gameNumber);
    }

    @Test
    public void solvingFailedPuzzlesPlaysOnlyThose() {
        shadowOf(details).clickMenuItem(R.id.menu_solve_failed_puzzles);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirmation posted to the main thread, before the result code is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        returnToBoard();
        assertEquals(2, board.controller.gameNumber);
        board.next();
        assertEquals(3, board.controller.gameNumber);
    }

    @Test
    public void resetClearsEveryMarkForTheBoardAndTheNextStart() throws Exception {
        shadowOf(details).clickMenuItem(R.id.reset_progress);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        details.finish();
        returnToBoard();
        assertArrayEquals(new byte[350], PgnRepository.getInstance().currentFile.detailsGrid);
        // Starting the app afresh and reloading from storage still gives an all-zero grid, which
        // shows the reset was saved and not only cleared in memory.
        TestSupport.resetApp();
        PgnRepository.getInstance().reload(board);
        assertArrayEquals(new byte[350], MyApplication.puzzleFiles.get(0).detailsGrid);
    }
}
