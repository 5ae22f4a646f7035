/*
 * Checks that DatabaseHelper upgrades ichess.db from older layouts. Each test first writes a raw
 * database with oldDatabase, setting a chosen schema version and contents, and then opens it
 * through DatabaseHelper so that its upgrade runs. Afterwards the test reads pgn_details and the
 * default preferences. Three cases are covered: an in-place upgrade from version 3, a move of the
 * user's file out of version 2 tables, and a version 2 database without those tables, which must
 * be rebuilt from scratch.
 */
package com.dorvinex.ichess.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** Writes ichess.db as an older version of the app left it. */
    private static Context oldDatabase(int version, String... statements) {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh app may have no databases directory yet, and SQLite cannot create a file in a
        // missing directory.
        context.getDatabasePath("ichess.db").getParentFile().mkdirs();
        // Opened directly rather than through DatabaseHelper, so none of its create or upgrade
        // code runs while the old layout is written.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ichess.db"), null);
        for (String sql : statements) {
            old.execSQL(sql);
        }
        // setVersion stores the schema version that the helper later compares with its own to
        // decide on an upgrade; closing frees the file for the helper.
        old.setVersion(version);
        old.close();
        return context;
    }

    @Test
    public void aVersion3DatabaseIsUpgradedInPlace() {
        // Two version 3 rows are written: rowid 1 with a count of 200, a two-byte details_grid and
        // last_game 7, and rowid 4 with an empty file path.
        Context context = oldDatabase(3, "create table pgn_details (rowid integer primary key, file_path text, last_modified text, "
                + "file_pointers blob, count integer, type integer default 0, details_grid blob, "
                + "icon text default pgn_default, last_game integer default 1)",
                "insert into pgn_details (rowid, file_path, count, details_grid, last_game) values (1, '/assets/Normal.pgn', 200, x'0102', 7)",
                "insert into pgn_details (rowid, file_path, count) values (4, '', 3)");
        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor c = helper.getReadableDatabase().rawQuery("select rowid, count, details_grid, last_game, l_u from pgn_details", null);
        // Only one row must survive, so the empty-path row 4 is dropped.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Row 1's count is expected to go from 200 to 350, its details_grid to become null and its
        // last_game to go from 7 back to 1, while the new l_u column must be filled.
        assertEquals(350, c.getInt(1));
        assertTrue(c.isNull(2));
        assertEquals(1, c.getInt(3));
        assertFalse(c.isNull(4));
        c.close();
        helper.close();
        // The read defaults to false, so the assertion fails unless the upgrade stored true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_whats_new", false));
    }

    @Test
    public void aVersion2DatabaseMovesItsUserFileIntoTheNewTable() {
        // Version 2 keeps the user file in user_pgn_details, the per-collection grids as columns
        // of games_grid, and the last games in a preference.
        Context context = oldDatabase(2, "create table level_details (x integer)",
                "create table user_pgn_details (rowid integer primary key, file_path text, last_modified text, file_pointers blob, count integer)",
                "insert into user_pgn_details values (1, '/sdcard/mine.pgn', '5', '0,90', 2)",
                "create table games_grid (normal blob, advanced blob, master blob, user blob)",
                "insert into games_grid values (null, null, null, x'0102')");
        // commit() writes synchronously, so the value is stored before the upgrade reads it; the
        // fourth entry, 2, must become rowid 4's last_game.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_games", "1,1,1,2").commit();
        DatabaseHelper helper = new DatabaseHelper(context);
        // Rowid 4 is where the moved user file is expected, with games_grid's two-byte user blob
        // as its details_grid.
        Cursor c = helper.getReadableDatabase().rawQuery("select file_path, details_grid, last_game, l_u from pgn_details where rowid = 4", null);
        c.moveToFirst();
        assertEquals("/sdcard/mine.pgn", c.getString(0));
        assertEquals(2, c.getBlob(1).length);
        assertEquals(2, c.getInt(2));
        assertFalse(c.isNull(3));
        c.close();
        helper.close();
    }

    @Test
    public void aVersion2DatabaseThatCannotBeMovedIsMadeAfresh() {
        // Without user_pgn_details or games_grid there is nothing to move, so the database is
        // expected at version 6 with three fresh pgn_details rows.
        Context context = oldDatabase(2, "create table level_details (x integer)");
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(6, db.getVersion());
        Cursor c = db.rawQuery("select file_path from pgn_details", null);
        assertEquals(3, c.getCount());
        c.close();
        helper.close();
    }
}
