/*
 * Shows the preference screen from R.xml.preferences and starts billing setup when the screen is
 * created. onCreate hands this activity to each of three listeners: PurchaseQueryListener gets the
 * setup result, BuyPreferenceClickListener handles the "buy_paid" entry, and
 * PurchaseFinishedListener is kept in a field. The activity also listens to the default shared
 * preferences from the end of onCreate until onDestroy. Changing any key other than "sett_changed"
 * sets that flag to true. showError and handlePurchase are package-private, so the listener
 * classes in this package can reach them.
 */
package com.dorvinex.ichess.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dorvinex.common.AppUtils;
import com.dorvinex.common.billing.inapp.BillingHelper;
import com.dorvinex.common.util.PreferencesSaver;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;

/**
 * The settings, and the paid upgrade. A change is flagged so that the next start reports the
 * settings.
 */
public class MainSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    static final char[] purchasePayload = { 'i', 'c', 'h', 'e', 's', 's', '-', 'p', 'r', 'o' };
    /**
     * Set once in onCreate from AppUtils.isFreedomInstalled, before billing setup starts.
     */
    boolean cheapo;
    BillingHelper iabHelper;
    PurchaseFinishedListener purchaseFinishedListener;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        cheapo = AppUtils.isFreedomInstalled(this);
        purchaseFinishedListener = new PurchaseFinishedListener(this);
        iabHelper = new BillingHelper();
        iabHelper.startSetup(new PurchaseQueryListener(this));
        findPreference("buy_paid").setOnPreferenceClickListener(new BuyPreferenceClickListener(this));
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration at the end of onCreate, so the change flag is only set while
        // this screen exists.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Writing the flag calls this method again with the key "sett_changed". Skipping that key
        // stops each write from causing another write without end.
        if (!"sett_changed".equals(key)) {
            PreferencesSaver.save(prefs.edit().putBoolean("sett_changed", true));
        }
    }

    void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** A bought upgrade removes the ads. */
    void handlePurchase(String sku) {
        // packageId is a char array that is turned into a String for the comparison. Any other
        // sku, including null, leaves sortAscending unchanged.
        if (new String(com.dorvinex.ichess.util.AppUtils.packageId).equals(sku)) {
            MyApplication.sortAscending = true;
        }
    }
}
