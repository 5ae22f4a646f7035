/*
 * Runs PgnRepository.reload with the chosen sort order off the main thread, then calls
 * refreshFiles on the activity back on the main thread; the task's parameters and result are
 * unused.
 */
package com.dorvinex.ichess.controller;

import android.os.AsyncTask;

import com.dorvinex.ichess.ui.HomeActivity;

/**
 * Reads the collections for the home grid in the background, then shows them.
 */
class GameLoadTask extends AsyncTask<String, String, String> {
    private final HomeActivity activity;
    private final int sort;

    GameLoadTask(HomeActivity activity, int sort) {
        this.activity = activity;
        this.sort = sort;
    }

    @Override
    protected String doInBackground(String... params) {
        PgnRepository.getInstance().reload(activity, sort);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.refreshFiles();
    }
}
