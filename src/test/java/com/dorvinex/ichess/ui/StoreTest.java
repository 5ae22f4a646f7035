/*
 * Robolectric tests of the puzzle store reached from the fourth home tile. They cover the priced
 * catalogue list, a purchase that grants nothing, an owned pack being downloaded, stored and
 * opened, a pack that cannot be opened, an unreachable catalogue, and the new-pack flag on the
 * grid. Setup clears app state and owned products, stores no new-pack flag and version 1, and
 * waits for the home grid's 4 tiles. openStore taps tile 3 and builds the store activity once home
 * has started it. BillingStore.markOwned must run before the store opens for a row to offer Open.
 */
package com.dorvinex.ichess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.TestSupport;
import com.dorvinex.stubs.StandInServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    HomeActivity home;
    GridView grid;

    @Before
    public void startHome() throws Exception {
        TestSupport.resetApp();
        TestSupport.servers();
        BillingStore.clear();
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Starting from version 1 with the flag off lets the last test see the home screen raise
        // the flag and store version 2.
        prefs.putBoolean("new_pgn_available", false).putLong("online_pgn_version", 1).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        grid = (GridView) home.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 4);
    }

    @After
    public void serversBack() {
        // Runs the server setup again after each test, as the setup does, because two tests point
        // the app at other addresses.
        TestSupport.servers();
    }

    private InAppListActivity openStore() throws Exception {
        grid.performItemClick(null, 3, 0);
        // Home starts the store only after it has fetched the catalogue, so the test waits for the
        // started intent instead of reading it at once.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(InAppListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static View row(InAppListActivity store, int position) {
        ListView list = (ListView) store.findViewById(R.id.icListInApp);
        // Builds the row view from the adapter directly, without laying out the list.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theCatalogueIsListedWithPricesAndBuyingGrantsNothing() throws Exception {
        InAppListActivity store = openStore();
        // The default here is true, so only a stored false passes: opening the store leaves the
        // new-pack flag off.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(store).getBoolean("new_pgn_available", true));
        View first = row(store, 0);
        assertEquals("Mates in two", ((TextView) first.findViewById(R.id.tvInAppPGN)).getText().toString());
        assertEquals("5 puzzles, Advanced", ((TextView) first.findViewById(R.id.tvPGNExtraInfo)).getText().toString());
        Button buy = (Button) first.findViewById(R.id.btnBuy);
        assertEquals("Buy $0.99", buy.getText().toString());
        // Clicking buy and then apply still leaves ownedProducts empty, because the purchase
        // grants nothing here.
        buy.performClick();
        store.findViewById(R.id.btnApply).performClick();
        assertTrue(store.ownedProducts.isEmpty());
    }

    @Test
    public void anOwnedPackIsDownloadedStoredEncryptedAndOpened() throws Exception {
        // Marked owned before the store opens, so the row's button reads Open instead of a price.
        BillingStore.markOwned("com.example.ichess.pack1");
        InAppListActivity store = openStore();
        Button open = (Button) row(store, 0).findViewById(R.id.btnBuy);
        assertEquals("Open", open.getText().toString());
        open.performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        File stored = new File(home.getFilesDir(), "pack1.pgn.7za");
        // ISO-8859-1 maps every byte to one character, so any stored bytes decode; the plain tag
        // text [FEN must not appear in them.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), "ISO-8859-1").contains("[FEN"));
        MainBoard board = Robolectric.buildActivity(MainBoard.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Five games, matching the 5 puzzles the catalogue row announced, and the board starts on
        // the first game's FEN.
        assertEquals(5, MyApplication.puzzleFiles.get(3).totalGames);
        assertEquals("k7/3Qb3/8/8/5p1K/5P2/3R4/8 w - - 0 1", board.controller.fen);
    }

    @Test
    public void afterATurnADownloadedPackIsShownOnTheNewHomeScreen() throws Exception {
        // recreate stands in for a rotation. The new home screen replaces HomeActivity.instance,
        // and the test then rebinds home and grid to that instance.
        home.recreate();
        TestSupport.waitFor(() -> HomeActivity.instance != home);
        home = HomeActivity.instance;
        grid = (GridView) home.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 4);
        final boolean[] refreshed = new boolean[1];
        // The observer is on the new screen's adapter, so a true flag shows that the download
        // refreshed the screen now shown, not the destroyed one.
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        BillingStore.markOwned("com.example.ichess.pack1");
        row(openStore(), 0).findViewById(R.id.btnBuy).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(refreshed[0]);
    }

    @Test
    public void aPackWhoseOffsetsCannotBeFetchedIsNotOpened() throws Exception {
        // The served folder holds only the catalogue and the pack file, with nothing that gives
        // the offsets the pack needs.
        File dir = Files.createTempDirectory("store").toFile();
        for (String name : new String[] { "meta.json", "pack1.aap" }) {
            Files.copy(new File("stubs/store", name).toPath(), new File(dir, name).toPath());
        }
        StandInServers withoutOffsets = StandInServers.start(0, dir);
        withoutOffsets.pointAppHere();
        BillingStore.markOwned("com.example.ichess.pack1");
        row(openStore(), 0).findViewById(R.id.btnBuy).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        withoutOffsets.stop();
        assertEquals("pack1.pgn.7za is empty", ShadowToast.getTextOfLatestToast());
        // Besides the toast, no board activity may be started for the pack.
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void aFailedCatalogueFetchShowsTheError() throws Exception {
        // Points the store address at a local port so the catalogue fetch fails and the error
        // toast shows.
        System.setProperty("ichess.store.url", "http://127.0.0.1:9/store/");
        grid.performItemClick(null, 3, 0);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The puzzle store could not be reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionFlagsNewPacksOnTheGrid() throws Exception {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // The home screen's version check runs in the background; once it raises the flag, the
        // stored version has moved from 1 to 2.
        TestSupport.waitFor(() -> prefs.getBoolean("new_pgn_available", false));
        assertEquals(2, prefs.getLong("online_pgn_version", 0));
        TextView more = (TextView) grid.getAdapter().getView(3, null, grid);
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the store tile's
        // top image.
        assertEquals(R.drawable.pgn_more_new, shadowOf(more.getCompoundDrawables()[1]).getCreatedFromResId());
    }
}
