/*
 * Robolectric tests of the settings screen. Setting key_color must be flagged in the default
 * shared preferences and must change how a newly opened board is shown. The paid-upgrade purchase
 * must fail with a toast, or, when a package named cc.madkite.freedom is installed, be refused and
 * reported to the analytics tracker. Each test starts from TestSupport.resetApp and
 * TestSupport.servers. clickBuy calls the buy_paid preference's click listener directly instead of
 * going through a view.
 */
package com.dorvinex.ichess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.TestSupport;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void reset() throws Exception {
        TestSupport.resetApp();
        TestSupport.servers();
    }

    private static void clickBuy(MainSettings settings) {
        Preference buy = settings.findPreference("buy_paid");
        buy.getOnPreferenceClickListener().onPreferenceClick(buy);
    }

    @Test
    public void aSavedSettingIsFlaggedAndTheBoardFollowsIt() throws Exception {
        MainSettings settings = Robolectric.buildActivity(MainSettings.class).setup().get();
        // The flag is cleared first, so the true read below can only come from the value change.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("sett_changed", false).commit();
        ((ListPreference) settings.findPreference("key_color")).setValue("1");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("sett_changed", false));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final GridView grid = (GridView) home.findViewById(R.id.gridview);
        // The home grid fills in the background; waiting for its 4 tiles makes the first tile open
        // a loaded file.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 0, 0);
        MainBoard board = Robolectric.buildActivity(MainBoard.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // With key_color set to "1", the board is flipped while White is the side to start.
        assertEquals("White", board.controller.startingSide);
        assertTrue(board.controller.flipped);
    }

    @Test
    public void buyingTheUpgradeEndsUnpaidAndTheAdsStay() {
        MainSettings settings = Robolectric.buildActivity(MainSettings.class).setup().get();
        clickBuy(settings);
        assertEquals("Error purchasing: Purchase not completed (response: 1)", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.sortAscending);
    }

    @Test
    public void withFreedomInstalledThePurchaseIsRefusedAndTracked() {
        PackageInfo freedom = new PackageInfo();
        freedom.packageName = "cc.madkite.freedom";
        // The package is installed before the settings activity is built and before the click, so
        // the purchase check sees it whenever it runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(freedom);
        MainSettings settings = Robolectric.buildActivity(MainSettings.class).setup().get();
        // The hits are cleared after setup, so the list read below holds only hits recorded since
        // then.
        Tracker.hits.clear();
        clickBuy(settings);
        assertEquals("Purchases are not available while Freedom is installed", ShadowToast.getTextOfLatestToast());
        // Only the latest hit is checked; its ec and ea fields carry the event category and
        // action.
        Map<String, String> hit = Tracker.hits.get(Tracker.hits.size() - 1);
        assertEquals("Cheapo", hit.get("ec"));
        assertEquals("buyPaid", hit.get("ea"));
    }
}
