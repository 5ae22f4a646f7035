/*
 * Single shared store for the puzzle collections listed in the pgn_details table, the collection
 * open on the board and the player's counters. reload reads every row into
 * MyApplication.puzzleFiles and the counters from the default preferences; loadPgn finds or
 * indexes a collection, makes it current and creates a new PlaybackState for it; save writes the
 * counters back to the preferences and the open collection's progress to its row. context is set
 * by reload or loadPgn: save does nothing until then, and showMessage relies on it.
 */
package com.dorvinex.ichess.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvinex.common.AppUtils;
import com.dorvinex.common.pgn.PgnDatabase;
import com.dorvinex.common.util.FileEncodings;
import com.dorvinex.common.util.PreferencesSaver;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.PgnFileInfo;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.db.DatabaseHelper;
import com.dorvinex.ichess.ui.HomeActivity;
import com.dorvinex.ichess.ui.MainBoard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The puzzle collections of pgn_details, the open one, and the player's counters.
 */
public class PgnRepository {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static PgnRepository instance;
    /** The session of the collection open on the board. */
    public static PlaybackState current;

    /**
     * The entry of MyApplication.puzzleFiles that loadPgn chose; reload swaps it for the fresh
     * entry with the same path.
     */
    public PgnFileInfo currentFile;
    /** Ply count of the current puzzle's move text: the move index at which it ends. */
    public int gameIndex;
    /**
     * These counters come from the "solved", "failed", "hints" and "attempts" preferences;
     * wrongCount is stored as "failed".
     */
    public int solvedCount;
    public int wrongCount;
    public int hintCount;
    public int attemptCount;
    /**
     * An application context rather than an activity, so holding it here outlives any screen.
     */
    Context context;

    /**
     * synchronized so that two threads calling at once still get one instance.
     */
    public static synchronized PgnRepository getInstance() {
        if (instance == null) {
            instance = new PgnRepository();
        }
        return instance;
    }

    /** The name a file is sorted by: its file name without extensions, in lower case. */
    public static String getSortName(String filePath) {
        // "/sdcard/Tactics.pgn.7za" gives "tactics".
        return displayName(filePath).toLowerCase();
    }

    static String displayName(String filePath) {
        String name = AppUtils.getFileName(filePath);
        // ".7za" is removed first so that the extension under it is removed next: "mates.pgn.7za"
        // becomes "mates".
        if (name.endsWith(".7za")) {
            name = name.substring(0, name.length() - 4);
        }
        return FileEncodings.removeExtension(name);
    }

