/*
 * Checks the store at most once a day for a newer puzzle set version. When the online version is
 * higher than the saved "online_pgn_version", it stores the new one, sets "new_pgn_available" and
 * deletes iap.dat from the cache directory. The task result is always null; everything it learns
 * goes into the default shared preferences.
 */
package com.dorvinex.ichess.controller;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dorvinex.common.util.PreferencesSaver;
import com.dorvinex.ichess.ui.HomeActivity;

import java.io.File;

public class VersionCheckTask extends AsyncTask<String, String, String> {
    HomeActivity activity;

    public VersionCheckTask(HomeController controller) {
        this.activity = controller.activity;
    }

    protected String checkVersion(String... strings) {
        long currentTime = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to 0, so the very first run always checks.
        long lastCheck = prefs.getLong("last_version_check", 0);

        //Once a day
        if ((currentTime - lastCheck) > 24 * 60 * 60 * 1000) {

            StringBuilder sb = new StringBuilder(9);
            // The characters are appended last one first to form the file name that goes after the
            // base URL.
            char[] key = {'t','x','t','.','r','e','v'};
            int n = key.length -1;
            while (n>=0) {
                sb.append(key[n]);
                n--;
            }

            String verString = sb.toString();
            sb = HomeController.buildBaseUrl();
            verString = sb.append(verString).toString();
            org.json.simple.JSONObject jsonObj = JsonFetcher.fetch(verString);

            if (jsonObj != null) {
                Long version = (Long) jsonObj.get("version");


                if (version != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    long oldVersion = prefs.getLong("online_pgn_version", 0);
                    // An equal or lower online version leaves both the stored version and the
                    // new-version flag unchanged.
                    if (oldVersion < version) {
                        editor.putLong("online_pgn_version", version);
                        editor.putBoolean("new_pgn_available", true);
                        //Also delete IAP cached file
                        File iapFile = new File(activity.getCacheDir().getAbsolutePath()
                            + File.separator + "iap.dat");
                        if (iapFile.exists()) iapFile.delete();
                    }
                    // The check time is saved only when the JSON held a version, so a failed fetch
                    // or a missing field makes the next run try again.
                    editor.putLong("last_version_check", System.currentTimeMillis());
                    PreferencesSaver.save(editor);
                }
            }
        }
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        return checkVersion(params);
    }
}
