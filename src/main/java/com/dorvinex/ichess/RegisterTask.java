/*
 * Performs GCM registration on an AsyncTask background thread for one MyApplication, reading and
 * writing that application's gcmInstance, appContext and registrationId fields directly.
 */
package com.dorvinex.ichess;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorvinex.ichess.util.AppUtils;

import java.io.IOException;

class RegisterTask extends AsyncTask<Object, Object, Object> {
    /*---- Fields ----*/
    final MyApplication app;

    /*------ Constructor ------*/
    RegisterTask(MyApplication app) {
        super();
        this.app = app;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Gets the GCM instance here if onCreate left it unset.
            if (app.gcmInstance == null) {
                app.gcmInstance = GoogleCloudMessaging.getInstance(app.appContext);
            }
            String key = new String(AppUtils.keyDigits);
            app.registrationId = app.gcmInstance.register(key);
            // Send the registration ID to the server and persist it - no need to register again.
            if (!TextUtils.isEmpty(app.registrationId)) {
                app.initServer(app.registrationId);
                app.storeRegistrationId(app.appContext, app.registrationId);
            }
        } catch (IOException ex) {
            // An IOException from register or initServer ends the task here, with the ID left
            // unstored.
            ex.printStackTrace();
        }
        return null;
    }
}
