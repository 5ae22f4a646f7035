/*
 * Single shared controller for the home screen. It starts the background tasks for listing,
 * downloading, fetching in-app data and checking versions, and opens puzzle files, the board and
 * the score card. Each task reports progress to HomeActivity's handler as a start and stop message
 * pair carrying the same event number. pgnStore stays null until init() runs, so openGame,
 * openPgn, openScoreCard and reloadPgns need init() first.
 */
package com.dorvinex.ichess.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.dorvinex.common.AppUtils;
import com.dorvinex.common.util.FileEncodings;
import com.dorvinex.common.util.PreferencesSaver;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.PgnFileInfo;
import com.dorvinex.ichess.PgnListTask;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.db.DatabaseHelper;
import com.dorvinex.ichess.ui.HomeActivity;
import com.dorvinex.ichess.ui.InAppListActivity;
import com.dorvinex.ichess.ui.MainBoard;
import com.dorvinex.ichess.ui.ScoreCardActivity;

import java.util.List;

public class HomeController {
    public int sortMode = 0;
    public PgnRepository pgnStore;
    public InAppTask inAppTask;
    public PgnListTask pgnListTask;
    public PgnDownloadTask downloadTask;
    public boolean loading;
    HomeActivity activity;
    /**
     * Holds only the latest GameLoadTask; startGameLoad replaces the reference each time.
     */
    private AsyncTask<String, String, String> updateTask;
    private boolean initialized;
    private static HomeController instance;

    private HomeController(HomeActivity activity) {
        this.activity = activity;
    }

    public void init() {
        pgnStore = PgnRepository.getInstance();
        initialized = true;

    }
    
    public static HomeController getInstance(final HomeActivity activity) {
        if (instance == null) {
            instance = new HomeController(activity);
        }
        // a recreated home screen (after a turn) replaces the one that is gone
        instance.activity = activity;
        return(instance);
    }

    /**
     * Returns a new, mutable builder so callers can append a file name straight onto it. Without
     * the system property, the address is built from fixed pieces plus the key's bytes, last
     * element first, each appended as its decimal number.
     */
    public static StringBuilder buildBaseUrl() {
        // The system property "ichess.store.url", when set, is the store's base URL.
        String storeUrl = System.getProperty("ichess.store.url");
        if (storeUrl != null) {
            return new StringBuilder(storeUrl);
        }
        byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        StringBuilder sb2 = new StringBuilder();
        sb2.append("ht");
        sb2.append("tp://dl.drop");
        sb2.append("box.com/u/");
        //Account id is stored reversed
        int i2 = key.length - 1;
        while (i2 >= 0) {
            sb2.append(key[i2]);
            i2--;
        }
        sb2.append("/Che").append("ss/");
        return sb2;
    }

    public static void sendProgressStart(int event) {
        // Posts what 3 with the event in arg1; sendProgressStop posts what 4. Callers pair them by
        // event: 5 for the PGN list, 4 for in-app data, 7 for downloads.
        Message msg = Message.obtain(HomeActivity.handler);
        msg.what = 3;
        msg.arg1 = event;

        HomeActivity.handler.sendMessage(msg);
    }

    public static void sendProgressStop(int event) {
        Message msg = Message.obtain(HomeActivity.handler);
        msg.what = 4;
        msg.arg1 = event;
        HomeActivity.handler.sendMessage(msg);
    }

    public void startGameLoad(final HomeActivity activity) {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(activity);
        // The saved "home_sort" preference, 0 when never set, is handed to GameLoadTask.
        int sort = s.getInt("home_sort", 0);

        updateTask = new GameLoadTask(activity, sort);
        updateTask.execute(new String[0]);
    }

    public void openScoreCard(final View v, HomeActivity activity) {
        Intent i = new Intent(activity, ScoreCardActivity.class);
        // Positions 0 to 5 hold attempts, solved, wrong and hints, then solved and attempts again.
        int score[] = new int[] { pgnStore.attemptCount, pgnStore.solvedCount, pgnStore.wrongCount, 
                pgnStore.hintCount, pgnStore.solvedCount, pgnStore.attemptCount };
        i.putExtra("KEY_SCORE", score);
        activity.startActivity( i );
    }