    public void showMessage(final String message) {
        // A toast must be shown from the main thread, so the message is posted to the main looper
        // and any thread may call this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the collections into MyApplication.puzzleFiles, in the given order, and the counters from
     * the preferences.
     */
    public void reload(Context activity) {
        // The order comes from the "home_sort" preference, 0 when unset.
        reload(activity, PreferenceManager.getDefaultSharedPreferences(activity).getInt("home_sort", 0));
    }

    void reload(Context activity, int sort) {
        // Also runs on GameLoadTask's background thread.
        context = activity.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Any counter change not yet written by save() is replaced here by the stored value.
        solvedCount = prefs.getInt("solved", 0);
        hintCount = prefs.getInt("hints", 0);
        wrongCount = prefs.getInt("failed", 0);
        attemptCount = prefs.getInt("attempts", 0);
        List<PgnFileInfo> files = new ArrayList<PgnFileInfo>();
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // rowid is SQLite's implicit row key; save() later updates the row by it.
            Cursor c = helper.getReadableDatabase().rawQuery("select rowid, file_path, last_modified, "
                    + "file_pointers, count, type, details_grid, icon, last_game, l_u from pgn_details", null);
            try {
                while (c.moveToNext()) {
                    PgnFileInfo info = new PgnFileInfo();
                    info.id = c.getLong(0);
                    info.filePath = c.getString(1);
                    info.fileName = displayName(info.filePath);
                    // last_modified is stored as text, as index() writes it with String.valueOf,
                    // so it is parsed back; a null becomes 0.
                    info.lastModeTime = c.isNull(2) ? 0 : Long.parseLong(c.getString(2));
                    // file_pointers holds the game start offsets joined by commas, as index()
                    // writes them; a null leaves filePointers null.
                    Long[] pointers = c.isNull(3) ? null : AppUtils.parseLongList(c.getString(3));
                    info.filePointers = pointers == null ? null : Arrays.asList(pointers);
                    info.totalGames = c.getInt(4);
                    info.pgnType = c.getInt(5);
                    // A missing grid becomes one zero byte per game, the same as a new file gets
                    // in index().
                    info.detailsGrid = c.isNull(6) ? new byte[info.totalGames] : c.getBlob(6);
                    // A null icon keeps PgnFileInfo's own default.
                    info.icon = c.isNull(7) ? info.icon : c.getString(7);
                    info.lastGame = c.getInt(8);
                    // l_u is the last use in seconds since the epoch, as save() and index() write
                    // it.
                    info.lastUsed = c.getLong(9);
                    files.add(info);
                }
            } finally {
                c.close();
            }
        } finally {
            helper.close();
        }
        Collections.sort(files, new GameComparator(sort));
        // The open file's path is taken before the list is swapped, so the open collection can be
        // found again in the fresh list.
        String openPath = currentFile != null ? currentFile.filePath : null;
        MyApplication.puzzleFiles = files;
        if (openPath != null) {
            // The lookup runs after the new list is stored, and its result indexes that list; when
            // not found, currentFileIndex is negative and currentFile keeps the old object.
            MyApplication.currentFileIndex = HomeController.indexOfGame(openPath);
            if (MyApplication.currentFileIndex >= 0) {
                currentFile = files.get(MyApplication.currentFileIndex);
            }
        }
    }

    /**
     * Opens a collection: a file not yet known is indexed (its game offsets from pointers, or read
     * from the file) and added to pgn_details. With open set, the board starts on it.
     *
     * @return false when the file is not there or holds no game
     */
    public boolean loadPgn(String fileName, boolean open, int index, HomeActivity activity, String pointers) {
        // context is set here too, so showMessage works without an earlier reload.
        context = activity.getApplicationContext();
        // Asset paths, starting "/assets/", skip the existence check because they are not on the
        // file system.
        if (!fileName.startsWith("/assets/") && !new File(fileName).exists()) {
            return false;
        }
        // A collection already listed is reused as it is; only an unknown path is indexed and
        // stored.
        int at = HomeController.indexOfGame(fileName);
        if (at < 0) {
            PgnFileInfo info = index(fileName, pointers);
            if (info == null) {
                // The pgn_is_empty text is formatted with the file name.
                showMessage(context.getString(R.string.pgn_is_empty, AppUtils.getFileName(fileName)));
                return false;
            }
            MyApplication.puzzleFiles.add(info);
            // The new entry goes to the end of the list, unsorted, until the next reload.
            at = MyApplication.puzzleFiles.size() - 1;
        }
        MyApplication.currentFileIndex = at;
        // currentFile must be set before PlaybackState is made, since its constructor reads
        // currentFile.id.
        currentFile = MyApplication.puzzleFiles.get(at);
        // A new session replaces the old one each time, even for the collection already open.
        current = new PlaybackState(this, activity);
        if (open) {
            // refreshFiles runs before MainBoard starts, so the home grid shows an added
            // collection.
            activity.refreshFiles();
            activity.startActivity(new Intent(activity, MainBoard.class));
        }
        return true;
    }

