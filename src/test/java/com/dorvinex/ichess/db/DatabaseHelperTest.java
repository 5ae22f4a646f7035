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

    @Test
    public void aVersion3DatabaseIsUpgradedInPlace() {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath("ichess.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ichess.db"), null);
        old.execSQL("create table pgn_details (rowid integer primary key, file_path text, last_modified text, "
                + "file_pointers blob, count integer, type integer default 0, details_grid blob, "
                + "icon text default pgn_default, last_game integer default 1)");
        old.execSQL("insert into pgn_details (rowid, file_path, count, details_grid, last_game) values (1, '/assets/Normal.pgn', 200, x'0102', 7)");
        old.execSQL("insert into pgn_details (rowid, file_path, count) values (4, '', 3)");
        old.setVersion(3);
        old.close();
        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor c = helper.getReadableDatabase().rawQuery("select rowid, count, details_grid, last_game, l_u from pgn_details", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(350, c.getInt(1));
        assertTrue(c.isNull(2));
        assertEquals(1, c.getInt(3));
        assertFalse(c.isNull(4));
        c.close();
        helper.close();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_whats_new", false));
    }
}
