/*
 * Handles a tap on the buy preference in MainSettings. When the settings screen's cheapo flag is
 * set, it shows an error toast and logs a tracking event. Otherwise it starts an in-app purchase
 * for the app's own SKU, and the result is delivered to the settings' purchaseFinishedListener.
 */
package com.dorvinex.ichess.ui;

import android.preference.Preference;
import android.widget.Toast;

import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.util.AppUtils;

class BuyPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final MainSettings settings;
	
	BuyPreferenceClickListener(final MainSettings inSettings) {
		settings = inSettings;
	}

    @Override
    public boolean onPreferenceClick(final Preference arg0) {

		if (settings.cheapo) {
			Toast.makeText(settings, settings.getString(R.string.error_freedom), Toast.LENGTH_SHORT).show();
			AppUtils.trackScreenEvent("", "Cheapo", "buyPaid", (MyApplication) settings.getApplication(),  MyApplication.getRegistrationId(settings.getApplicationContext()));

		} else {
			if (settings.iabHelper != null) {
				settings.iabHelper.endAsync();
			}
			try {
				// Request code 9999 tags this purchase flow. An IllegalStateException from the
				// helper becomes a long error toast instead of escaping the click handler.
				settings.iabHelper.launchPurchaseFlow(settings, new String(AppUtils.packageId), 9999, settings.purchaseFinishedListener, new String(MainSettings.purchasePayload));
			} catch (IllegalStateException e) {
				Toast.makeText(settings, R.string.error_unknown, Toast.LENGTH_LONG).show();
			}
		}
        // Returning false reports the click as not handled, so the preference's default handling
        // still runs.
        return false;
    }
}
