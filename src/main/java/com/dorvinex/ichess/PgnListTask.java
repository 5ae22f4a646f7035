/*
 * Lists the device's PGN files on a background thread and hands them to the file picker.
 * onPreExecute starts progress event 5 and doInBackground asks FileEncodings for the files.
 * onPostExecute then sorts the list, stores it in MyApplication.pendingMessages under "pgn_files"
 * and starts OpenPGNActivity. An empty or null list shows a "no PGN found" message instead.
 */
package com.dorvinex.ichess;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorvinex.common.util.FileEncodings;
import com.dorvinex.ichess.controller.HomeController;
import com.dorvinex.ichess.ui.HomeActivity;
import com.dorvinex.ichess.ui.OpenPGNActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PgnListTask extends AsyncTask<Object, Object, List<Map>> {

    private static final String TAG = PgnListTask.class.getSimpleName();

    /**
     * Read when the task object is constructed, so the task reports to whichever home screen was
     * current at that moment.
     */
    private HomeActivity activity = HomeActivity.instance;

    @Override
    protected List<Map> doInBackground(Object... params) {
        return loadPgnFiles(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //Loading PGN files
        HomeController.sendProgressStart(5);
    }

    protected List<Map> loadPgnFiles(Object... params) {
        return FileEncodings.findPgnFiles();
    }


    @Override
    protected void onPostExecute(List<Map> result) {
        showPgnFiles(result);
    }

    protected void showPgnFiles(List<Map> result) {
        super.onPostExecute(result);

        // A cancelled task never opens the picker and never sends the matching progress stop;
        // HomeController.cancelPgnLoad is what cancels it.
        if (!isCancelled()) {
            if (result != null && result.size() > 0) {
                //Sort Files before storing
                Collections.sort(result, FileEncodings.PGN_FILE_COMPARATOR);

                //Update repository
                MyApplication.pendingMessages.put("pgn_files", result);

                //Launch PGN list activity
                Intent intent = new Intent(activity, OpenPGNActivity.class);
                // Request code 12 tells this launch apart from the in-app list launches, which use
                // 13.
                activity.startActivityForResult(intent, 12);

            } else {
                activity.showMessage(activity.getString(R.string.msg_no_pgn_found), Toast.LENGTH_SHORT);
            }

            HomeController.sendProgressStop(5);
        }
    }

}
