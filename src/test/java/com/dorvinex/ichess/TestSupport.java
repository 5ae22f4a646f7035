/*
 * Shared helpers for the Robolectric UI tests, all working on static state that lives for the
 * whole test JVM. servers() starts StandInServers at most once and points the app at them on every
 * call. resetApp() cancels any board timers still running and clears the singletons and
 * MyApplication fields an earlier test left behind. startHome() runs the reset, then servers(),
 * then the launcher, in that order, so each test begins from the same fresh home screen. openPgn()
 * and waitFor() then drive the board and the main looper from there.
 */
package com.dorvinex.ichess;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.dorvinex.ichess.ui.HomeActivity;
import com.dorvinex.ichess.ui.MainBoard;

import com.dorvinex.stubs.StandInServers;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Starts the stand-in servers once and points the app at them; waits for background work. */
public final class TestSupport {
    /** The port the build's settings point the app at (pom.xml, surefire). */
    static final int PORT = 18089;
    /**
     * Static, so one server set serves every test class in the JVM; null until the first call to
     * servers().
     */
    private static StandInServers servers;

    /**
     * Synchronized so that two first callers cannot both start servers on PORT.
     */
    public static synchronized StandInServers servers() {
        if (servers == null) {
            try {
                // The store directory is resolved against the working directory the tests run in.
                servers = StandInServers.start(PORT, new File("stubs/store"));
            } catch (Exception e) {
                // On failure the field stays null, so the next call tries the start again.
                throw new IllegalStateException(e);
            }
        }
        // Runs on every call, not only the first, so the app's server settings are applied again
        // for each test.
        servers.pointAppHere();
        return servers;
    }

    /** Forgets what an earlier test left in the app's static state. */
    public static void resetApp() throws Exception {
        // An earlier test's board may still have a move or the next puzzle pending on its timers.
        com.dorvinex.ichess.controller.PlaybackState last = com.dorvinex.ichess.controller.PgnRepository.current;
        // With no current playback there is nothing to stop; otherwise the state and its
        // controller each hold a private Timer named timer, and cancelling both keeps a pending
        // move or puzzle from firing into the next test.
        for (Object owner : last == null ? new Object[0] : new Object[] { last, last.controller }) {
            java.lang.reflect.Field timer = owner.getClass().getDeclaredField("timer");
            timer.setAccessible(true);
            ((java.util.Timer) timer.get(owner)).cancel();
        }
        // Both singletons cache themselves in a static field named instance; nulling it means
        // nothing from an earlier test is reused through it.
        for (Class<?> type : new Class<?>[] { com.dorvinex.ichess.controller.HomeController.class,
                com.dorvinex.ichess.controller.PgnRepository.class }) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Cleared only after the loop above, which needs it to find the timers.
        com.dorvinex.ichess.controller.PgnRepository.current = null;
        MyApplication.puzzleFiles = new java.util.ArrayList<PgnFileInfo>();
        MyApplication.currentFileIndex = -1;
        MyApplication.pendingMessages.clear();
        MyApplication.sortAscending = false;
    }

    /** Starts the launcher screen on a fresh app and waits for its grid. */
    public static HomeActivity startHome() throws Exception {
        // The reset must come before the activity is built, so that its loading starts from empty
        // static state.
        resetApp();
        servers();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final GridView grid = (GridView) home.findViewById(R.id.gridview);
        // The grid fills in the background; four entries is what a fresh app shows.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        return home;
    }

    /** Writes a PGN file to the device's storage, opens it from the home screen and starts the board. */
    public static MainBoard openPgn(HomeActivity home, String pgn) throws Exception {
        // The name is fixed, so each call overwrites the last file; HomeTest later looks the
        // collection up by this same path.
        File file = new File(Environment.getExternalStorageDirectory(), "test.pgn");
        Files.write(file.toPath(), pgn.getBytes("UTF-8"));
        home.pgnManager.openPgn(file.getPath(), home, null);
        // Robolectric records the intent that openPgn starts instead of launching it, so the board
        // is built from that intent and taken through setup; if no activity was started the intent
        // is null.
        return Robolectric.buildActivity(MainBoard.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 400 rounds with a 25 ms sleep give about ten seconds; each round first runs the queued
        // main-looper tasks, so results posted from background threads arrive before the condition
        // is checked.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives background threads time to post their work before the next idle.
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }
}
