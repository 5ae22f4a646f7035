/*
 * Robolectric tests of opening a PGN file from the home screen. write puts text files built from
 * the GAME template into a chess folder in external storage. listFiles taps the open menu and
 * waits for the background listing to end, either with the file list stored under pgn_files in
 * pendingMessages or with a toast. It then returns whatever activity the home screen started. The
 * first test walks the whole path: list the files, choose one, return the chooser's result to
 * home, and open the board.
 */
package com.dorvinex.ichess.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvinex.common.pgn.NotationView;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OpenPgnTest {
    /**
     * The arguments fill Event, White, FEN and the single move, in that order. Black is always ?
     * and every game is a 1-0 win.
     */
    static final String GAME = "[Event \"%s\"]\n[White \"%s\"]\n[Black \"?\"]\n[Result \"1-0\"]\n[FEN \"%s\"]\n\n1. %s 1-0\n\n";
    HomeActivity home;

    @Before
    public void startHome() throws Exception {
        home = TestSupport.startHome();
    }

    static File write(String name, String text) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "chess");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private Intent listFiles() throws Exception {
        shadowOf(home).clickMenuItem(R.id.open_pgn);
        // Either outcome ends the wait, so the no-files test can use this too; in that case no
        // activity has started and the returned intent is null.
        TestSupport.waitFor(() -> MyApplication.pendingMessages.containsKey("pgn_files") || ShadowToast.getLatestToast() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aChosenFileIsIndexedAddedAndOpenedOnItsFirstPuzzle() throws Exception {
        write("b.pgn", String.format(GAME, "one", "Anna", "6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1", "Ra8#")
                + String.format(GAME, "two", "Bert", "7k/8/6K1/8/8/8/8/1Q6 w - - 0 1", "Qb8#"));
        write("a.pgn", String.format(GAME, "only", "Carl", "6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1", "Ra8#"));
        Intent list = listFiles();
        OpenPGNActivity chooser = Robolectric.buildActivity(OpenPGNActivity.class, list).setup().get();
        ListView rows = (ListView) chooser.findViewById(R.id.mcaListGames);
        // a.pgn is listed first even though b.pgn was written first, so row 1 is b.pgn, the
        // two-game file.
        assertEquals("a.pgn", ((Map) rows.getAdapter().getItem(0)).get("line1"));
        rows.performItemClick(null, 1, 0);
        shadowOf(home).receiveResult(list, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The grid now has five tiles, and the added file, at index 3 of puzzleFiles, has both of
        // its games counted.
        assertEquals(5, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(2, MyApplication.puzzleFiles.get(3).totalGames);
        MainBoard board = Robolectric.buildActivity(MainBoard.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Anna 1-0 ?, ?", NotationView.getGameSummary());
        // next moves to the second game of b.pgn, so the board's FEN becomes that game's start
        // position.
        board.next();
        assertEquals("7k/8/6K1/8/8/8/8/1Q6 w - - 0 1", board.controller.fen);
    }

    @Test
    public void withoutPgnFilesTheMessageShows() throws Exception {
        listFiles();
        assertEquals("No PGN file found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFileIsReportedEmpty() throws Exception {
        File empty = write("empty.pgn", "");
        // Calls openPgn directly, without the chooser, on a file of zero bytes.
        home.pgnManager.openPgn(empty.getPath(), home, null);
        assertEquals("empty.pgn is empty", ShadowToast.getTextOfLatestToast());
    }
}
