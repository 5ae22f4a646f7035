/*
 * Fetches the in-app purchase list as JSON on a background thread and opens InAppListActivity once
 * it arrives. The JSON travels through MyApplication.pendingMessages under "INAPP_JSON" rather
 * than as the task result, which is always null. onInAppFetched judges success by whether that key
 * holds a value.
 */
package com.dorvinex.ichess.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.ui.HomeActivity;
import com.dorvinex.ichess.ui.InAppListActivity;

public class InAppTask extends AsyncTask<String, String, String> {

    private final HomeActivity activity;

    public InAppTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //Fetching in-app list
        HomeController.sendProgressStart(4);

        // Dropping the old entry first means a failed fetch ends in the error message rather than
        // the earlier data.
        MyApplication.pendingMessages.remove("INAPP_JSON");
    }

    protected String fetchInAppJson(String... strings) {
        StringBuilder builder = HomeController.buildBaseUrl();
        // The characters are appended last one first to form the file name that goes after the
        // base URL.
        StringBuilder sb = new StringBuilder(9);
        char[] key = {'n','o','s','j','.','a','t','e','m'};

        int n = key.length -1;
        while (n>=0) {
            sb.append(key[n]);
            n--;
        }

        org.json.simple.JSONObject json = JsonFetcher.fetch(builder.append(sb).toString());
        // A failed fetch stores nothing, so the key stays absent and onInAppFetched shows the
        // error.
        if (json != null) {
            MyApplication.pendingMessages.put("INAPP_JSON", json);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        onInAppFetched(s);
    }

    protected void onInAppFetched(String s) {
        super.onPostExecute(s);
        // A cancelled task opens nothing and never sends the stop for progress event 4.
        if (!isCancelled()) {
            //In App Billing
            HomeController.sendProgressStop(4);

            if (MyApplication.pendingMessages.get("INAPP_JSON")!=null) {
                //Display in app
                Intent intent = new Intent(activity, InAppListActivity.class);
                // Uses request code 13, the same one openInAppPurchases uses for this list.
                activity.startActivityForResult(intent, 13);
            } else {
                String msg = activity.getString(R.string.error_inapp);
                activity.showMessage(msg, Toast.LENGTH_SHORT);
            }
        }

    }

    @Override
    protected String doInBackground(String... params) {
        return fetchInAppJson(params);
    }
}
