/*
 * Starts the app process: on creation it sets up an analytics tracker, makes sure the device has a
 * GCM registration ID, and reports stored settings as analytics events, plus a file count when
 * isFreedomInstalled reports true. Registration runs as a chain: getRegistrationId returns an
 * empty string when no ID is stored or the version code changed, registerInBackground then starts
 * RegisterTask, which registers, calls initServer to post the ID to a device-info endpoint, and
 * only after that saves ID and version code through storeRegistrationId. Public static fields hold
 * process-wide state, such as prices and the puzzle file list, for other classes to read and
 * write.
 */
package com.dorvinex.ichess;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewConfiguration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorvinex.common.analytics.tracking.AnalyticsTracker;
import com.dorvinex.common.billing.inapp.BillingHelper;
import com.dorvinex.common.util.PreferencesSaver;
import com.dorvinex.deviceinfo.DeviceInfoClient;
import com.dorvinex.deviceinfo.DeviceInfoEndpoint;
import com.dorvinex.deviceinfo.model.DeviceInfo;
import com.dorvinex.ichess.gcm.GcmClient;
import com.dorvinex.ichess.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

    /*-------------- Fields ---------------*/
    /* The Application Context */
    Context appContext;
    //- GCM Helper fields
    GoogleCloudMessaging gcmInstance;
    /**
     * Set by onCreate from preferences and overwritten by RegisterTask on its background thread.
     */
    String registrationId;
    /**
     * Null until initServer builds it; sendRegistrationToServer dereferences it, so initServer
     * must run first.
     */
    private DeviceInfoClient gcmSender;
    public static boolean isRegistered;

    public static String firstProductPrice;
    public static String lastVersionNote;
    public static Map pendingMessages = new HashMap();
    public static Map<String, String> productPrices = new HashMap<String, String>();
    /**
     * volatile applies to the reference, so a newly assigned list becomes visible to other
     * threads.
     */
    public static volatile List<PgnFileInfo> puzzleFiles = new ArrayList<PgnFileInfo>();
    /**
     * Starts at -1, below the first valid index 0 of puzzleFiles.
     */
    public static int currentFileIndex = -1;
    public AnalyticsTracker analyticsTracker;
    public BillingHelper helper;
    /* Formatted price */
    public String price = "$1.49";
    /* Google Analytics fields */
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
    public static int count;
    public static boolean sortAscending;

    /************************* Application Methods **************************/

    @Override
    public void onCreate() {
        super.onCreate();
        com.a.a.d.a(getApplicationContext());
        disablePermanentMenuKey();
        // getTracker creates the APP_TRACKER entry on this first call, so later calls for that
        // name return the same Tracker.
        analyticsTracker = new AnalyticsTracker(getTracker(TrackerName.APP_TRACKER));
        /* Device Info App Server GCM setup */
        appContext = getApplicationContext();
            gcmInstance = GoogleCloudMessaging.getInstance(this);
            // An empty result means no stored ID or a changed version code and starts a fresh
            // registration; otherwise the stored ID is reused and no network call is made.
            registrationId = getRegistrationId(this);
            if (TextUtils.isEmpty(registrationId)) {
                registerInBackground();
            }
        // Counts the entries that getFilesDir().list() returns, files and subdirectories alike and
        // not recursively; list() returns null on error, which leaves the count at 0. With three
        // entries the event value is "3".
        if (com.dorvinex.common.AppUtils.isFreedomInstalled(getApplicationContext())) {
            int countFiles = 0;
            File storagePath = getFilesDir();
            if (storagePath != null && storagePath.exists() && storagePath.list() != null) {
                String[] list = storagePath.list();
                countFiles = list.length;
            }
            String pnCount = String.valueOf(countFiles);
            AppUtils.trackScreenEvent("", "Cheapo", "PuzzleCount", this, pnCount);
        }
        // Runs on every launch but only sends events while the sett_changed preference is true.
        sendSettingsToAnalytics();
    }
    /* Run the GCM Registration service, to register app on GCM servers*/
    private void registerInBackground() {
        // RegisterTask.doInBackground ignores the three null arguments; the task runs off the main
        // thread because GCM register() and the endpoint call block on the network.
        new RegisterTask(this).execute((Object)null, null, null);
    }
    protected void initServer(String regId) throws IOException {
        // A new client is built on each call, with RegistrationCallback as its request
        // initializer, before the ID is sent; any IOException goes up to RegisterTask, which then
        // does not store the ID.
        gcmSender = GcmClient.create(new DeviceInfoEndpoint(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
            new com.google.api.client.extensions.android.json.AndroidJsonFactory(), new RegistrationCallback(this)))
            .build();
        sendRegistrationToServer(regId);
    }
    /* Send Registration info to App Server */
    private void sendRegistrationToServer(String regId) throws IOException {
        try {
            DeviceInfo deviceInfo = new DeviceInfo();
            // Manufacturer and product are joined by a space and URL-encoded, so "maker model" is
            // sent as "maker+model".
            String deviceInformation = URLEncoder.encode(Build.MANUFACTURER+" "+Build.PRODUCT, "UTF-8");
            // A failure is logged and handed on, so RegisterTask does not store the ID and a later
            // launch sends it again.
            gcmSender.insert(deviceInfo.setPackageName(appContext.getPackageName())
                .setDeviceRegistrationID(regId)
                .setTimestamp(System.currentTimeMillis())
                .setDeviceInformation(deviceInformation)).execute();
        } catch (IOException e) {
            Log.e("MyApplication", "Exception received when attempting to register with server ", e);
            throw e;
        }
    }
    /* Stores the registration ID and app versionCode in the application's
 shared preferences.*/
    final void storeRegistrationId(Context context, String regId) {
        // The version code is saved next to the ID so getRegistrationId can discard the ID after
        // an app update.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // Both values go through one editor, so they are handed to PreferencesSaver.save together.
        PreferencesSaver.save(editor);
    }
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /* Gets the stored registration ID for application on GCM service,
or an empty string if there is none or the app version changed.*/
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (TextUtils.isEmpty(registrationId)) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A missing version reads as Integer.MIN_VALUE and fails this match; an ID stored under
        // version 12 and read by version 13 returns "", and onCreate registers again.
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }
    /* @return Application's version code from the {@code PackageManager}. */
    private static int getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionCode is read.
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /* Google Analytics Methods*/
    synchronized public Tracker getTracker(TrackerName trackerId) {
        // synchronized keeps two threads from both creating a tracker for the same name. Every
        // name gets a Tracker built from R.string.analytics_tracker with advertising ID collection
        // turned on.
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(R.string.analytics_tracker);
            //collect advertising Ids
            t.enableAdvertisingIdCollection(true);
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    /* Clears the framework's permanent menu key flag so the overflow menu is shown */
    void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reads a private ViewConfiguration field by reflection; if the field is absent or
            // access fails, the exception is swallowed and the platform's setting stays as it was.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField(
                    "sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }
    private void sendSettingsToAnalytics() {
        SharedPreferences perfs = PreferenceManager.getDefaultSharedPreferences(this);
        // sett_changed defaults to true, so the first launch reports settings; the flag is then
        // set to false, and events go out again only after it is set back to true.
        boolean changed = perfs.getBoolean("sett_changed",true);
        if (changed) {
            String sortBy = String.valueOf(perfs.getInt("home_sort",0));
            String autoLoad = String.valueOf(perfs.getBoolean("msg_puzzle_auto_loaded",true));
            String random = String.valueOf(perfs.getBoolean("key_random",false));
            String autoNext = String.valueOf(perfs.getBoolean("key_auto_next",true));
            String allMoves = String.valueOf(perfs.getBoolean("key_multi_move",true));
            String hideHint = String.valueOf(perfs.getBoolean("key_hide_hint",false));
            String bColor = perfs.getString("key_color","0");
            String showCoords = String.valueOf(perfs.getBoolean("key_coordinates",false));
            String bTheme = perfs.getString("key_board_theme","0");
            String bRotation = perfs.getString("key_board_rotation",String.valueOf(0));
            String sound = String.valueOf(perfs.getBoolean("key_sound",true));
            String cat = "App Settings";
            // Each setting goes out as its own event in category "App Settings", carrying the
            // setting name and its value as a string, e.g. sortby and "0" when home_sort is unset.
            AppUtils.trackScreenEvent(cat,"sortby",sortBy,this,"");
            AppUtils.trackScreenEvent(cat,"random",random,this,"");
            AppUtils.trackScreenEvent(cat,"autoNext",autoNext,this,"");
            AppUtils.trackScreenEvent(cat,"multiMoves",allMoves,this,"");
            AppUtils.trackScreenEvent(cat,"autoLoadPuzzle",autoLoad,this,"");
            AppUtils.trackScreenEvent(cat,"hideHint",hideHint,this,"");
            AppUtils.trackScreenEvent(cat,"boardColor",bColor,this,"");
            AppUtils.trackScreenEvent(cat,"coords",showCoords,this,"");
            AppUtils.trackScreenEvent(cat,"theme",bTheme,this,"");
            AppUtils.trackScreenEvent(cat,"rotation",bRotation,this,"");
            AppUtils.trackScreenEvent(cat,"sound",sound,this,"");
            SharedPreferences.Editor edit = perfs.edit();
            // Cleared only after all eleven events have been issued.
            edit.putBoolean("sett_changed",false);
            PreferencesSaver.save(edit);
        }
    }
}