    /**
     * With pointers given, the offsets come from them and the file is not read; otherwise
     * PgnDatabase reads the file page by page.
     */
    private PgnFileInfo index(String fileName, String pointers) {
        List<Long> offsets = new ArrayList<Long>();
        if (!TextUtils.isEmpty(pointers)) {
            // "0,512,1300", in the comma form that file_pointers is stored in, gives three games
            // starting at those offsets.
            offsets.addAll(Arrays.asList(AppUtils.parseLongList(pointers)));
        } else {
            PgnDatabase db = new PgnDatabase();
            // PgnDatabase keeps games and gameCount in static fields, so the previous file's games
            // are closed and cleared before this one opens.
            db.close();
            PgnDatabase.games.clear();
            db.open(fileName, -1);
            // Pages load until gameCount reaches gameTotal; a page that adds no game ends the
            // loop, so a short count cannot keep it running.
            for (int page = 0; PgnDatabase.gameCount < db.gameTotal; page++) {
                int before = PgnDatabase.gameCount;
                db.loadPage(PgnDatabase.gamesPerPage, page);
                if (PgnDatabase.gameCount == before) {
                    break;
                }
            }
            // One start offset per game read, in file order.
            for (int i = 0; i < PgnDatabase.gameCount; i++) {
                offsets.add(db.getGameStartOffset(i));
            }
            db.close();
        }
        if (offsets.isEmpty()) {
            // A file with no game is not stored, and loadPgn reports it as empty.
            return null;
        }
        PgnFileInfo info = new PgnFileInfo();
        info.filePath = fileName;
        info.fileName = displayName(fileName);
        info.filePointers = offsets;
        info.totalGames = offsets.size();
        // One zero byte per game, for no results yet.
        info.detailsGrid = new byte[info.totalGames];
        info.lastModeTime = AppUtils.getFileLastModified(fileName);
        // Seconds since the epoch, the unit reload and save use for l_u.
        info.lastUsed = System.currentTimeMillis() / 1000L;
        ContentValues values = new ContentValues();
        values.put("file_path", fileName);
        // Stored as text; reload parses it back with Long.parseLong.
        values.put("last_modified", String.valueOf(info.lastModeTime));
        values.put("file_pointers", TextUtils.join(",", offsets));
        values.put("count", info.totalGames);
        values.put("details_grid", info.detailsGrid);
        values.put("last_game", info.lastGame);
        values.put("l_u", info.lastUsed);
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // insert returns the new rowid, or -1 when the insert fails; save later updates the
            // row by this id.
            info.id = helper.getWritableDatabase().insert("pgn_details", null, values);
        } finally {
            helper.close();
        }
        return info;
    }

    /** Stores the counters, and the open collection's results and place. */
    public void save() {
        // Before reload or loadPgn set context, there is nothing to save.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("solved", solvedCount);
        editor.putInt("hints", hintCount);
        editor.putInt("failed", wrongCount);
        editor.putInt("attempts", attemptCount);
        // commit writes synchronously and returns success, which is not checked here.
        PreferencesSaver.save(editor);
        if (currentFile != null) {
            // Saving marks the collection as used now, in seconds.
            currentFile.lastUsed = System.currentTimeMillis() / 1000L;
            ContentValues values = new ContentValues();
            values.put("details_grid", currentFile.detailsGrid);
            values.put("last_game", currentFile.lastGame);
            values.put("l_u", currentFile.lastUsed);
            DatabaseHelper helper = new DatabaseHelper(context);
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                // Only the grid, last game and last use change; the other columns keep what
                // index() or earlier saves wrote.
                db.update("pgn_details", values, "rowid = ?", new String[] { String.valueOf(currentFile.id) });
            } finally {
                helper.close();
            }
        }
    }

    /** Sets the stored counters, and the old settings text, to the given values. */
    public static void resetStats(Context context, int solved, int hints, int failed, int total, int attempts,
            String settings) {
        // "total_count" and "settings" are written only here; the repository keeps no field for
        // them.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("solved", solved);
        editor.putInt("hints", hints);
        editor.putInt("failed", failed);
        editor.putInt("total_count", total);
        editor.putInt("attempts", attempts);
        editor.putString("settings", settings);
        PreferencesSaver.save(editor);
        // The singleton's counters are updated too, because save() writes those fields and would
        // otherwise put the old counts back.
        PgnRepository repository = getInstance();
        repository.solvedCount = solved;
        repository.hintCount = hints;
        repository.wrongCount = failed;
        repository.attemptCount = attempts;
    }
}