    /**
     * The loading flag is always cleared, but only a task in the RUNNING state is cancelled; a
     * pending or finished task is left as it is.
     */
    public void cancelPgnLoad() {
        loading = false;
        if (pgnListTask!=null) {
            if (pgnListTask.getStatus() == AsyncTask.Status.RUNNING) {
                pgnListTask.cancel(true);
            }
        }

    }

    public void openInAppPurchases(HomeActivity activity) {
        // Cached in-app JSON opens the list at once with request code 13. When it is absent or
        // null, InAppTask fetches it and opens the same list itself.
        boolean availablePurchases = MyApplication.pendingMessages.containsKey("INAPP_JSON");
        Object o = MyApplication.pendingMessages.get("INAPP_JSON");
        if (availablePurchases && o != null) {
            Intent intent = new Intent(activity, InAppListActivity.class);
            activity.startActivityForResult(intent, 13);
        } else {
            inAppTask = new InAppTask(HomeActivity.instance);
            inAppTask.execute(new String[0]);
        }

    }

    public void downloadPgn(final String fileName, String version, final long size) {
        downloadTask = new PgnDownloadTask(this);
        // Argument order matches what PgnDownloadTask.downloadFile unpacks: file name, version
        // note, then the size boxed as a Long.
        downloadTask.execute(fileName, version, Long.valueOf(size));
    }

    public void reloadPgns() {
        pgnStore.reload(activity);
    }

    public void checkOnlineVersion() {
        new VersionCheckTask(this).execute();
    }

    /**
     * Linear scan of MyApplication.puzzleFiles for an exact path match, returning -1 when none
     * matches. Here equals is called on fileName, so a null name throws NullPointerException;
     * indexOfGame calls it on each entry's path instead.
     */
    public int findGameIndex(final String fileName) {
        List<PgnFileInfo> infoList = MyApplication.puzzleFiles;
        final int count = infoList.size();

        for (int index = 0; index < count; index++) {
            PgnFileInfo info = infoList.get(index);
            if(fileName.equals(info.filePath)) {
                return(index);
            }
        }
        return(-1);
    }

    public void openGame(int index, final String fileName, HomeActivity activity) {
        // The board opens and the file is remembered only when loadPgn reports the game was found;
        // otherwise a message names the file.
        boolean found = pgnStore.loadPgn(fileName, false, index, activity, null);
        if (found) {
            final Intent mainBoard = new Intent(activity, MainBoard.class);
            activity.startActivity(mainBoard);
            saveLastUsed(fileName, activity);

        } else {
            String msg = activity.getString(R.string.pgn_not_found_1, fileName);
            activity.showMessage(msg, Toast.LENGTH_LONG);
        }
    }

    public void saveLastUsed(final String fileName, HomeActivity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String lastFile = prefs.getString("last_used", null);
        // Writes only when the name differs from the stored one, so reopening the same file costs
        // no write. On the first save the stored value is null, so the write happens.
        if (!fileName.equals(lastFile)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("last_used", fileName);
            PreferencesSaver.save(editor);
        }
    }

    public static int indexOfGame(final String fileName) {
        List<PgnFileInfo> infoList = MyApplication.puzzleFiles;
        int count = infoList.size();

        for(int index=0;index<count;index++) {
            PgnFileInfo fileInfo = MyApplication.puzzleFiles.get(index);
            if(fileInfo.filePath.equals(fileName)) {
                return(index);
            }
        }
        return(-1);
    }

    public void openPgn(final String fileName, HomeActivity activity, String fileDescField) {
        // Saves the file as last used before loading it from index 0 with the given description
        // field.
        if(FileEncodings.isNonEmpty(fileName)) {
            saveLastUsed(fileName, activity);
            pgnStore.loadPgn(fileName, true, 0, activity, fileDescField);
        } else {
            String msg = activity.getString(R.string.pgn_is_empty,
                AppUtils.getFileName(fileName));
            activity.showMessage(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Deletes the pgn_details row whose rowid equals rowId. The helper is closed in finally even
     * if opening the database or the delete throws.
     */
    public void deleteGame(Context context, int rowId) {
        DatabaseHelper helper = null;
        try {
            helper = new DatabaseHelper(context);
            SQLiteDatabase sqldb = helper.getWritableDatabase();
            sqldb.delete("pgn_details", "rowid=?", new String[]{String.valueOf(rowId)});
        } finally {
            if (helper!=null)
                helper.close();
        }
    }
}
