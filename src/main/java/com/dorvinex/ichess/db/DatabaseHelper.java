/*
 * Keeps the SQLite database "ichess.db" whose one table, pgn_details, holds a row per PGN
 * collection: path, modification time, file pointers, game count, details grid, icon, last game
 * and a last-used time in seconds. A fresh install creates the table and three built-in rows with
 * rowids 1 to 3 and counts from SIZES. An upgrade runs step by step from the stored version. Data
 * from the older games_grid and user_pgn_details tables and from the default SharedPreferences is
 * moved into pgn_details and into separate preference keys.
 */
package com.dorvinex.ichess.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvinex.common.AppUtils;
import com.dorvinex.common.util.PreferencesSaver;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final Context context;
	/**
	 * Raising this makes the framework call onUpgrade with the stored version as oldVersion, so
	 * each new schema step needs a matching "oldVersion < n" branch there.
	 */
	private static final int dbVersion = 6;
	/**
	 * Game counts of the built-in collections, indexed by rowid minus one; both insertDefaultRows
	 * and resetCounts read them.
	 */
	private static final int[] SIZES = new int[] { 350, 350, 300 };

	public DatabaseHelper(Context context) {
		super(context, "ichess.db", null, dbVersion);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is only built "if not exists", so recreateTables can call onCreate on a
		// database that may already hold other tables.
		createTable(db);
		insertDefaultRows(db);
	}

	private void createTable(SQLiteDatabase db) {
		// Defaults apply only when an insert leaves a column out: type 0, icon pgn_default,
		// last_game 1, and l_u the current Unix time in seconds from strftime('%s','now').
		final StringBuilder sb = new StringBuilder("create table if not exists ").append("pgn_details")
				.append(" (").append("rowid").append(" integer primary key, ").append("file_path")
				.append(" text, ").append("last_modified").append(" text, ").append("file_pointers").append(" blob, ")
				.append("count").append(" integer, ").append("type")
				.append(" integer default 0, ").append("details_grid").append(" blob,").append("icon")
				.append(" text default pgn_default,").append("last_game")
				.append(" integer default 1,").append("l_u")
				.append(" integer default (strftime('%s', 'now'))").append(')');
		db.execSQL(sb.toString());
	}

	private void insertDefaultRows(SQLiteDatabase db) {
		// Seconds, the same unit as the l_u default, so every timestamp in the column compares
		// directly.
		final long currentTime = System.currentTimeMillis() / 1000L;

		// Values follow column order: rowid, file_path, last_modified, file_pointers, count, type,
		// details_grid, icon, last_game, l_u; the explicit null for type overrides its default of
		// 0.
		db.execSQL("INSERT INTO pgn_details VALUES (1,'/assets/Normal.pgn',null,null,"
				+ SIZES[0] + ",null,null,'pgn_normal',1, " + currentTime + ")");
		db.execSQL("INSERT INTO pgn_details VALUES (2,'/assets/Advanced.pgn',null,null,"
				+ SIZES[1] + ",null,null,'pgn_advanced',1, " + currentTime + ")");
		db.execSQL("INSERT INTO pgn_details VALUES (3,'/assets/Master.pgn',null,null,"
				+ SIZES[2] + ",null,null,'pgn_master',1, " + currentTime + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Before version 2 nothing is migrated; level_details is dropped without "if exists" and
		// everything is rebuilt, and onCreate already gives the latest schema, so the later steps
		// are skipped.
		if (oldVersion < 2) {
			db.execSQL("drop table level_details");
			onCreate(db);
		} else {
			// Separate ifs, not else-if, so older databases run every later step in order; for
			// example oldVersion 4 runs only the steps for below 5 and below 6.
			if (oldVersion < 3) {
				recreateTables(db);
				restoreSettings(context);
			}
			if (oldVersion < 4) {
				deleteEmptyPaths(db);
			}
			if (oldVersion < 5) {
				// iterate through array instead of explicitly writing an update
				// statement
				resetCounts(db);
				markWhatsNew();
			}
			if (oldVersion < 6) {
				// below version 3 recreateTables has made pgn_details with l_u already
				if (oldVersion >= 3)
					db.execSQL("ALTER TABLE pgn_details ADD l_u INTEGER");
				// Every row gets the same current time; the number is quoted, but INTEGER affinity
				// stores it as an integer.
				db.execSQL("UPDATE pgn_details SET l_u = '"
						+ System.currentTimeMillis() / 1000L + "'");
			}
		}
	}

	private void deleteEmptyPaths(SQLiteDatabase db) {
		// Rows whose file_path is null do not match "= ''" and are kept.
		db.execSQL("delete from pgn_details where file_path = ''");
	}

	/**
	 * Parses the saved "settings" string as three single-character fields, a number ended by 's',
	 * then solved, 'h', hints, 'f', failed, 'p', total, 'a', attempts; for "12x5s7h2f1p30a9" this
	 * gives solved 7, hints 2, failed 1, total 30, attempts 9. Each indexOf searches from index 0,
	 * so the first such letter anywhere in the string is taken. A malformed number throws
	 * NumberFormatException out to the caller.
	 */
	public void restoreSettings(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs != null) {
			final String saved = prefs.getString("settings", "");
			if (saved.length() > 0) {
				final SharedPreferences.Editor editor = prefs.edit();

				int pos = 0;

				// the three leading single-character fields are only validated
				Integer.parseInt(saved.substring(pos, ++pos));
				Integer.parseInt(saved.substring(pos, ++pos));
				saved.substring(pos, ++pos);

				// number up to 's' is only validated
				int start = pos;
				pos = saved.indexOf("s");
				Integer.parseInt(saved.substring(start, pos));

				// +1 to ignore 's'
				start = pos + 1;
				pos = saved.indexOf("h");
				final Integer solved = Integer.parseInt(saved.substring(start, pos));

				// +1 to ignore 'h'
				start = pos + 1;
				pos = saved.indexOf("f");
				final Integer hints = Integer.parseInt(saved.substring(start, pos));

				// +1 to ignore 'f'
				start = pos + 1;
				pos = saved.indexOf("p");
				final Integer failed = Integer.parseInt(saved.substring(start, pos));

				// +1 to ignore 'p'
				start = pos + 1;
				pos = saved.indexOf("a");
				final Integer total = Integer.parseInt(saved.substring(start, pos));

				// +1 to ignore 'a', rest of the string
				final Integer attempts = Integer.parseInt(saved.substring(pos + 1));

				// The original "settings" string is left in place; only these new keys are
				// written.
				editor.putInt("solved", solved);
				editor.putInt("hints", hints);
				editor.putInt("failed", failed);
				editor.putInt("total_count", total);
				editor.putInt("attempts", attempts);
				PreferencesSaver.save(editor);
			} else
				Log.i("DBHelper", "No saved settings found, restoring defaults");
		}
	}

	public void recreateTables(SQLiteDatabase db) {
		try {
			// setTransactionSuccessful is called in both branches, so endTransaction commits
			// either the migrated data or the rebuilt defaults.
			db.beginTransaction();
			// create table does not overwrite existing tables
			onCreate(db);

			// Must run after onCreate has inserted rows 1 to 3, which it updates, and before the
			// drops remove the tables it reads.
			migrateLastGames(db);
			db.execSQL("drop table if exists user_pgn_details");
			db.execSQL("drop table if exists level_details");
			db.setTransactionSuccessful();
		}
		catch (SQLException e) {
			// Any SQLException from creation or migration leads here: all tables are dropped and
			// only the defaults are rebuilt.
			e.printStackTrace();
			db.execSQL("drop table if exists user_pgn_details");
			db.execSQL("drop table if exists level_details");
			// delete all and recreate - details won't be migrated
			db.execSQL("drop table if exists pgn_details");
			onCreate(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void migrateLastGames(SQLiteDatabase db) {
		// restore last games for the default collections
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Positions 0 to 2 belong to built-in rows 1 to 3 and position 3 to the user row; without
		// a saved value every collection starts at game 1.
		final int[] lastState = AppUtils.parseIntList(prefs.getString("last_games", "1,1,1,1"));
		final StringBuilder sb = new StringBuilder();
		// The scalar subquery takes the named column from the first row of games_grid, or null if
		// that table is empty.
		sb.append("UPDATE ").append("pgn_details").append(" SET ").append("details_grid").append(" = (select ")
				.append("normal").append(" from ").append("games_grid").append("), ").append("last_game")
				.append(" = ").append(lastState[0]).append(" where rowid = 1");
		db.execSQL(sb.toString());

		sb.delete(0, sb.length());
		sb.append("UPDATE ").append("pgn_details").append(" SET ").append("details_grid").append(" = (select ")
				.append("advanced").append(" from ").append("games_grid").append("), ").append("last_game")
				.append(" = ").append(lastState[1]).append(" where rowid = 2");
		db.execSQL(sb.toString());

		sb.delete(0, sb.length());
		sb.append("UPDATE ").append("pgn_details").append(" SET ").append("details_grid").append(" = (select ")
				.append("master").append(" from ").append("games_grid").append("), ").append("last_game")
				.append(" = ").append(lastState[2]).append(" where rowid = 3");
		db.execSQL(sb.toString());

		sb.delete(0, sb.length());

		// Only the user row with rowid 1 is copied. With rows 1 to 3 present, the insert gets
		// rowid 4, which the following update targets.
		if (hasUserRows(db)) {
			sb.append("insert into ").append("pgn_details").append("(").append("file_path").append(",")
					.append("last_modified").append(",").append("file_pointers").append(", ").append("count")
					.append(")").append(" select ").append("file_path").append(",").append("last_modified")
					.append(",").append("file_pointers").append(", ").append("count").append(" from ")
					.append("user_pgn_details").append(" where rowid = 1");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
			sb.append("UPDATE ").append("pgn_details").append(" SET ").append("details_grid").append(" = (select ")
					.append("user").append(" from ").append("games_grid").append("), ").append("last_game")
					.append(" = ").append(lastState[3]).append(" where rowid = 4");
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
		}
	}

	public boolean hasUserRows(SQLiteDatabase db) {
		boolean hasRows = false;
		// The query runs outside the try, so a missing table throws to the caller; only whether a
		// first row exists is used.
		final Cursor c = db.query("user_pgn_details", null, null, null, null, null, null);
		try {
			if (c != null)
				hasRows = c.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return hasRows;
	}

	/**
	 * Raised during the upgrade from below 5 so that later code can find the flag set.
	 */
	private void markWhatsNew() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("show_whats_new", true);
		PreferencesSaver.save(editor);
	}

	/**
	 * For ii = 0, rowid 1 gets count 350, a null details_grid and last_game 1, and the other rows
	 * follow in the same way.
	 */
	private void resetCounts(SQLiteDatabase db) {
		for (int ii = 0; ii < SIZES.length; ++ii) {
			final ContentValues values = new ContentValues();
			values.put("count", SIZES[ii]);
			values.putNull("details_grid");
			values.put("last_game", 1);
			db.update("pgn_details", values, "rowid = " + (ii + 1), null);
		}
	}

}
