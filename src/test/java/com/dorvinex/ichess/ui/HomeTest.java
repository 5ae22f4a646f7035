/*
 * Tests HomeActivity's menu items and its grid of collections. They cover the sort dialog and its
 * saved choice, the feedback mail, deleting an added collection by long press while built-in ones
 * resist, the score card and its lasting reset, and shrinking of a three-digit count on a dense
 * screen. Each test starts from TestSupport.startHome, which shows the four built-in collections.
 * Activities that the home screen starts are recorded by Robolectric and then built from their
 * intents.
 */
package com.dorvinex.ichess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.TestSupport;
import com.dorvinex.ichess.controller.HomeController;
import com.dorvinex.ichess.controller.PgnRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    HomeActivity home;

    @Before
    public void startHome() throws Exception {
        home = TestSupport.startHome();
    }

    @Test
    public void theSortDialogReordersTheGridAndKeepsTheOrder() {
        shadowOf(home).clickMenuItem(R.id.menu_sort_by);
        // Choosing entry 1 puts Advanced first and Normal third, and stores 1 as home_sort.
        shadowOf((AlertDialog) home.sortDialog).clickOnItem(1);
        assertEquals("/assets/Advanced.pgn", MyApplication.puzzleFiles.get(0).filePath);
        assertEquals("/assets/Normal.pgn", MyApplication.puzzleFiles.get(2).filePath);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("home_sort", 0));
    }

    @Test
    public void feedbackOpensAMailNamingTheApp() {
        shadowOf(home).clickMenuItem(R.id.feedback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@developer.example", mail.getDataString());
        assertEquals("Feedback on Chess Tactics", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aLongPressDeletesAnAddedCollectionButNoBuiltInOne() throws Exception {
        TestSupport.openPgn(home, "[White \"?\"]\n[FEN \"6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1\"]\n\n1. Ra8# 1-0\n");
        // Loading again makes the grid pick up the file that openPgn added, giving five entries.
        home.pgnManager.startGameLoad(home);
        final GridView grid = (GridView) home.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 5);
        // Positions 0 and 4 are built-in collections, so their long presses are not handled.
        assertFalse(grid.getChildAt(0).performLongClick());
        assertFalse(grid.getChildAt(4).performLongClick());
        // The added collection's position is found by the same path that openPgn wrote.
        int added = HomeController.indexOfGame(new File(Environment.getExternalStorageDirectory(), "test.pgn").getPath());
        assertTrue(grid.getChildAt(added).performLongClick());
        // The dialog's first entry deletes the collection, which returns the grid to four entries
        // and leaves no index for the path.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals(-1, HomeController.indexOfGame(new File(Environment.getExternalStorageDirectory(), "test.pgn").getPath()));
    }

    @Test
    public void theScoreCardShowsTheCountersAndItsResetLasts() throws Exception {
        PgnRepository repository = PgnRepository.getInstance();
        repository.attemptCount = 4;
        repository.solvedCount = 3;
        repository.wrongCount = 1;
        repository.hintCount = 2;
        // Saved first, so the score card reads these values from storage.
        repository.save();
        shadowOf(home).clickMenuItem(R.id.scorecard);
        ScoreCardActivity card = Robolectric.buildActivity(ScoreCardActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("3", ((TextView) card.findViewById(R.id.tvSolvedValue)).getText().toString());
        // 3 solved of 4 attempts shows as 3/4, which is 75 percent.
        assertEquals("3/4", ((TextView) card.findViewById(R.id.tvTotalScoreValue)).getText().toString());
        assertEquals("75%", ((TextView) card.findViewById(R.id.tvPercent)).getText().toString());
        assertEquals("You must be a strong master", ((TextView) card.findViewById(R.id.tvYouMustBe)).getText().toString());
        shadowOf(card).clickMenuItem(R.id.reset_score);
        // Reloading after the reset reads back from storage, which shows the reset was saved.
        TestSupport.resetApp();
        PgnRepository.getInstance().reload(home);
        assertEquals(0, PgnRepository.getInstance().solvedCount);
        assertEquals(0, PgnRepository.getInstance().attemptCount);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aThreeDigitCountShrinksToAThirdOfItsSizeOnADenseScreen() throws Exception {
        // 150 is a three-digit count.
        PgnRepository.getInstance().attemptCount = 150;
        PgnRepository.getInstance().save();
        shadowOf(home).clickMenuItem(R.id.scorecard);
        ScoreCardActivity card = Robolectric.buildActivity(ScoreCardActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // 32sp is 64 pixels at twice the density.
        assertEquals(64 * 0.33f, ((TextView) card.findViewById(R.id.tvAttemptedValue)).getTextSize(), 0.5f);
    }
}
