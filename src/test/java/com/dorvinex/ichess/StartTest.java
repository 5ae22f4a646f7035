/*
 * Tests what MyApplication.onCreate does at each start. It sends the device record once, tries
 * again after a failed send, reports the settings once after a change, and tracks the PGN file
 * count when a certain package is installed. Before each test, server setup runs and the test
 * waits for the registration started by the application's own start. Then the preferences, the
 * recorded device records and the tracker hits are cleared, so every count starts at zero.
 * TestSupport.servers runs again after each test.
 */
package com.dorvinex.ichess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dorvinex.stubs.StandInServers;
import com.google.android.gms.analytics.Tracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    MyApplication app;
    SharedPreferences prefs;

    @Before
    public void servers() throws Exception {
        TestSupport.servers();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Waiting first means the startup registration cannot write into the preferences after
        // they have been cleared.
        TestSupport.waitFor(() -> !MyApplication.getRegistrationId(app).isEmpty());
        prefs.edit().clear().commit();
        StandInServers.deviceRecords.clear();
        Tracker.hits.clear();
    }

    @After
    public void pointBack() {
        TestSupport.servers();
    }

    /**
     * Counts hits whose "ec" or "cd" value equals the category.
     */
    private int hits(String category) {
        int count = 0;
        for (Map<String, String> hit : Tracker.hits) {
            count += category.equals(hit.get("ec")) || category.equals(hit.get("cd")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aFirstStartRegistersAndSendsTheDeviceRecordOnce() throws Exception {
        app.onCreate();
        TestSupport.waitFor(() -> !MyApplication.getRegistrationId(app).isEmpty());
        assertEquals(1, StandInServers.deviceRecords.size());
        String record = StandInServers.deviceRecords.get(0);
        // The record is JSON text that carries the test build's package name, the stored
        // registration id and a timestamp.
        assertTrue(record, record.contains("\"packageName\":\"com.example.ichess\""));
        assertTrue(record, record.contains("\"deviceRegistrationID\":\"" + MyApplication.getRegistrationId(app) + "\""));
        assertTrue(record, record.contains("\"timestamp\":\""));
        // The second start finds the stored id and sends nothing. The 300 ms pause gives any extra
        // send time to show up in the count.
        app.onCreate();
        Thread.sleep(300);
        assertEquals(1, StandInServers.deviceRecords.size());
    }

    @Test
    public void aFailedSendKeepsNoIdSoTheNextStartSendsAgain() throws Exception {
        // Points the backend at a local address. The asserts show that a send to it fails.
        System.setProperty("ichess.backend.url", "http://127.0.0.1:9/_ah/api/");
        app.onCreate();
        // Registration runs on the serial executor: this runs once it has ended.
        CountDownLatch ended = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // A failed send leaves the id empty. That empty id is what makes the next onCreate
        // register again.
        assertTrue(MyApplication.getRegistrationId(app).isEmpty());
        TestSupport.servers();
        app.onCreate();
        TestSupport.waitFor(() -> !MyApplication.getRegistrationId(app).isEmpty());
        assertEquals(1, StandInServers.deviceRecords.size());
    }

    @Test
    public void theSettingsReportIsSentOnceAfterAChange() throws Exception {
        // commit writes at once, so onCreate below sees the flag as true.
        prefs.edit().putString("key_color", "2").putBoolean("sett_changed", true).commit();
        app.onCreate();
        // One change produces 11 "App Settings" hits. The flag is read with default true, so it
        // must really be stored as false, not just removed.
        assertEquals(11, hits("App Settings"));
        assertFalse(prefs.getBoolean("sett_changed", true));
        // With the flag now false, the second start adds no hits.
        app.onCreate();
        assertEquals(11, hits("App Settings"));
    }

    @Test
    public void withFreedomInstalledTheFileCountIsTracked() throws Exception {
        PackageInfo freedom = new PackageInfo();
        freedom.packageName = "cc.madkite.freedom";
        // The package is added to Robolectric's package manager, so the application's check at
        // start finds it installed.
        shadowOf(app.getPackageManager()).installPackage(freedom);
        // Emptying the files directory first makes the count exactly the three files created next.
        for (String name : app.getFilesDir().list()) {
            new File(app.getFilesDir(), name).delete();
        }
        for (String name : new String[] { "a.pgn", "b.pgn", "c.pgn" }) {
            new File(app.getFilesDir(), name).createNewFile();
        }
        app.onCreate();
        // The count event must be the very first hit sent at start. Its label is the file count as
        // text.
        Map<String, String> first = Tracker.hits.get(0);
        assertEquals("PuzzleCount", first.get("ea"));
        assertEquals("3", first.get("el"));
    }
}
