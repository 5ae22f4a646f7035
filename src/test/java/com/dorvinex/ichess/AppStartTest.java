/*
 * Finds the launcher activity through the package manager instead of naming it, and starts it with
 * Robolectric. The test then waits until the home grid holds four collections, reads each cell's
 * title, prints the screen and compares it with the expected text.
 */
package com.dorvinex.ichess;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app as Android does, from the manifest's MAIN/LAUNCHER intent with MyApplication, and
 * prints what the launcher screen shows. The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * TestSupport.servers runs once, before any test in the class starts the application.
     */
    @BeforeClass
    public static void servers() {
        TestSupport.servers();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsTheCollections() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // The first match is used. Its activityInfo.name is the class name that Class.forName
        // loads.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        final Activity home = Robolectric.buildActivity(launcher, main).setup().get();
        final GridView grid = (GridView) home.findViewById(R.id.gridview);
        // The grid's adapter is checked repeatedly until it reports four entries, instead of being
        // read once after setup.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 4);
        StringBuilder shown = new StringBuilder(home.getTitle() + "\n");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView is called with no recycled view, so each cell is inflated fresh. Its pgnFile
            // view holds the collection name.
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.pgnFile);
            shown.append("  [").append(cell.getText()).append("]\n");
        }
        System.out.print(shown);
        assertEquals("Chess Tactics\n  [Normal]\n  [Advanced]\n  [Master]\n  [More tactics]\n", shown.toString());
    }
}
